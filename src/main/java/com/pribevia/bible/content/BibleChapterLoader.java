/*
 * Places a parsed verse into the right chapter of a book, growing the chapter list on demand.
 */
package com.pribevia.bible.content;

import android.content.Context;

import com.pribevia.bible.R;

import java.util.List;

public class BibleChapterLoader
{
    private static String getChapterTitle(Context context, int chapterIndex)
    {
        return context.getString(R.string.chapter_title) + " " + chapterIndex;
    }

    /**
     * chapterIndex is 1-based. Missing chapters up to it are appended with consecutive numbers, so
     * the first verse of chapter 3 in an empty book creates chapters 1, 2 and 3, and the verse
     * goes into list index 2. Skipped chapter numbers leave empty chapters behind, and a
     * chapterIndex below 1 makes the final get throw.
     */
    public static void addVerse(Context context, BibleBook bookInstance, int chapterIndex, int verseIndex, String text)
    {
        List<BibleChapter> chapterList = bookInstance.getChapterList();

        // Add chapters
        while (chapterList.size() <= chapterIndex - 1)
        {
            BibleChapter chapterInstance = new BibleChapter(getChapterTitle(context, chapterList.size() + 1), bookInstance.getId(), chapterList.size() + 1);
            chapterList.add(chapterInstance);
        }

        // Add verse to chapter
        BibleVerseLoader.addVerse(context, bookInstance, chapterList.get(chapterIndex - 1), chapterIndex, verseIndex, text);
    }
}
