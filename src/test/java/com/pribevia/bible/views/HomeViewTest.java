/*
 * Tests Home in MainActivity: the New Testament progress, the last-reading card and the
 * verse-of-the-day card. setUp builds MainActivity and blocks in waitForHome until the verse text
 * is filled in, and it keeps the controller in main so a test can pause and resume the activity.
 * click performs a view click and returns the next activity start that Robolectric recorded.
 */
package com.pribevia.bible.views;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.activities.ReadingActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerseOfTheDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest
{
    private ActivityController<MainActivity> main;

    @Before
    public void setUp()
    {
        Device.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForHome();
    }

    // The progress runs in an AsyncTask; the verse of the day is shown once it is done.
    private void waitForHome()
    {
        // Polls at most 600 times, idling the main looper and sleeping 50 ms each time, so the
        // wait lasts about 30 s at most. The sleep gives the AsyncTask time to finish outside the
        // looper.
        for (int attempt = 0; attempt < 600 && text(R.id.home_verse_of_the_day_text).isEmpty(); attempt++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        // Fails the test if the verse text is still empty after every attempt.
        assertTrue(!text(R.id.home_verse_of_the_day_text).isEmpty());
    }

    private String text(int id)
    {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private Intent click(int id)
    {
        main.get().findViewById(id).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void readChaptersShowInProgressAndContinueReading()
    {
        // Nothing has been read yet, out of 54 chapters.
        assertEquals("Chapters read: 0 of 54", text(R.id.home_new_testament_progress_chapters));

        // Mark 2 opened as from its book row and tab; going back rebuilds Home.
        main.pause();
        Intent reading = new Intent(main.get(), ReadingActivity.class).putExtra("book_id", "41").putExtra("chapter", 2);
        // The reading screen is taken through setup, pause, stop and destroy, so whatever it saves
        // along the way is stored before Home resumes.
        Robolectric.buildActivity(ReadingActivity.class, reading).setup().pause().stop().destroy();
        main.resume();
        // Resuming rebuilds Home, so the test waits for the verse text again.
        waitForHome();

        assertEquals("Mark", text(R.id.home_new_testament_last_reading_book));
        assertEquals("Chapter 2", text(R.id.home_new_testament_last_reading_chapter));
        // The pager lays out the next page too, so both chapters of the sample book were shown.
        assertEquals("Books read: 1 of 27", text(R.id.home_new_testament_progress_books));
        assertEquals("Chapters read: 2 of 54", text(R.id.home_new_testament_progress_chapters));

        Intent intent = click(R.id.home_new_testament_last_reading_card);
        assertEquals("41", intent.getStringExtra("book_id"));
        // Tapping the last-reading card reopens the stored book and chapter.
        assertEquals(2, intent.getIntExtra("chapter", 0));
    }

    @Test
    public void verseOfTheDayCardOpensItsVerse() throws Exception
    {
        // Asks BibleManager again for the verse of the day, so this call must pick the same verse
        // that Home shows.
        BibleVerseOfTheDay verse = BibleManager.getInstance().getBibleVerseOfTheDay(main.get());
        assertEquals(verse.Verse.getText(), text(R.id.home_verse_of_the_day_text));

        Intent intent = click(R.id.home_verse_of_the_day_card);
        assertEquals(ReadingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(verse.BookId, intent.getStringExtra("book_id"));
        assertEquals(verse.ChapterIndex, intent.getIntExtra("chapter", 0));
        assertEquals(verse.VerseIndex, intent.getIntExtra("verse", 0));
        // The card's intent carries the verse's book, chapter and verse, plus the verse-of-the-day
        // flag.
        assertTrue(intent.getBooleanExtra("is_verse_of_the_day", false));
    }
}
