package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which is not rebuilt here: the stand-in ad never
 * loads, so neither method is called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
