package com.pribevia.bible.views;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.activities.ReadingActivity;
import com.pribevia.bible.activities.SearchActivity;
import com.pribevia.bible.preferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        Device.prepare();
    }

    /** Submits the query from the reading screen of the book, as its search view does. */
    private Intent searchFromBook(String bookId, String query)
    {
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class,
                new Intent(context, ReadingActivity.class).putExtra("book_id", bookId)).setup().get();
        reading.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(context, SearchActivity.class).putExtra(SearchManager.QUERY, query));
        return shadowOf(reading).getNextStartedActivity();
    }

    /** The search runs in an AsyncTask: idles the main looper until its result is shown. */
    private View results(Intent intent) throws InterruptedException
    {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup placeholder = (ViewGroup) activity.findViewById(R.id.search_activity_fragment_placeholder);
        for (int i = 0; i < 400; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup frame = (ViewGroup) placeholder.getChildAt(0);
            if (frame.getChildCount() > 0)
            {
                return frame.getChildAt(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The search did not finish");
    }

    private static String description(View card)
    {
        return ((TextView) card.findViewById(R.id.bible_verse_description)).getText().toString();
    }

    private static void assertHighlight(View card, int id, int start, int end)
    {
        Spanned text = (Spanned) ((TextView) card.findViewById(id)).getText();
        BackgroundColorSpan span = text.getSpans(0, text.length(), BackgroundColorSpan.class)[0];
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
    }

    @Test
    public void searchFromBookFindsTextHitsInThatBookOnly() throws Exception
    {
        RecyclerView list = (RecyclerView) results(searchFromBook("43", "VERSE 2 of"));

        assertEquals(2, list.getChildCount());
        assertHighlight(list.getChildAt(0), R.id.bible_verse_text, 7, 17);
        assertEquals("John 2:2", description(list.getChildAt(1)));
    }

    @Test
    public void searchFromMainScreenFindsNoteHitsInAllBooks() throws Exception
    {
        // The main screen comes first on a fresh install: Home restores the books in the background.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        preferencesManager.setVerseNotes("43", 1, 2, "a lamp unto my feet");
        preferencesManager.setVerseNotes("01", 2, 1, "Lamp");

        RecyclerView list = (RecyclerView) results(new Intent(Intent.ACTION_SEARCH).setClass(context, SearchActivity.class)
                .putExtra(SearchManager.QUERY, "lamp"));

        assertEquals(2, list.getChildCount());
        assertEquals("Genesis 2:1", description(list.getChildAt(0)));
        assertHighlight(list.getChildAt(1), R.id.bible_verse_note_text_readonly, 8, 12);
    }

    @Test
    public void searchWithoutMatchShowsEmptyView() throws Exception
    {
        View view = results(searchFromBook("43", "nothing like this"));

        assertTrue(view instanceof EmptyView);
        assertEquals("No verses found", ((TextView) view.findViewById(R.id.empty_verse_list_text)).getText().toString());
    }
}
