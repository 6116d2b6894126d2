package com.pribevia.base.packagepromotion;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.pribevia.base.preferences.AbsPreferencesManager;
import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackagePromotionHelperTest
{
    @Test
    public void moreAppsOpensStorePageOrShowsStoredPromotion()
    {
        Device.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        openMoreApps(activity);
        assertEquals("https://play.google.com/store/apps/details?id=com.pribevia.bible.free",
                shadowOf(activity).getNextStartedActivity().getDataString());

        AbsPreferencesManager.getBaseInstance().setPribeViaPackagePromotionInfo(
                Collections.singletonList(new PribeViaPackagePromotionDescriptor("com.example.psalms", "Psalms", "bible_free")));
        openMoreApps(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to try Psalms? It's free on Google Play.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.psalms", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static void openMoreApps(MainActivity activity)
    {
        ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_more_apps, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
