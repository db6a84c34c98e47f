/*
 * Stand-in for Google Maps' Marker, which needs Google Play services on a device: a marker added to
 * the stand-in GoogleMap, of which the app only reads the title. Tests may read its position and
 * icon resource.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String mTitle;
    private final LatLng mPosition;
    private final int mIconResource;

    public Marker(MarkerOptions options) {
        mTitle = options.mTitle;
        mPosition = options.mPosition;
        mIconResource = options.mIcon != null ? options.mIcon.mResourceId : 0;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    // Test helper: the drawable resource id of the marker's icon, 0 without one.
    public int getIconResource() {
        return mIconResource;
    }

    public String getTitle() {
        return mTitle;
    }
}
