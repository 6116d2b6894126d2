// Stand-in for the Google Mobile Ads interstitial: no ad server here, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad server answers: the listener is told on the main thread that the load failed.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d(MobileAds.TAG, "Interstitial " + adUnitId + " failed to load: error "
                + AdRequest.ERROR_CODE_NETWORK_ERROR);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Nothing is ever loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(MobileAds.TAG, "Interstitial " + adUnitId + " not shown: no ad loaded");
    }
}
