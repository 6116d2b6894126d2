/*
 * Plain mutable holder for a verse's position: book id, chapter number and verse number, with no
 * behaviour.
 */
package com.pribevia.bible.content;

public class BibleVerseInfo
{
    public String BookId;
    public int ChapterIndex;
    public int VerseIndex;

    public BibleVerseInfo(String bookId, int chapterIndex, int verseIndex)
    {
        this.BookId = bookId;
        this.ChapterIndex = chapterIndex;
        this.VerseIndex = verseIndex;
    }
}
