/*
 * A chapter of one book, with a title, a 1-based chapter number and its verses in file order. Read
 * state is not kept in the object but in PreferencesManager, under the book id and chapter number,
 * so every instance of the same chapter sees the same state.
 */
package com.pribevia.bible.content;

import android.content.Context;

import com.pribevia.bible.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class BibleChapter
{
    private String title;
    private String bookId;
    private int chapterIndex;
    private List<BibleVerse> verseList;

    public BibleChapter(String title, String bookId, int chapterIndex)
    {
        this.title = title;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;

        this.verseList = new ArrayList<BibleVerse>();
    }

    public String getTitle() { return this.title; }
    public int getChapterIndex() { return this.chapterIndex; }

    public List<BibleVerse> getVerseList() { return this.verseList; }

    public boolean isRead(Context context)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.isChapterRead(this.bookId, this.chapterIndex);
    }

    public void setRead(Context context)
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        preferencesManager.setChapterRead(this.bookId, this.chapterIndex);
    }

    /**
     * Needs at least one verse and a non-negative number. For example, 100 with 31 verses picks
     * index 7, the eighth verse in the list.
     */
    public BibleVerse getVerseOfTheDay(int randomNumber)
    {
        int randomIndex = randomNumber % this.verseList.size();
        return this.verseList.get(randomIndex);
    }
}
