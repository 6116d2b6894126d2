/*
 * Tests two ways to share. The drawer's share dialog orders its targets with the most recently
 * used first. The reading screen's verse share builds its text for one target from a stored
 * setting. setUp registers three plain-text send targets in the package manager. The helpers open
 * a dialog, read its labels and pick a row by label, then return the intent the app started.
 */
package com.pribevia.base.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.activities.ReadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest
{
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.pribevia.bible.free";

    @Before
    public void setUp()
    {
        Device.prepare();
        // Each pair is a package name and the label the share list shows; the activity name is
        // built from the package, so each target is distinct.
        for (String[] app : new String[][] {{"com.whatsapp", "WhatsApp"}, {"com.twitter.android", "Twitter"}, {"com.google.android.gm", "Gmail"}})
        {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = app[0];
            resolveInfo.activityInfo.name = app[0] + ".Send";
            resolveInfo.nonLocalizedLabel = app[1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), resolveInfo);
        }
    }

    @Test
    public void drawerShareListsTargetsLastUsedFirst()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first expected label is not one registered in setUp, and the other three keep their
        // registration order.
        assertEquals(Arrays.asList("Facebook", "WhatsApp", "Twitter", "Gmail"), labels(openDrawerShare(activity)));
        Intent sent = choose(activity, openDrawerShare(activity), "Gmail");
        assertEquals("I read the Bible every day with this free app. Try it too!\n\nGet the app here: " + LINK,
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // After this second choice, the last two targets used come first, newest first, and the
        // rest follow in their earlier order.
        choose(activity, openDrawerShare(activity), "Twitter");
        assertEquals(Arrays.asList("Twitter", "Gmail", "Facebook", "WhatsApp"), labels(openDrawerShare(activity)));
        // Analytics takes event names of letters, digits and underscores, at most 40 long.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(events.toString(), events.stream().allMatch(event -> event.msg.matches("Event: [A-Za-z]\\w{0,39}")));
    }

    @Test
    public void verseShareGivesTwitterShortTextUnlessFullTextIsSet()
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the first chapter of book 01; idling for one second gives the reading screen time
        // to show its verses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class).putExtra("book_id", "01").putExtra("chapter", 1);
        Activity activity = Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String text = choose(activity, openVerseShare(activity), "Twitter").getStringExtra(Intent.EXTRA_TEXT);
        // The whole verse fits, so it is not cut.
        assertEquals("\"Genesis 1:1: Sample verse 1 of chapter 1 of Genesis.\" #Bible " + LINK, text);

        // commit writes the setting at once, so the next share already reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PreferencesFile", 0).edit()
                .putBoolean("settings_share_full_text_twitter", true).commit();
        assertEquals("Genesis 1:1: Sample verse 1 of chapter 1 of Genesis.\n\nGet the app here: " + LINK,
                choose(activity, openVerseShare(activity), "Twitter").getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Triggers the drawer's share item, idles the main looper and returns the dialog it shows.
     */
    private static AlertDialog openDrawerShare(MainActivity activity)
    {
        ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog openVerseShare(Activity activity)
    {
        activity.getWindow().getDecorView().findViewById(R.id.bible_verse_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads each row of the dialog's list as text, in display order; both the order checks and
     * choose rely on it.
     */
    private static List<String> labels(AlertDialog dialog)
    {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++)
        {
            labels.add(String.valueOf(dialog.getListView().getItemAtPosition(i)));
        }
        return labels;
    }

    /**
     * Clicks the row with the given label, which must be in the list, using a view the adapter
     * builds for that row. Then returns the next intent the activity started, or null if it
     * started none.
     */
    private static Intent choose(Activity activity, AlertDialog dialog, String label)
    {
        ListView listView = dialog.getListView();
        int position = labels(dialog).indexOf(label);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
