/*
 * Orders verse ids of the form "book_chapter_verse". Books are compared as strings, then chapters
 * and verses as numbers, so "01_2_10" sorts before "01_10_1" even though plain string order would
 * put it after. Ids that do not have exactly three parts fall back to whole-string comparison, and
 * any part that cannot be converted counts as 0.
 */
package com.pribevia.bible.content;

import com.pribevia.base.helpers.Convert;

import java.util.Comparator;

public class BibleVerseIdComparator implements Comparator<String>
{
    @Override
    public int compare(String id1, String id2)
    {
        int result = 0;

        String[] segments1 = id1.split("_");
        String[] segments2 = id2.split("_");

        if (segments1.length == 3 && segments2.length == 3)
        {
            result = segments1[0].compareTo(segments2[0]);
            if (result == 0)
            {
                int chapterIndex1 = Convert.toInteger(segments1[1], 0);
                int chapterIndex2 = Convert.toInteger(segments2[1], 0);

                if (chapterIndex1 == chapterIndex2)
                    result = Convert.toInteger(segments1[2], 0) - Convert.toInteger(segments2[2], 0);
                else
                    result =  chapterIndex1 - chapterIndex2;
            }
        }
        else
            result = id1.compareTo(id2);

        return result;
    }

    public BibleVerseIdComparator()
    {
    }
}
