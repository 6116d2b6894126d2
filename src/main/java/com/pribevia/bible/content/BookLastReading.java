/*
 * Holds the book id and chapter index a reader last had open, as public fields.
 */
package com.pribevia.bible.content;

public class BookLastReading {
    public String BookId;
    public int ChapterIndex;

    public BookLastReading(String bookId, int chapterIndex) {
        this.BookId = bookId;
        this.ChapterIndex = chapterIndex;
    }
}
