/*
 * One end-to-end test of favourites and notes. A verse is marked as a favourite and given a note
 * on a reading screen, the app is started again, and the Favourites and Notes sections must list
 * the verse, open it, and drop it once both marks are cleared. show performs a drawer item and
 * returns the first view in the fragment placeholder, which is a RecyclerView while entries exist
 * and an EmptyView otherwise. writeNote opens the note editor on a verse card, sets the text and
 * submits it with the Done action.
 */
package com.pribevia.bible.views;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.activities.ReadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndNotesTest
{
    private static String text(View card, int id)
    {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void writeNote(View card, String note)
    {
        // The notes control is clicked first so the editor on the card can be used before text is
        // set.
        card.findViewById(R.id.bible_verse_notes).performClick();
        EditText editor = (EditText) card.findViewById(R.id.bible_verse_note_text);
        editor.setText(note);
        // Submits as the keyboard's Done key would, and an empty note is later submitted this same
        // way to clear it.
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static View show(MainActivity activity, int itemId)
    {
        ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) activity.findViewById(R.id.main_activity_fragment_placeholder)).getChildAt(0);
    }

    @Test
    public void markedVerseSurvivesRestartIsListedOpensAndLeavesListsWhenCleared()
    {
        Device.prepare();
        Context context = RuntimeEnvironment.getApplication();
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class,
                new Intent(context, ReadingActivity.class).putExtra("book_id", "43").putExtra("chapter", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = (ViewPager) reading.findViewById(R.id.reading_viewpager);
        // Page 0 is chapter 1 and child 1 is the second verse, which is why the lists later show
        // "John 1:2".
        View card = ((RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()).getChildAt(1);
        card.findViewById(R.id.bible_verse_favourite).performClick();
        writeNote(card, "a lamp unto my feet");
        assertEquals("Note: a lamp unto my feet", text(card, R.id.bible_verse_note_text_readonly));

        // Restart: new singletons over the same preferences.
        Device.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView favourites = (RecyclerView) show(main, R.id.navigation_item_favourites);
        assertEquals(1, favourites.getChildCount());
        assertEquals("John 1:2", text(favourites.getChildAt(0), R.id.bible_verse_description));
        favourites.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("43", started.getStringExtra("book_id"));
        // Defaults of -1 make a missing extra fail the check instead of matching by chance.
        assertEquals(1, started.getIntExtra("chapter", -1));
        assertEquals(2, started.getIntExtra("verse", -1));

        RecyclerView notes = (RecyclerView) show(main, R.id.navigation_item_notes);
        assertEquals(1, notes.getChildCount());
        card = notes.getChildAt(0);
        assertEquals("Note: a lamp unto my feet", text(card, R.id.bible_verse_note_text_readonly));
        // Both the note and the favourite are cleared, each emptying its own list.
        writeNote(card, "");
        card.findViewById(R.id.bible_verse_favourite).performClick();

        // With no favourites, the section shows an EmptyView in place of the list.
        assertTrue(show(main, R.id.navigation_item_favourites) instanceof EmptyView);
        View empty = show(main, R.id.navigation_item_notes);
        // The notes section's empty view carries its own message.
        assertEquals("No notes yet", text(empty, R.id.empty_verse_list_text));
    }
}
