package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for Google Analytics' tracker: a hit is logged under "Analytics" with its screen. */
public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only logged here; the library queues the hit for dispatch.
        Log.i("Analytics", "hit " + screenName + " " + hit);
    }
}
