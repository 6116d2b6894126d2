/*
 * Robolectric tests of ReadingActivity opened from an intent that carries book_id, chapter, verse
 * and, optionally, is_verse_of_the_day. They check the title, the tabs, the pager page and the
 * verses shown, along with what PreferencesManager records as read and as the last reading. open
 * builds and sets up the activity and then runs one second of the main looper so its delayed work
 * completes. Device.prepare runs before each test.
 */
package com.pribevia.bible.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.content.BookLastReading;
import com.pribevia.bible.preferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest
{
    /**
     * The application context, used both to build intents and to get the PreferencesManager
     * singleton.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        Device.prepare();
    }

    private ReadingActivity open(Intent intent)
    {
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void opensOnChapterAskedOnFreshInstallAndKeepsLastReading()
    {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        // Precondition: the chapter starts unread, so the later assertTrue shows that opening it
        // marked it read.
        assertFalse(preferencesManager.isChapterRead("02", 2));

        ReadingActivity activity = open(new Intent(context, ReadingActivity.class)
                .putExtra("book_id", "02").putExtra("chapter", 2).putExtra("verse", 3));

        assertEquals("Exodus", activity.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.reading_tabs);
        // The book shows two tabs, and the tab index is the chapter minus one: chapter 2 selects
        // tab 1, labelled "Chapter 2".
        assertEquals(2, tabs.getTabCount());
        assertEquals("Chapter 2", tabs.getTabAt(1).getText());
        assertEquals(1, tabs.getSelectedTabPosition());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.reading_viewpager);
        // instantiateItem returns the fragment already made for the current page, and that
        // fragment's root view is the verse list.
        RecyclerView verses = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        // Child index 2 reads "Exodus 2:3", so the children map in order to verses 1, 2 and 3.
        assertEquals(3, verses.getChildCount());
        assertEquals("Exodus 2:3", ((TextView) verses.getChildAt(2).findViewById(R.id.bible_verse_description)).getText().toString());
        // The last verse was shown.
        assertTrue(preferencesManager.isChapterRead("02", 2));
        BookLastReading lastReading = preferencesManager.getOldTestamentLastReading();
        assertEquals("02", lastReading.BookId);
        assertEquals(2, lastReading.ChapterIndex);

        // Selecting tab 0 moves the pager to page 0 and stores chapter 1 (index 0 plus 1) as the
        // last reading.
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, preferencesManager.getOldTestamentLastReading().ChapterIndex);
    }

    @Test
    public void verseOfTheDayIsNotKeptAsLastReading()
    {
        // Opened as the verse of the day, the screen must store nothing, so the New Testament last
        // reading stays null.
        open(new Intent(context, ReadingActivity.class)
                .putExtra("book_id", "43").putExtra("chapter", 2).putExtra("verse", 1).putExtra("is_verse_of_the_day", true));

        assertNull(PreferencesManager.getInstance(context).getNewTestamentLastReading());
    }
}
