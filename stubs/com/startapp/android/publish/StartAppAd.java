package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK, which is not served here: no network, no ad view. showAd
 * writes one log line so a run can see when the app asks for an ad.
 */
public class StartAppAd {

    public static final String TAG = "StartAppAd";

    private boolean mt_loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        mt_loaded = true;
    }

    public void showAd() {
        Log.i(TAG, "ad shown" + (mt_loaded ? "" : " (none loaded)"));
        mt_loaded = false;
    }
}
