package com.pribevia.bible.views;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.preferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionsViewHolderTest
{
    @Before
    public void setUp()
    {
        Device.prepare();
    }

    @Test
    public void tappingADownloadedVersionMakesItActive() throws Exception
    {
        // The American Standard Version as downloaded: the shipped text under its name.
        Context context = RuntimeEnvironment.getApplication();
        for (int book = 1; book <= 66; book++)
        {
            try (InputStream asset = context.getAssets().open(String.format("english_kjv_%02d.txt", book)))
            {
                Files.copy(asset, new File(context.getExternalFilesDir(null), String.format("english_asv_%02d.txt", book)).toPath());
            }
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_versions, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView versions = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.main_activity_fragment_placeholder)).getChildAt(0);
        assertEquals(R.drawable.ic_radio_button_checked, radio(versions, 1));
        assertEquals(R.drawable.ic_radio_button_unchecked, radio(versions, 2));

        versions.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("english_asv", PreferencesManager.getInstance(context).getBibleBookVersion());
        assertEquals("American Standard Version is now the active version.", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(R.drawable.ic_radio_button_unchecked, radio(versions, 1));
        assertEquals(R.drawable.ic_radio_button_checked, radio(versions, 2));
    }

    private static int radio(RecyclerView versions, int row)
    {
        ImageView image = (ImageView) versions.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.version_selected_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
