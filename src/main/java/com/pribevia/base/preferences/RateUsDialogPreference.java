/*
 * A settings entry that, when tapped, logs an analytics event, marks the rate suggestion as done
 * in the shared preferences manager, and opens this app's Google Play listing. Overriding onClick
 * bypasses the base dialog.
 */
package com.pribevia.base.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressWarnings("UnusedDeclaration")
public final class RateUsDialogPreference extends DialogPreference{

    public RateUsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

	public RateUsDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    protected void onClick() {

        Context context = getContext ();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mFirebaseAnalytics.logEvent ("SETTINGS_RATE", new Bundle());

        AbsPreferencesManager preferencesManager = AbsPreferencesManager.getBaseInstance();

        // Skipped when no manager exists. The store page still opens.
        if (preferencesManager != null){
            preferencesManager.setRateSuggested();
        }

        // The link is built from the running package name. startActivity throws
        // ActivityNotFoundException if no installed app can handle it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
}
