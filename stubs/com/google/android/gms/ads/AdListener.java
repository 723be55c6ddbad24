package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener, which is not served here.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
