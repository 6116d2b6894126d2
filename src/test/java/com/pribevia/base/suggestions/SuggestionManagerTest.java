/*
 * Checks when the rate suggestion appears by starting the app several times with a faked install
 * date. Each start clears the app's singletons through Device.prepare. The preferences file keeps
 * what earlier starts wrote, so postponing on one start affects the later ones.
 */
package com.pribevia.base.suggestions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionManagerTest
{
    // remote_config_defaults.xml: suggestions_rate_days_after_install = 5.
    @Test
    public void rateSuggestionComesOnItsDayAndAgainLaterWhenPostponed()
    {
        assertNull(startInstalledDaysAgo(4));
        // Shown at six days; pressing the neutral button moves it later, so it is absent at nine
        // days and back at ten.
        startInstalledDaysAgo(6).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startInstalledDaysAgo(9));
        assertNotNull(startInstalledDaysAgo(10));
    }

    /**
     * Starts the app as installed that many days ago and returns the rate suggestion it shows, or null.
     */
    private static AlertDialog startInstalledDaysAgo(int days)
    {
        Device.prepare();
        // The extra hour keeps the age clear of a day boundary, so 4 gives four days and one hour.
        // The long factor keeps the product from overflowing int.
        long installTime = System.currentTimeMillis() - days * 86400000L - 3600000L;
        RuntimeEnvironment.getApplication().getSharedPreferences("PreferencesFile", 0).edit()
                .putString("InstallDateTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(installTime))).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        String rateMessage = RuntimeEnvironment.getApplication().getString(R.string.suggest_rate_dialog_message);
        // All shown dialogs are searched, since another dialog may be the latest one; only a
        // dialog still showing with the rate message counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && rateMessage.contentEquals(message.getText()))
            {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
