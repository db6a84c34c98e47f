/*
 * Stand-in for Google Analytics' Tracker, which needs Google Play services on a device and the
 * network: it records each hit sent, with the screen name set at the time under "&cd" as the real
 * tracker adds it, instead of sending anything.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;

    Tracker() {
    }

    // null clears the screen name, so later hits carry none.
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        mHits.add(hit);
    }
}
