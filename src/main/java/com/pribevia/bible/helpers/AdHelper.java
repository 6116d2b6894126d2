/*
 * Supplies ad identifiers and builds ad requests: fixed strings for the app and interstitial
 * units, a coin-flip choice between two banner units, and a request that registers one test
 * device.
 */
package com.pribevia.bible.helpers;

import com.google.android.gms.ads.AdRequest;

import java.util.Random;

public class AdHelper {

    public static String getAdmobAppId() {
        return "YOUR_ADMOB_APP_ID";
    }

    public static String getBannerAdUnit() {
        // Pick one of the two banner ad units at random
        Random random = new Random();
        // A new Random is created on every call, so each call picks a unit independently of
        // earlier calls.
        if (random.nextBoolean()) {
            return "YOUR_BANNER_AD_UNIT_ID_1";
        }

        return "YOUR_BANNER_AD_UNIT_ID_2";
    }

    public static String getInterstitialAdUnit() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    public static AdRequest createAdRequest() {
        return new AdRequest
                .Builder()
                // Test devices.
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
    }
}
