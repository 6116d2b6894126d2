/*
 * Holds a verse found by a search along with where the match sits: one match length shared by all
 * fields, plus a start index in each of the text, description and notes. The values are set once
 * in the constructor and only read back afterwards.
 */
package com.pribevia.bible.content;

public class BibleVerseSearchResult extends BibleVerse {
    private int searchLength;
    private int searchStartIndexInText;
    private int searchStartIndexInDescription;
    private int searchStartIndexInNotes;

    public BibleVerseSearchResult(BibleVerse v, int searchLength, int searchStartIndexInText, int searchStartIndexInDescription, int searchStartIndexInNotes) {
        // Copies the base verse's book, chapter, verse, text and description into the new object;
        // the search positions come only from the arguments.
        super(v.getBookId(), v.getChapterIndex(), v.getVerseIndex(), v.getText(), v.getDescription());

        this.searchLength = searchLength;
        this.searchStartIndexInText = searchStartIndexInText;
        this.searchStartIndexInDescription = searchStartIndexInDescription;
        this.searchStartIndexInNotes = searchStartIndexInNotes;
    }

    public int getSearchLength() {
        return this.searchLength;
    }
    public int getSearchStartIndexInText() {
        return this.searchStartIndexInText;
    }
    public int getSearchStartIndexInDescription() {
        return this.searchStartIndexInDescription;
    }
    public int getSearchStartIndexInNotes() {
        return this.searchStartIndexInNotes;
    }

    /**
     * Returns true for every instance of this type, whatever the positions hold.
     */
    public boolean isSearchResult() {
        return true;
    }
}
