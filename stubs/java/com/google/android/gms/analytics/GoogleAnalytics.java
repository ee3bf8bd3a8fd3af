package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for Google Analytics (its implementation is not served): reports are logged as "Analytics". */
public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public void reportActivityStart(Activity activity) {
        // Only logged here; the library reports the activity to Analytics.
        Log.i("Analytics", "start " + activity.getLocalClassName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("Analytics", "stop " + activity.getLocalClassName());
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
