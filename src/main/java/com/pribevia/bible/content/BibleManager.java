/*
 * A single process-wide instance that knows the 66 book ids, holds the currently loaded book and
 * records, for each Bible version, whether all of its book files are present. Book files live in
 * the app's external files directory as "<version>_<id>.txt". For the default version a missing
 * file is copied from the bundled asset of the same name, while other versions must already be on
 * disk. loadBook, the verse of the day and the reading-progress calculation all parse files
 * through BibleBookLoader. A failure in loadBook or in the progress loop drops the version's
 * cached download state, so the next isBibleBookVersionDownloaded call checks the files again.
 */
package com.pribevia.bible.content;

import android.content.Context;

import com.pribevia.base.helpers.Convert;
import com.pribevia.bible.R;
import com.pribevia.bible.helpers.StorageHelper;
import com.pribevia.bible.preferences.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BibleManager
{
    /**
     * Created lazily by getInstance; only that creation is guarded by lockObj.
     */
    private static BibleManager instance = null;
    private static final Object lockObj = new Object();

    /**
     * Replaced by every successful loadBook, including the one that getBibleVerseOfTheDay
     * performs.
     */
    private BibleBook currentBibleBook;
    /**
     * Book ids "01" to "66" in order. calculateReadingProgress treats list positions 0-38 as the
     * Old Testament (39 books) and 39-65 as the New Testament (27 books).
     */
    private List<String> bookIdList;

    /**
     * Maps a version to whether all 66 of its files were found; a missing key means unknown and
     * forces a file check.
     */
    private Map<String, Boolean> bibleBookVersionDownloadStateCache;

    private void initializeBibleBookList()
    {
        for (int index = 1; index <= 66; index++)
        {
            // Two-digit zero padding gives "01" through "66", the form used in file names, so
            // string comparison of ids also follows numeric order.
            String indexString = String.format("%02d", index);
            this.bookIdList.add(indexString);
        }
    }

    /**
     * The asset is opened before the target file is created, so a missing asset leaves no empty
     * file behind, and a failed copy leaves no partial one. Data is copied in 1 KB chunks.
     */
    private void copyAssetFile(Context context, String assetFileName, File targetFile) throws IOException
    {
        InputStream inputStream = context.getAssets().open(assetFileName);
        OutputStream outputStream = null;

        try
        {
            outputStream = new FileOutputStream(targetFile);
            byte data[] = new byte[1024];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = inputStream.read(data)) > 0)
                outputStream.write(data, 0, count);
        }
        catch (IOException e)
        {
            targetFile.delete();
            throw e;
        }
        finally
        {
            if (inputStream != null)
                inputStream.close();

            if (outputStream != null)
                outputStream.close();
        }
    }

    private boolean isBibleBookFileDownloaded(Context context, String bibleBookFileName)
    {
        File file = new File(context.getExternalFilesDir(null), bibleBookFileName);
        return file.exists();
    }

    /**
     * For the default version a missing file is restored from its asset; for any other version a
     * missing file throws the localized not-ready error. An existing file is never overwritten.
     */
    private void checkLocalDownload(Context context, boolean isDefaultBibleBookVersion, String bibleBookFileName) throws IOException
    {
        File file = new File(context.getExternalFilesDir(null), bibleBookFileName);

        if (!file.exists())
        {
            if (isDefaultBibleBookVersion)
                this.copyAssetFile(context, bibleBookFileName, file);
            else
                throw new IOException(context.getString(R.string.error_loading_book_download_not_ready));
        }
    }

    /**
     * Writable external storage is required up front because the default version may copy assets.
     * The book files are then checked in list order, and the first failure stops the check.
     */
    private void checkLocalDownloads(Context context, boolean isDefaultBibleBookVersion, String bibleBookVersion) throws IOException
    {
        if (!StorageHelper.isExternalStorageWritable())
            throw new IOException(context.getString(R.string.error_loading_book_external_storage_not_available_for_write));

        for (int index = 0; index < this.bookIdList.size(); index++)
        {
            String bibleBookFileName = bibleBookVersion + "_" + bookIdList.get(index) + ".txt";
            this.checkLocalDownload(context, isDefaultBibleBookVersion, bibleBookFileName);
        }
    }

    private BibleManager()
    {
        this.bookIdList = new ArrayList<String>();
        this.bibleBookVersionDownloadStateCache = new HashMap<String, Boolean>();

        this.initializeBibleBookList();
    }

    /**
     * Every call synchronizes on lockObj, so threads racing on first use still receive the same
     * instance.
     */
    public static BibleManager getInstance()
    {
        synchronized (lockObj)
        {
            if (instance == null)
                instance = new BibleManager();

            return instance;
        }
    }

    /**
     * Loads the given book of the currently selected version into currentBibleBook. On failure,
     * currentBibleBook keeps its previous value, because it is assigned only after parsing
     * succeeds, and the version's cached download state is removed before the exception is
     * rethrown.
     */
    public void loadBook(Context context, String bookId) throws Exception
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        String bibleBookVersion =  preferencesManager.getBibleBookVersion();

        try
        {
            // A default version book missing on a fresh install is restored from the assets.
            this.checkLocalDownload(context, preferencesManager.isDefaultBibleBookVersion(), bibleBookVersion + "_" + bookId + ".txt");
            this.currentBibleBook = BibleBookLoader.load(context, bibleBookVersion, bookId);
        }
        catch (Exception exception)
        {
            if (this.bibleBookVersionDownloadStateCache.containsKey(bibleBookVersion))
                this.bibleBookVersionDownloadStateCache.remove(bibleBookVersion);

            throw exception;
        }
    }

    public List<String> getBookIdList() { return this.bookIdList; }

    public BibleBook getCurrentBook()
    {
        return this.currentBibleBook;
    }

    /**
     * System.currentTimeMillis() divided by 86,400,000 counts whole days since the epoch in UTC,
     * so the seed changes at midnight UTC. Within one day, repeated calls pick the same book,
     * chapter and verse.
     */
    public BibleVerseOfTheDay getBibleVerseOfTheDay(Context context) throws Exception
    {
        // Seed changes once per day
        int randomNumber = Math.abs(("VoTd" + Long.toString(System.currentTimeMillis() / (1000 * 60 * 60 * 24))).hashCode());

        // The same randomNumber is reused by BibleVerseOfTheDay to pick the chapter and the verse,
        // so one seed fixes all three choices.
        int randomBookIndex = randomNumber % this.bookIdList.size();
        String bookId = this.bookIdList.get(randomBookIndex);

        // This replaces currentBibleBook with the chosen book, so a caller that relies on the
        // current book will see it change.
        loadBook(context, bookId);

        return new BibleVerseOfTheDay(this.currentBibleBook, randomNumber);
    }

    /**
     * Maps the numeric value of an id, for example "05" to 5, to its localized title. Ids that do
     * not map to 1..66 reach the final return and get "".
     */
    public String getBookTitle(Context context, String bookId)
    {
        int bookIndex = Convert.toInteger(bookId, 0);
        switch (bookIndex)
        {
            case 1: return context.getString(R.string.book_titles_old_testament_book_01);
            case 2: return context.getString(R.string.book_titles_old_testament_book_02);
            case 3: return context.getString(R.string.book_titles_old_testament_book_03);
            case 4: return context.getString(R.string.book_titles_old_testament_book_04);
            case 5: return context.getString(R.string.book_titles_old_testament_book_05);

            case 6: return context.getString(R.string.book_titles_old_testament_book_06);
            case 7: return context.getString(R.string.book_titles_old_testament_book_07);
            case 8: return context.getString(R.string.book_titles_old_testament_book_08);
            case 9: return context.getString(R.string.book_titles_old_testament_book_09);
            case 10: return context.getString(R.string.book_titles_old_testament_book_10);

            case 11: return context.getString(R.string.book_titles_old_testament_book_11);
            case 12: return context.getString(R.string.book_titles_old_testament_book_12);
            case 13: return context.getString(R.string.book_titles_old_testament_book_13);
            case 14: return context.getString(R.string.book_titles_old_testament_book_14);
            case 15: return context.getString(R.string.book_titles_old_testament_book_15);

            case 16: return context.getString(R.string.book_titles_old_testament_book_16);
            case 17: return context.getString(R.string.book_titles_old_testament_book_17);
            case 18: return context.getString(R.string.book_titles_old_testament_book_18);
            case 19: return context.getString(R.string.book_titles_old_testament_book_19);
            case 20: return context.getString(R.string.book_titles_old_testament_book_20);

            case 21: return context.getString(R.string.book_titles_old_testament_book_21);
            case 22: return context.getString(R.string.book_titles_old_testament_book_22);
            case 23: return context.getString(R.string.book_titles_old_testament_book_23);
            case 24: return context.getString(R.string.book_titles_old_testament_book_24);
            case 25: return context.getString(R.string.book_titles_old_testament_book_25);

            case 26: return context.getString(R.string.book_titles_old_testament_book_26);
            case 27: return context.getString(R.string.book_titles_old_testament_book_27);
            case 28: return context.getString(R.string.book_titles_old_testament_book_28);
            case 29: return context.getString(R.string.book_titles_old_testament_book_29);
            case 30: return context.getString(R.string.book_titles_old_testament_book_30);

            case 31: return context.getString(R.string.book_titles_old_testament_book_31);
            case 32: return context.getString(R.string.book_titles_old_testament_book_32);
            case 33: return context.getString(R.string.book_titles_old_testament_book_33);
            case 34: return context.getString(R.string.book_titles_old_testament_book_34);
            case 35: return context.getString(R.string.book_titles_old_testament_book_35);

            case 36: return context.getString(R.string.book_titles_old_testament_book_36);
            case 37: return context.getString(R.string.book_titles_old_testament_book_37);
            case 38: return context.getString(R.string.book_titles_old_testament_book_38);
            case 39: return context.getString(R.string.book_titles_old_testament_book_39);

            case 40: return context.getString(R.string.book_titles_new_testament_book_40);
            case 41: return context.getString(R.string.book_titles_new_testament_book_41);
            case 42: return context.getString(R.string.book_titles_new_testament_book_42);
            case 43: return context.getString(R.string.book_titles_new_testament_book_43);
            case 44: return context.getString(R.string.book_titles_new_testament_book_44);

            case 45: return context.getString(R.string.book_titles_new_testament_book_45);
            case 46: return context.getString(R.string.book_titles_new_testament_book_46);
            case 47: return context.getString(R.string.book_titles_new_testament_book_47);
            case 48: return context.getString(R.string.book_titles_new_testament_book_48);
            case 49: return context.getString(R.string.book_titles_new_testament_book_49);

            case 50: return context.getString(R.string.book_titles_new_testament_book_50);
            case 51: return context.getString(R.string.book_titles_new_testament_book_51);
            case 52: return context.getString(R.string.book_titles_new_testament_book_52);
            case 53: return context.getString(R.string.book_titles_new_testament_book_53);
            case 54: return context.getString(R.string.book_titles_new_testament_book_54);

            case 55: return context.getString(R.string.book_titles_new_testament_book_55);
            case 56: return context.getString(R.string.book_titles_new_testament_book_56);
            case 57: return context.getString(R.string.book_titles_new_testament_book_57);
            case 58: return context.getString(R.string.book_titles_new_testament_book_58);
            case 59: return context.getString(R.string.book_titles_new_testament_book_59);

            case 60: return context.getString(R.string.book_titles_new_testament_book_60);
            case 61: return context.getString(R.string.book_titles_new_testament_book_61);
            case 62: return context.getString(R.string.book_titles_new_testament_book_62);
            case 63: return context.getString(R.string.book_titles_new_testament_book_63);
            case 64: return context.getString(R.string.book_titles_new_testament_book_64);

            case 65: return context.getString(R.string.book_titles_new_testament_book_65);
            case 66: return context.getString(R.string.book_titles_new_testament_book_66);
        }

        return "";
    }

    /**
     * A cached answer is returned without touching the file system. If storage is not readable the
     * result is false and is not cached, so the check runs again once storage becomes readable.
     */
    public boolean isBibleBookVersionDownloaded(Context context, String bibleBookVersion)
    {
        if (this.bibleBookVersionDownloadStateCache.containsKey(bibleBookVersion))
            return this.bibleBookVersionDownloadStateCache.get(bibleBookVersion);

        if (!StorageHelper.isExternalStorageReadable())
            return false;

        for (int index = 0; index < this.bookIdList.size(); index++)
        {
            String bibleBookFileName = bibleBookVersion + "_" + this.bookIdList.get(index) + ".txt";
            if (!isBibleBookFileDownloaded(context, bibleBookFileName))
            {
                // The first missing file decides the result. A cached false stays until
                // registerBibleBookVersionDownloaded or a load failure clears it, so files added
                // later are not noticed otherwise.
                this.bibleBookVersionDownloadStateCache.put(bibleBookVersion, false);
                return false;
            }
        }

        this.bibleBookVersionDownloadStateCache.put(bibleBookVersion, true);

        return true;
    }

    /**
     * Marks a version as fully present without checking any file. The mark holds until a failure
     * in loadBook or in calculateReadingProgress removes it.
     */
    public void registerBibleBookVersionDownloaded(String bibleBookVersion)
    {
        this.bibleBookVersionDownloadStateCache.put(bibleBookVersion, true);
    }

    /**
     * Parses the book afresh into a local instance, so currentBibleBook is left unchanged. It then
     * counts the chapters whose read flag is set in preferences.
     */
    public BookProgress calculateBookReadingProgress(Context context, String bibleBookVersion, String bookId) throws Exception
    {
        BibleBook currentBookInstance = BibleBookLoader.load(context, bibleBookVersion, bookId);

        int totalChaptersRead = 0;
        List<BibleChapter> chapterList = currentBookInstance.getChapterList();

        for (int index = 0; index < chapterList.size(); index++)
        {
            BibleChapter chapterInstance = chapterList.get(index);
            if (chapterInstance.isRead(context))
                totalChaptersRead += 1;
        }

        return new BookProgress(chapterList.size(), totalChaptersRead);
    }

    /**
     * First makes sure all 66 files exist, copying default-version assets where needed. That step
     * is outside the try, so a failure there leaves the download cache untouched. After that,
     * every book is fully parsed, and the running totals of its testament are reported after each
     * book, so a ProgressStatus sees the totals grow book by book.
     */
    public void calculateReadingProgress(Context context, ProgressStatus progressStatus) throws Exception
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

        String bibleBookVersion =  preferencesManager.getBibleBookVersion();
        boolean isDefaultBibleBookVersion = preferencesManager.isDefaultBibleBookVersion();

        checkLocalDownloads(context, isDefaultBibleBookVersion, bibleBookVersion);

        try
        {
            int totalOldTestamentChapters = 0;
            int totalOldTestamentBooks = 0;
            int totalOldTestamentBooksRead = 0;
            int totalOldTestamentChaptersRead = 0;

            int totalNewTestamentChapters = 0;
            int totalNewTestamentBooks = 0;
            int totalNewTestamentBooksRead = 0;
            int totalNewTestamentChaptersRead = 0;

            // Zero totals are reported first, so both testaments start from zero before any book
            // has been parsed.
            progressStatus.updateOldTestament(totalOldTestamentChapters, totalOldTestamentChaptersRead, totalOldTestamentBooks, totalOldTestamentBooksRead);
            progressStatus.updateNewTestament(totalNewTestamentChapters, totalNewTestamentChaptersRead, totalNewTestamentBooks, totalNewTestamentBooksRead);

            for (int index = 0; index < this.bookIdList.size(); index++)
            {
                if (index == 39)
                {
                    totalOldTestamentBooks = 0;
                    totalOldTestamentChapters = 0;
                    totalOldTestamentBooksRead = 0;
                    totalOldTestamentChaptersRead = 0;
                }

                BookProgress bookProgress = this.calculateBookReadingProgress(context, bibleBookVersion, this.bookIdList.get(index));

                // Positions 0-38 add to the Old Testament totals and all later positions add to
                // the New Testament totals.
                if (index < 39)
                {
                    totalOldTestamentBooks += 1;
                    totalOldTestamentChapters += bookProgress.TotalChapters;
                    // A book counts as finished only when its read-chapter count equals its
                    // chapter count.
                    if (bookProgress.TotalChapters == bookProgress.ReadChapters)
                        totalOldTestamentBooksRead += 1;

                    totalOldTestamentChaptersRead += bookProgress.ReadChapters;
                    progressStatus.updateOldTestament(totalOldTestamentChapters, totalOldTestamentChaptersRead, totalOldTestamentBooks, totalOldTestamentBooksRead);
                }
                else
                {
                    totalNewTestamentBooks += 1;
                    totalNewTestamentChapters += bookProgress.TotalChapters;
                    if (bookProgress.TotalChapters == bookProgress.ReadChapters)
                        totalNewTestamentBooksRead += 1;

                    totalNewTestamentChaptersRead += bookProgress.ReadChapters;
                    progressStatus.updateNewTestament(totalNewTestamentChapters, totalNewTestamentChaptersRead, totalNewTestamentBooks, totalNewTestamentBooksRead);
                }
            }
        }
        catch (Exception exception)
        {
            // As in loadBook, any failure while parsing forgets the cached download state before
            // the exception is rethrown.
            if (this.bibleBookVersionDownloadStateCache.containsKey(bibleBookVersion))
                this.bibleBookVersionDownloadStateCache.remove(bibleBookVersion);

            throw exception;
        }
    }
}
