package com.pribevia.bible.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pribevia.base.preferences.AbsPreferencesManager;
import com.pribevia.bible.R;

/**
 * Settings screen started by MainActivity with request code 1. The preferences are kept in the
 * file PreferencesManager reads, so MainActivity and the screens after it follow them.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before inflating so the screen reads and writes PreferencesManager's file instead of
        // the default one.
        getPreferenceManager().setSharedPreferencesName(AbsPreferencesManager.PreferencesFile);
        addPreferencesFromResource(R.xml.settings);
    }
}
