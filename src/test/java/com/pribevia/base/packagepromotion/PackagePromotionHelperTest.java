/*
 * Drives the drawer's more-apps item through its outcomes. With no stored promotion it opens this
 * app's own store page. With one stored it asks the user and opens the promoted package through a
 * market link. When no app takes market links, accepting falls back to the store's web page.
 * Declining is also tried, and every analytics event logged by then must have a valid name.
 */
package com.pribevia.base.packagepromotion;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        // This is the web address of this app's own page, since no promotion has been stored yet.
        assertEquals("https://play.google.com/store/apps/details?id=com.pribevia.bible.free",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Stores one promotion; its package name goes into the market link and its title into the
        // dialog message.
        AbsPreferencesManager.getBaseInstance().setPribeViaPackagePromotionInfo(
                Collections.singletonList(new PribeViaPackagePromotionDescriptor("com.example.psalms", "Psalms", "bible_free")));
        openMoreApps(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to try Psalms? It's free on Google Play.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.psalms", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without an app that handles market links, accepting opens the store's web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Only this web address is registered, so once activity checks are on a market link finds
        // no handler.
        String webPage = "https://play.google.com/store/apps/details?id=com.example.psalms";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Open";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        openMoreApps(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(webPage, shadowOf(activity).getNextStartedActivity().getDataString());

        // Declining is pressed so that its path also runs before the event names are checked.
        openMoreApps(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Analytics takes event names of letters, digits and underscores, at most 40 long.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Every event logged by all the steps above is checked, not only the last one, and the log
        // text is printed if any fails.
        assertTrue(events.toString(), events.stream().allMatch(event -> event.msg.matches("Event: [A-Za-z]\\w{0,39}")));
    }

    /**
     * Runs the drawer menu action directly, then idles the main looper so the started activity or
     * the dialog is ready to read.
     */
    private static void openMoreApps(MainActivity activity)
    {
        ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_more_apps, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
