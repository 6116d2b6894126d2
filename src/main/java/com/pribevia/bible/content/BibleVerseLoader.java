/*
 * Appends a parsed verse to a chapter and builds its description from the book title, chapter
 * number and verse number.
 */
package com.pribevia.bible.content;

import android.content.Context;

import java.util.List;

public class BibleVerseLoader
{
    /**
     * When verse numbers jump, the previous verse is taken to cover the gap. With chapterIndex 5,
     * adding verse 7 after verse 4 rewrites verse 4's description to "<title> 5:4-6". The first
     * verse of a chapter has no predecessor, so the -1 marker skips this step.
     */
    public static void addVerse(Context context, BibleBook bookInstance, BibleChapter chapterInstance, int chapterIndex, int verseIndex, String text)
    {
        List<BibleVerse> verseList = chapterInstance.getVerseList();
        int lastVerseIndex = -1;
        String verseDescription = "";

        if (!verseList.isEmpty())
            lastVerseIndex = verseList.get(verseList.size() - 1).getVerseIndex();

        // Previous verse covers a range up to the verse before this one
        if (lastVerseIndex != -1 && lastVerseIndex != verseIndex - 1)
        {
            verseList.get(verseList.size() - 1).setDescription(bookInstance.getTitle() + " " + chapterIndex + ":" + lastVerseIndex + "-" + (verseIndex - 1));
        }

        // Construct verse description
        verseDescription = bookInstance.getTitle() + " " + chapterIndex + ":" + verseIndex;

        BibleVerse verseInstance = new BibleVerse(bookInstance.getId(), chapterIndex, verseIndex, text, verseDescription);
        verseList.add(verseInstance);
    }
}
