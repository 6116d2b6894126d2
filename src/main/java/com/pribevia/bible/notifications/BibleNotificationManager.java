package com.pribevia.bible.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerseOfTheDay;

/**
 * Used to generate a notification with the verse of the day.
 */
public final class BibleNotificationManager {

    //region private members
    private final static int TIME_TO_READ_NOTIFICATION_ID = 1;
    /**
     * Used for resources and system services for the lifetime of this object.
     */
    private Context context;
    //endregion private members

    //region constructors
    public BibleNotificationManager(Context context) {
        this.context = context;
    }
    //endregion constructors

    /**
     * Launches the notification with the verse of the day.
     */
    public void notifyTimeToReadTheBible() {
        // Any failure, such as a missing verse of the day, is swallowed. No notification appears
        // and nothing is reported.
        try {
            // Get the verse of the day and build the notification
            BibleVerseOfTheDay bibleVerseOfTheDay = BibleManager.getInstance().getBibleVerseOfTheDay(context);

            // Build the title, contentText and bigText of the notification
            CharSequence contentTitle = context.getText(R.string.app_title);
            // The collapsed line shows only the verse reference. bigText adds the verse text on a
            // new line for the expanded view.
            String contentText = context.getText(R.string.widget_title) + ": " + bibleVerseOfTheDay.Verse.getDescription();
            String bigText = context.getText(R.string.widget_title) + ": " + bibleVerseOfTheDay.Verse.getDescription() + "\n" + bibleVerseOfTheDay.Verse.getText();

            // Build the intent, contentIntent and set it to be launched with the activity MainActivity
            Intent intent = new Intent(context, MainActivity.class);
            // Marks this launch as coming from the verse-of-the-day notification.
            intent.putExtra("is_verse_of_the_day", true);
            // NEW_TASK allows starting from a non-Activity context, such as a broadcast receiver.
            // CLEAR_TASK needs NEW_TASK and replaces any existing task with a fresh MainActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_UPDATE_CURRENT keeps the existing pending intent but replaces its extras with
            // this intent's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Build the notification and launch it
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.notification_icon) //this is shown inside the notification drawer
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                            .setContentIntent(contentIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each new notification replace the previous one and lets
            // clearNotification target it.
            mNotificationManager.notify(TIME_TO_READ_NOTIFICATION_ID, mBuilder.build());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Clear the time to read notification if it's shown.
     */
    public void clearNotification() {
        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by the same fixed id. Does nothing if the notification is not shown.
            mNotificationManager.cancel(TIME_TO_READ_NOTIFICATION_ID);
        } catch (Throwable ignored) {
        }
    }
}
