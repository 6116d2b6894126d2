package com.pribevia.bible.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribevia.bible.preferences.PreferencesManager;

/**
 * Receives the daily alarm registered by BibleAlarmManager and shows the verse of the day
 * notification, at most once a day and only while the setting is on.
 */
public final class BibleBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        if (preferencesManager.isDailyNotificationEnabled() && preferencesManager.hasToNotifyToday()) {
            new BibleNotificationManager(context).notifyTimeToReadTheBible();
            // Records today so a second alarm on the same day shows nothing.
            preferencesManager.setLastNotificationDayNumber();
        }
    }
}
