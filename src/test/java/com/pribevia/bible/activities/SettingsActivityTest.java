/*
 * Follows the path from the drawer's settings item, through the font-size choice stored in
 * PreferencesManager, to the text size on a reading screen. The size is measured by building a
 * fresh ReadingActivity on book 01, chapter 1, once before and once after Large is picked. For the
 * second measurement to differ, a new reading screen must apply the stored size when it is built.
 */
package com.pribevia.bible.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.content.ContentSizes;
import com.pribevia.bible.preferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    @Before
    public void setUp()
    {
        Device.prepare();
    }

    @Test
    public void fontSizeChosenInSettingsSizesTheVerses()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        float normalSize = verseTextSize();

        ((NavigationView) main.findViewById(R.id.main_navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_item_settings, 0);
        // Settings is started for a result with request code 1. Robolectric records the intent
        // instead of launching it, so the test builds SettingsActivity from that intent itself.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
        // With a null view, only the position matters here: 0 is the font-size entry.
        settings.getListView().performItemClick(null, 0, 0); // Font size
        idle();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 in the size list is Large, as the stored ContentSizes value then confirms.
        sizes.getListView().performItemClick(null, 2, 2); // Large
        idle();

        assertEquals(ContentSizes.Large, PreferencesManager.getInstance(settings).getContentSize());
        // Only a larger size is required, not any particular pixel value.
        assertTrue(verseTextSize() > normalSize);
    }

    private static float verseTextSize()
    {
        // The intent names no component because buildActivity supplies the class.
        Intent intent = new Intent().putExtra("book_id", "01").putExtra("chapter", 1);
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
        idle();
        // Returns the size in pixels of the first bible_verse_text view found in the layout.
        return ((TextView) reading.findViewById(R.id.bible_verse_text)).getTextSize();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
