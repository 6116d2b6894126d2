/*
 * Builds the home screen inside a scroll view and keeps its cards up to date. The constructor
 * inflates the layout, sizes the fixed titles, fills both last-reading cards at once from the
 * preferences and then starts ReadingProgressTask. That task computes reading progress off the
 * main thread and passes each testament's numbers through publishProgress to updateProgress. When
 * it finishes, with or without an error, it loads the verse of the day, so that card fills only
 * after the progress work. Each card's click goes through ReadingOnClickListener, which starts
 * ReadingActivity with the book, chapter and verse as extras.
 */
package com.pribevia.bible.views;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevia.bible.R;
import com.pribevia.bible.activities.ReadingActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerseOfTheDay;
import com.pribevia.bible.content.BookLastReading;
import com.pribevia.bible.content.ContentSizes;
import com.pribevia.bible.content.ProgressStatus;
import com.pribevia.bible.helpers.TextHelper;
import com.pribevia.bible.preferences.PreferencesManager;

/**
 * Home section: the verse of the day, where to continue reading each testament and the reading
 * progress of each testament. Each card opens what it shows in the reading screen.
 */
public class HomeView extends NestedScrollView
{
    private Context context;
    /**
     * Must not be null: both error paths pass it to Snackbar.make without a check.
     */
    private ViewGroup snackBarView;
    /**
     * Read once in the constructor; every text this view sets uses it, so a size change shows only
     * in a newly built HomeView.
     */
    private ContentSizes contentSize;

    public HomeView(Context context, ViewGroup snackBarView)
    {
        super(context);
        this.context = context;
        this.snackBarView = snackBarView;
        this.contentSize = PreferencesManager.getInstance(context).getContentSize();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout becomes the scroll view's only child, which NestedScrollView
        // requires; the findViewById calls below search inside it.
        this.addView(inflater.inflate(R.layout.home_layout, null));

        TextHelper.setSizeAndContent(context, (TextView) findViewById(R.id.home_verse_of_the_day_title), contentSize, TextHelper.TextStyles.CardTitle, R.string.home_verse_of_the_day_title);
        TextHelper.setSizeAndContent(context, (TextView) findViewById(R.id.home_old_testament_progress_title), contentSize, TextHelper.TextStyles.ProgressTitle, R.string.home_old_testament_progress_title);
        TextHelper.setSizeAndContent(context, (TextView) findViewById(R.id.home_new_testament_progress_title), contentSize, TextHelper.TextStyles.ProgressTitle, R.string.home_new_testament_progress_title);

        // With no reading yet, each testament starts at its first book.
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        BookLastReading oldTestamentLastReading = preferencesManager.getOldTestamentLastReading();
        BookLastReading newTestamentLastReading = preferencesManager.getNewTestamentLastReading();
        // The fallback readings use book ids "01" and "40" at chapter 1; the same BookLastReading
        // feeds both the card text and its click target.
        this.initializeLastReading(R.id.home_old_testament_last_reading_card, R.id.home_old_testament_last_reading_title, R.id.home_old_testament_last_reading_book, R.id.home_old_testament_last_reading_chapter,
                R.string.home_old_testament_last_reading_title, oldTestamentLastReading != null ? oldTestamentLastReading : new BookLastReading("01", 1));
        this.initializeLastReading(R.id.home_new_testament_last_reading_card, R.id.home_new_testament_last_reading_title, R.id.home_new_testament_last_reading_book, R.id.home_new_testament_last_reading_chapter,
                R.string.home_new_testament_last_reading_title, newTestamentLastReading != null ? newTestamentLastReading : new BookLastReading("40", 1));

        // The progress reads all 66 books, so it runs in the background.
        new ReadingProgressTask().execute();
    }

    /**
     * Sets the card's three texts from lastReading and makes the whole card open that book and
     * chapter.
     */
    private void initializeLastReading(int cardId, int titleId, int bookTitleId, int chapterId, int titleResourceId, BookLastReading lastReading)
    {
        TextHelper.setSizeAndContent(this.context, (TextView) findViewById(titleId), this.contentSize, TextHelper.TextStyles.CardTitle, titleResourceId);
        TextHelper.setSizeAndContent(this.context, (TextView) findViewById(bookTitleId), this.contentSize, TextHelper.TextStyles.CardSubTitle, BibleManager.getInstance().getBookTitle(this.context, lastReading.BookId));
        // Example: ChapterIndex 3 shows as the chapter_title string, a space, then 3.
        TextHelper.setSizeAndContent(this.context, (TextView) findViewById(chapterId), this.contentSize, TextHelper.TextStyles.CardChapter, this.context.getString(R.string.chapter_title) + " " + lastReading.ChapterIndex);

        // Verse -1 is what the cards pass when no verse is given, and false keeps this an ordinary
        // reading rather than the verse of the day.
        findViewById(cardId).setOnClickListener(new ReadingOnClickListener(lastReading.BookId, lastReading.ChapterIndex, -1, false));
    }

    /**
     * The parameter order matches the ProgressStatus callbacks (total chapters, chapters read,
     * total books, books read), so onProgressUpdate passes values[1] to values[4] straight
     * through; the books values come last here but appear first in the text.
     */
    private void updateProgress(int booksId, int chaptersId, int progressId, int totalChapters, int chaptersRead, int totalBooks, int booksRead)
    {
        TextHelper.setSizeAndContent(this.context, (TextView) findViewById(booksId), this.contentSize, TextHelper.TextStyles.ProgressDetail, this.context.getString(R.string.home_progress_books, booksRead, totalBooks));
        TextHelper.setSizeAndContent(this.context, (TextView) findViewById(chaptersId), this.contentSize, TextHelper.TextStyles.ProgressDetail, this.context.getString(R.string.home_progress_chapters, chaptersRead, totalChapters));

        // No chapters yet counts as 0%.
        ((ArcProgress) findViewById(progressId)).setProgress(totalChapters == 0 ? 0 : (100 * chaptersRead) / totalChapters);
    }

    /**
     * Catches any exception from loading or showing the verse and reports it with its message; if
     * the failure comes before the last step, the card gets no click listener.
     */
    private void showVerseOfTheDay()
    {
        try
        {
            BibleVerseOfTheDay bibleVerseOfTheDay = BibleManager.getInstance().getBibleVerseOfTheDay(this.context);
            TextHelper.setSizeAndContent(this.context, (TextView) findViewById(R.id.home_verse_of_the_day_text), this.contentSize, TextHelper.TextStyles.CardSubTitle, bibleVerseOfTheDay.Verse.getText());
            TextHelper.setSizeAndContent(this.context, (TextView) findViewById(R.id.home_verse_of_the_day_description), this.contentSize, TextHelper.TextStyles.CardChapter, bibleVerseOfTheDay.Verse.getDescription());

            findViewById(R.id.home_verse_of_the_day_card).setOnClickListener(new ReadingOnClickListener(bibleVerseOfTheDay.BookId, bibleVerseOfTheDay.ChapterIndex, bibleVerseOfTheDay.VerseIndex, true));
        }
        catch (Exception exception)
        {
            Snackbar.make(this.snackBarView, this.context.getString(R.string.error_loading_verse_of_the_day) + " " + exception.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Values come from the background thread through publishProgress: the testament (0 old, 1
     * new) and the four values in ProgressStatus order. The views change only on the main thread.
     */
    private class ReadingProgressTask extends AsyncTask<Void, Integer, Exception>
    {
        @Override
        protected Exception doInBackground(Void... params)
        {
            try
            {
                // This also restores the default version's files, which the verse of the day
                // needs.
                BibleManager.getInstance().calculateReadingProgress(context, new ProgressStatus()
                {
                    @Override
                    public void updateOldTestament(int totalProgressValue, int currentProgressValue, int totalBooksProgressValue, int currentBooksProgressValue)
                    {
                        // Leading 0 marks the old testament for onProgressUpdate.
                        publishProgress(0, totalProgressValue, currentProgressValue, totalBooksProgressValue, currentBooksProgressValue);
                    }

                    @Override
                    public void updateNewTestament(int totalProgressValue, int currentProgressValue, int totalBooksProgressValue, int currentBooksProgressValue)
                    {
                        publishProgress(1, totalProgressValue, currentProgressValue, totalBooksProgressValue, currentBooksProgressValue);
                    }
                });
            }
            catch (Exception exception)
            {
                return exception;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Any marker other than 0 is treated as the new testament.
            if (values[0] == 0)
                updateProgress(R.id.home_old_testament_progress_books, R.id.home_old_testament_progress_chapters, R.id.home_old_testament_progress, values[1], values[2], values[3], values[4]);
            else
                updateProgress(R.id.home_new_testament_progress_books, R.id.home_new_testament_progress_chapters, R.id.home_new_testament_progress, values[1], values[2], values[3], values[4]);
        }

        @Override
        protected void onPostExecute(Exception exception)
        {
            // An error here does not stop the verse of the day from loading below; both steps can
            // report through a snackbar.
            if (exception != null)
                Snackbar.make(snackBarView, context.getString(R.string.error_loading_reading_progress) + " " + exception.getMessage(), Snackbar.LENGTH_LONG).show();

            // Loaded on the main thread, where the reading screen loads its book too.
            showVerseOfTheDay();
        }
    }

    /**
     * Opens the reading screen at a book and chapter, and at a verse when one is given. The verse
     * of the day is opened as such, so it is not kept as the last reading.
     */
    private class ReadingOnClickListener implements View.OnClickListener
    {
        private String bookId;
        private int chapterIndex;
        private int verseIndex;
        private boolean isVerseOfTheDay;

        public ReadingOnClickListener(String bookId, int chapterIndex, int verseIndex, boolean isVerseOfTheDay)
        {
            this.bookId = bookId;
            this.chapterIndex = chapterIndex;
            this.verseIndex = verseIndex;
            this.isVerseOfTheDay = isVerseOfTheDay;
        }

        @Override
        public void onClick(View view)
        {
            // These four extra names are what ReadingActivity receives; verseIndex is -1 from the
            // last-reading cards and a real verse only from the verse of the day card.
            Intent intent = new Intent(context, ReadingActivity.class);
            intent.putExtra("book_id", this.bookId);
            intent.putExtra("chapter", this.chapterIndex);
            intent.putExtra("verse", this.verseIndex);
            intent.putExtra("is_verse_of_the_day", this.isVerseOfTheDay);
            context.startActivity(intent);
        }
    }
}
