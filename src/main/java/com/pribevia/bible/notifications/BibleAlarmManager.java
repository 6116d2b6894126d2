package com.pribevia.bible.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Used to register the repeating alarm that will be launched every 24h at a random time between 7 and 8 in the evening.
 */
public final class BibleAlarmManager {

    public static void registerAlarm(Context context) {
        // Any failure is swallowed. No alarm is registered and the caller gets no signal.
        try {
            // Get the dataset that will be used to initialize the alarm
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Adding a whole day after zeroing the time means the first trigger is always
            // tomorrow, even if tonight's window is still ahead.
            calendar.add(Calendar.DATE, 1); // Start from midnight of the next day, then add a random offset
            // Math.random() is in [0,1), so the offset is 1140 to 1199 minutes: any minute from
            // 19:00 to 19:59.
            int minutesToStart = (int) (60 * 19 + (Math.random() * 60)); // Trigger at random time around 7:00 and 8:00 pm
            calendar.add(Calendar.MINUTE, minutesToStart);

            // Set the base intent to pass so it can be received by the broadcast receiver
            Intent myIntent = new Intent(context, BibleBroadcastReceiver.class);

            // Set the pending intent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Register the repeating alarm using the pending intent
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; a missed trigger fires once it is awake.
            // FLAG_CANCEL_CURRENT with request code 0 cancels the earlier pending intent, so
            // re-registering does not stack alarms.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } catch (Throwable ignored) {
        }
    }
}
