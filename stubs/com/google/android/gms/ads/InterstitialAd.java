package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' interstitial, which is not served here: no network, no ad
 * screen. loadAd makes an ad ready at once; show writes one log line with the unit id, clears the
 * ready state and tells the listener the ad closed, as a user closing it at once.
 */
public class InterstitialAd {

    public static final String TAG = "InterstitialAd";

    private String mt_adUnitId;
    private AdListener mt_listener;
    private boolean mt_loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mt_adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mt_listener = listener;
    }

    public void loadAd(AdRequest request) {
        mt_loaded = true;
    }

    public boolean isLoaded() {
        return mt_loaded;
    }

    public void show() {
        Log.i(TAG, "ad shown: " + mt_adUnitId);
        mt_loaded = false;
        if (mt_listener != null) {
            mt_listener.onAdClosed();
        }
    }
}
