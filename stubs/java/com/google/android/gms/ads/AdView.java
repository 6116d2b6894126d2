// Stand-in for the Google Mobile Ads banner view: no ad server here, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // No ad server answers, so the banner gets no ad and shows nothing.
        Log.d(MobileAds.TAG, "Banner " + adUnitId + " (" + adSize + ") failed to load: error "
                + AdRequest.ERROR_CODE_NETWORK_ERROR);
    }
}
