/*
 * Holds a book's id, its title and its chapters in reading order; the loaders fill the list in
 * place.
 */
package com.pribevia.bible.content;

import java.util.ArrayList;
import java.util.List;

public class BibleBook
{
    private String id;
    private String title;
    private List<BibleChapter> chapterList;

    public BibleBook(String id, String title)
    {
        this.id = id;
        this.title = title;

        this.chapterList = new ArrayList<BibleChapter>();
    }

    public String getId() { return this.id; }
    public String getTitle() { return this.title; }

    public List<BibleChapter> getChapterList() { return this.chapterList; }

    /**
     * Needs at least one chapter and a non-negative number; with no chapters the modulo throws
     * ArithmeticException. For example, 50 with 4 chapters gives index 2, the third chapter.
     */
    public BibleChapter getChapterOfTheDay(int randomNumber)
    {
        int randomIndex = randomNumber % this.chapterList.size();
        return this.chapterList.get(randomIndex);
    }
}
