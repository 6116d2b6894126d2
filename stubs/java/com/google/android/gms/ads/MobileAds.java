// Stand-in for the Google Mobile Ads SDK entry point (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    static final String TAG = "MobileAds";

    public static void initialize(Context context, String applicationId) {
        Log.d(TAG, "Initialized for application " + applicationId);
    }
}
