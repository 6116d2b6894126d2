/*
 * Groups the translations offered for one language under a display name, keeping versions in the
 * order they are added.
 */
package com.pribevia.bible.content;

import java.util.ArrayList;
import java.util.List;

public class BibleVersionLanguage {
    private List<BibleVersion> bibleVersionList;
    private String language;

    public BibleVersionLanguage(String language) {
        this.bibleVersionList = new ArrayList<>();
        this.language = language;
    }

    public void addBibleVersion(BibleVersion bibleVersion) {
        this.bibleVersionList.add(bibleVersion);
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up here.
     */
    public List<BibleVersion> getBibleVersionList () {
        return this.bibleVersionList;
    }
}
