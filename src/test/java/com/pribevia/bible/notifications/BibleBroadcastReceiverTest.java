/*
 * Tests the daily verse-of-the-day alarm. After Device.openApp, setUp takes the next scheduled
 * alarm from AlarmManager, and fire sends its PendingIntent and idles the main looper so the
 * receiver's work finishes. The tests check the alarm time and repeat interval, the notification
 * text and tap intent, that a second firing posts nothing, and that a false
 * settings_notification_enabled preference suppresses the notification.
 */
package com.pribevia.bible.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pribevia.bible.Device;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BibleBroadcastReceiverTest
{
    private Application context;
    private NotificationManager notificationManager;
    /**
     * The earliest scheduled alarm, which these tests treat as the verse alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm;

    /**
     * Opens the app first, as a user does: Home copies the default version's books, MainActivity sets the alarm.
     */
    @Before
    public void setUp()
    {
        Device.prepare();
        Device.openApp();
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private void fire() throws PendingIntent.CanceledException
    {
        // Sends the alarm's PendingIntent directly instead of waiting for its trigger time.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eveningAlarmNotifiesTheVerseOfTheDayOnceADay() throws Exception
    {
        Calendar tomorrowAtSeven = Calendar.getInstance();
        tomorrowAtSeven.add(Calendar.DATE, 1);
        tomorrowAtSeven.set(Calendar.HOUR_OF_DAY, 19);
        tomorrowAtSeven.set(Calendar.MINUTE, 0);
        tomorrowAtSeven.set(Calendar.SECOND, 0);
        tomorrowAtSeven.set(Calendar.MILLISECOND, 0);
        // The trigger must fall within an hour after 19:00 tomorrow. For example, 19:30 gives 1
        // 800 000 ms, which lies in [0, 3 600 000).
        long sinceSeven = alarm.getTriggerAtMs() - tomorrowAtSeven.getTimeInMillis();
        assertTrue(sinceSeven >= 0 && sinceSeven < 60 * 60 * 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        fire();
        assertEquals(1, shadowOf(notificationManager).size());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        BibleVerse verse = BibleManager.getInstance().getBibleVerseOfTheDay(context).Verse;
        // The big text must end with the description, a newline and the verse text, and anything
        // may come before them.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().endsWith(verse.getDescription() + "\n" + verse.getText()));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("is_verse_of_the_day", false));

        // After all notifications are cleared, a second firing must post none.
        notificationManager.cancelAll();
        fire();
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void noNotificationWithTheSettingOff() throws Exception
    {
        // Writes to the app's "PreferencesFile" in private mode 0 under the key it reads. commit
        // is synchronous, so the value is stored before fire.
        context.getSharedPreferences("PreferencesFile", 0).edit().putBoolean("settings_notification_enabled", false).commit();
        fire();
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
