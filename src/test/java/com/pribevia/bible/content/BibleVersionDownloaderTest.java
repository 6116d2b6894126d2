/*
 * Tests downloading a Bible version from the Versions section against a local HTTP server. setUp
 * starts a VersionsServer on port 0 over the stubs/versions directory, publishes its URL through
 * the versions.url system property, routes AsyncTasks to a paused executor and opens the Versions
 * item; tearDown clears the property and stops the server. settle runs three rounds of main looper
 * and executor, so a download and the posting of its result both complete. row finds a visible
 * version row by its title, and snackbarText reads the current snackbar message.
 */
package com.pribevia.bible.content;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.preferences.PreferencesManager;
import com.pribevia.stubs.VersionsServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BibleVersionDownloaderTest
{
    private final PausedExecutorService tasks = new PausedExecutorService();
    private VersionsServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system pick a free port, and getUrl reports the port actually bound.
        server = new VersionsServer(0, new File("stubs/versions"));
        // Set before the activity is built, so the property is in place before any download
        // starts.
        System.setProperty("versions.url", server.getUrl());
        Device.prepare();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_versions, 0);
        settle();
    }

    @After
    public void tearDown()
    {
        System.clearProperty("versions.url");
        server.stop();
    }

    private void settle()
    {
        for (int i = 0; i < 3; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            tasks.runAll();
        }
    }

    private View row(String description)
    {
        // Climbs two parents from the first version_title view, from title to row to list. This
        // relies on the title being a direct child of the row.
        RecyclerView versions = (RecyclerView) activity.findViewById(R.id.version_title).getParent().getParent();
        for (int i = 0; i < versions.getChildCount(); i++)
        {
            View row = versions.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.version_title);
            // Rows without a version_title, such as headers, are skipped by the null check.
            if (title != null && description.equals(title.getText().toString()))
                return row;
        }
        // Fails with the wanted title when no laid-out child matches; rows that are not laid out
        // are never searched.
        throw new AssertionError(description);
    }

    private String snackbarText()
    {
        // The snackbar text view comes from the support design library's own id.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void downloadsVersionFromServerAndMakesItActive() throws Exception
    {
        row("American Standard Version").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays up because the paused executor holds the download until settle
        // runs it.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        settle();

        assertFalse(progress.isShowing());
        // Exactly 66 files beginning with the version key must be in the external files directory.
        assertEquals(66, activity.getExternalFilesDir(null).list((dir, name) -> name.startsWith("english_asv_")).length);
        assertEquals("english_asv", PreferencesManager.getInstance(activity).getBibleBookVersion());
        assertEquals(activity.getString(R.string.versions_downloaded, "American Standard Version"), snackbarText());
        ImageView radio = (ImageView) row("American Standard Version").findViewById(R.id.version_selected_image);
        // The checked radio is identified by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_radio_button_checked, shadowOf(radio.getDrawable()).getCreatedFromResId());
        // Loading book "01" after the download must return the downloaded text, which shows that
        // the new files are the ones in use.
        BibleManager.getInstance().loadBook(activity, "01");
        assertEquals("Sample verse 1 of chapter 1 in book 1.", BibleManager.getInstance().getCurrentBook().getChapterList().get(0).getVerseList().get(0).getText());
    }

    @Test
    public void versionTheServerLacksEndsInErrorWithItsMessage() throws Exception
    {
        row("Basic English Bible").performClick();
        settle();

        assertEquals(activity.getString(R.string.error_downloading_version, "Basic English Bible"), snackbarText());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The snackbar action opens a dialog with the HTTP reason phrase from the server's failed
        // response.
        assertEquals("Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The active version stays english_kjv after a failed download.
        assertEquals("english_kjv", PreferencesManager.getInstance(activity).getBibleBookVersion());

        // A failing status that comes with no reason phrase is an error too.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body, and the exchange is closed right
            // away.
            exchange.sendResponseHeaders(520, -1);
            exchange.close();
        });
        failing.start();
        // The property changes after the activity is already running, so this test needs the
        // download to read it when the row is clicked.
        System.setProperty("versions.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        row("American Standard Version").performClick();
        settle();
        // Stopped at once, after settle has let the request finish.
        failing.stop(0);
        assertEquals(activity.getString(R.string.error_downloading_version, "American Standard Version"), snackbarText());
        assertEquals("english_kjv", PreferencesManager.getInstance(activity).getBibleBookVersion());
    }
}
