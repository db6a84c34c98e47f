/*
 * Stand-in for Google Maps' Marker, which needs Google Play services on a device: a marker added to
 * the stand-in GoogleMap, of which the app only reads the title.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String mTitle;

    public Marker(MarkerOptions options) {
        mTitle = options.mTitle;
    }

    public String getTitle() {
        return mTitle;
    }
}
