/*
 * Stand-in for Google Analytics' GoogleAnalytics, which needs Google Play services on a device and
 * the network: it only hands out Trackers that keep their hits in memory.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    // The tracker configuration in the XML resource is not read.
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
