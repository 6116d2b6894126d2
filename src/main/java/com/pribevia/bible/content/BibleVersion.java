/*
 * Describes one downloadable Bible translation by a language, a version code and a display
 * description.
 */
package com.pribevia.bible.content;

public class BibleVersion {
    private String language;
    private String version;
    private String description;

    public BibleVersion(String language, String version, String description ) {
        this.language = language;
        this.version = version;
        this.description = description;
    }

    /**
     * Joins language and version with an underscore, so language "english" and version "kjv" give
     * "english_kjv".
     */
    public String getBibleBookVersion() {
        return this.language + "_" + this.version;
    }

    public String getDescription() {
        return this.description;
    }
}
