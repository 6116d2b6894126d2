/*
 * Pairs a book's total chapter count with its count of read chapters, as public fields.
 */
package com.pribevia.bible.content;

public class BookProgress {
    public int TotalChapters;
    public int ReadChapters;

    public BookProgress(int totalChapters, int readChapters) {
        this.TotalChapters = totalChapters;
        this.ReadChapters = readChapters;
    }
}
