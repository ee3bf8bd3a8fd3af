package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK (not served here): the events an ad reports. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
