/*
 * Parses one downloaded book file, "<version>_<bookId>.txt" in the app's external files directory,
 * into a BibleBook. Each line holds a pipe-separated chapter number, verse number and text. Every
 * verse that has text is passed to BibleChapterLoader.addVerse, which creates chapters as they are
 * needed.
 */
package com.pribevia.bible.content;

import android.content.Context;

import com.pribevia.bible.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class BibleBookLoader
{
    /**
     * Keeps only the characters '0' to '9', so " 12\t" becomes "12". If no digit remains, the
     * later parseInt gets an empty string and throws NumberFormatException.
     */
    private static String stripNonDigits(final CharSequence input)
    {
        final StringBuilder sb = new StringBuilder(input.length());

        for (int i = 0; i < input.length(); i++)
        {
            final char c = input.charAt(i);

            if (c > '/' && c < ':')
                sb.append(c);
        }

        return sb.toString();
    }

    public static BibleBook load(Context context, String bibleBookVersion, String bookId) throws Exception
    {
        String bibleBookFileName = bibleBookVersion + "_" + bookId + ".txt";

        File downloadedBookFileInstance = new File(context.getExternalFilesDir(null), bibleBookFileName);
        // A missing file fails with the localized not-ready message; restoring a file from the
        // assets is left to the caller before this point.
        if (!downloadedBookFileInstance.exists())
            throw new Exception(context.getString(R.string.error_loading_book_download_not_ready));

        BibleBook bibleBook = new BibleBook(bookId, BibleManager.getInstance().getBookTitle(context, bookId));

        FileInputStream inputStream = new FileInputStream(downloadedBookFileInstance);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try
        {
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                String[] columns = line.split("\\|");
                // A line with fewer than two columns stops the whole load, and the error message
                // quotes the book id and the line.
                if (columns.length < 2)
                    throw new Exception(String.format(context.getString(R.string.error_loading_book_format_error_invalid_columns), bookId, line));

                int chapterIndex = Integer.parseInt(stripNonDigits(columns[0]));
                int verseIndex = Integer.parseInt(stripNonDigits(columns[1]));

                String text = "";
                // Text is taken only when there are exactly three columns. split drops trailing
                // empty strings, so "1|2|" yields two columns and is skipped, and text that
                // contains another '|' yields four columns and is skipped as well.
                if (columns.length == 3)
                    text = columns[2];

                if (text != null && !text.isEmpty())
                    BibleChapterLoader.addVerse(context, bibleBook, chapterIndex, verseIndex, text);
            }
        }
        finally { bufferedReader.close(); }

        return bibleBook;
    }
}
