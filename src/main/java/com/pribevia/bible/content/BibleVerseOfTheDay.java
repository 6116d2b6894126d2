/*
 * Picks the day's chapter and verse from a book that is already loaded, reusing one number for
 * both choices. For example, 100 with 50 chapters gives chapter 1, and if that chapter has 31
 * verses it gives list position 7. VerseIndex is that verse's own number, not its position in the
 * list.
 */
package com.pribevia.bible.content;

public class BibleVerseOfTheDay
{
    public String BookId;
    public int ChapterIndex;
    public int VerseIndex;

    public BibleVerse Verse;

    public BibleVerseOfTheDay(BibleBook book, int randomNumber)
    {
        this.BookId = book.getId();

        BibleChapter chapterInstance = book.getChapterOfTheDay(randomNumber);
        this.ChapterIndex = chapterInstance.getChapterIndex();

        this.Verse = chapterInstance.getVerseOfTheDay(randomNumber);
        this.VerseIndex = this.Verse.getVerseIndex();
    }
}
