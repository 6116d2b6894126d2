/*
 * A single verse: its position (book id, chapter and verse number), its text, and a description
 * such as "<title> 3:16", or a range like "<title> 3:16-18" set later by BibleVerseLoader. The
 * favourite flag and notes live in PreferencesManager under the book id, chapter and verse number.
 * They therefore survive reloading the book and are shared by all instances of the same verse. The
 * search accessors describe a plain verse: not a search hit, with zero offsets and zero length.
 */
package com.pribevia.bible.content;

import android.content.Context;

import com.pribevia.bible.preferences.PreferencesManager;

public class BibleVerse
{
    private String bookId;
    private int chapterIndex;
    private int verseIndex;
    private String text;
    private String description;

    public BibleVerse(String bookId, int chapterIndex, int verseIndex, String text, String description)
    {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.verseIndex = verseIndex;
        this.text = text;
        this.description = description;
    }

    public String getBookId() { return this.bookId; }
    public int getChapterIndex() { return this.chapterIndex; }
    public int getVerseIndex() { return this.verseIndex; }
    public String getText() { return this.text; }
    public String getDescription() { return this.description; }

    /**
     * BibleVerseLoader calls this to widen the previous verse's description into a range when
     * verse numbers skip.
     */
    public void setDescription(String description) { this.description = description; }

    public boolean isFavourite(Context context)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.isVerseFavourite(this.bookId, this.chapterIndex, verseIndex);
    }

    public void setFavourite(Context context)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        preferencesManager.setVerseFavourite(this.bookId, this.chapterIndex, verseIndex);
    }

    public void clearFavourite(Context context)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        preferencesManager.clearVerseFavourite(this.bookId, this.chapterIndex, verseIndex);
    }

    public String getNotes(Context context)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getVerseNotes(this.bookId, this.chapterIndex, verseIndex);
    }

    public void setNotes(Context context, String notes)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        preferencesManager.setVerseNotes(this.bookId, this.chapterIndex, verseIndex, notes);
    }

    /**
     * These methods are public and not final, so a subclass can report real match positions in
     * place of these zero defaults.
     */
    public int getSearchStartIndexInText() { return 0; }
    public int getSearchStartIndexInDescription() { return 0; }
    public int getSearchStartIndexInNotes() { return 0; }
    public int getSearchLength() { return 0; }
    public boolean isSearchResult() { return false; }
}
