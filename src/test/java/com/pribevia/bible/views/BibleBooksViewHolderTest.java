/*
 * Opens the New Testament books section from the drawer, clicks a book row and expects
 * ReadingActivity to start with that book's id. The list is the first child of the fragment
 * placeholder, and the start is read from Robolectric's record of started activities rather than
 * launched.
 */
package com.pribevia.bible.views;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.activities.ReadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BibleBooksViewHolderTest
{
    @Before
    public void setUp()
    {
        Device.prepare();
    }

    @Test
    public void bookRowOpensItsBook()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_books_new_testament, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 6 is Acts, the only book under the second header.
        RecyclerView books = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.main_activity_fragment_placeholder)).getChildAt(0);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so position
        // 6 must be on screen after the idle.
        RecyclerView.ViewHolder row = books.findViewHolderForAdapterPosition(6);
        assertEquals("Acts", ((TextView) row.itemView.findViewById(R.id.bible_book_title)).getText().toString());
        row.itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), intent.getComponent().getClassName());
        // Book ids are two-digit strings, and Acts is "44".
        assertEquals("44", intent.getStringExtra("book_id"));
    }
}
