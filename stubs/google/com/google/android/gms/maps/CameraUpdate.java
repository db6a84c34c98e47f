/*
 * Stand-in for Google Maps' CameraUpdate, which needs Google Play services on a device: it only
 * holds what CameraUpdateFactory was given, a point and zoom or bounds and padding. Tests may read
 * the point and the bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng mLatLng;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds, int padding) {
        mLatLng = latLng;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    // Test helpers: the point of newLatLngZoom or the bounds of newLatLngBounds, null otherwise.
    public LatLng getLatLng() {
        return mLatLng;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }
}
