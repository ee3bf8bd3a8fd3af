/*
 * Creates the Analytics tracker lazily on first request and hands that same instance to every
 * later caller; the method is synchronized, so two threads asking at once cannot each create one.
 */
package com.privenia.dor.Analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application, holding the one Tracker that the screens report to. */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }
}
