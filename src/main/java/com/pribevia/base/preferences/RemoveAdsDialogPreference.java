/*
 * A settings entry that, when tapped, logs an analytics event and starts the remove-ads purchase
 * through the BillingManager singleton. Overriding onClick means the base dialog is never shown.
 */
package com.pribevia.base.preferences;

import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.pribevia.base.inappbilling.BillingManager;
import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressWarnings("UnusedDeclaration")
public final class RemoveAdsDialogPreference extends DialogPreference{

    public RemoveAdsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

	public RemoveAdsDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    protected void onClick() {

        Context context = getContext ();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mFirebaseAnalytics.logEvent ("SETTINGS_RemoveAds", new Bundle());

        BillingManager billingManager = BillingManager.getInstance ();

        // With no billing instance, the tap does nothing beyond the analytics log.
        if (billingManager != null) {
            billingManager.purchaseRemoveAds();
        }
	}
}
