// Stand-in for the ad-consent SDK: no consent server here, so the location is unknown and the
// status is the one kept on the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFERENCES_FILE = "ConsentInformationFile";
    private static final String CONSENT_STATUS_KEY = "ConsentStatus";

    private final SharedPreferences settings;

    private ConsentInformation(Context context) {
        settings = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The status lives in the device's preferences, so every instance answers the same.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Answers on the main thread with the status kept on the device, UNKNOWN until one is set.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus consentStatus = ConsentStatus.valueOf(
                settings.getString(CONSENT_STATUS_KEY, ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(consentStatus);
            }
        });
    }

    /**
     * No server tells the location, so it is unknown.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        settings.edit().putString(CONSENT_STATUS_KEY, consentStatus.name()).apply();
    }
}
