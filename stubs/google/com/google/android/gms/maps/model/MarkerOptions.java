/*
 * Stand-in for Google Maps' MarkerOptions, which needs Google Play services on a device: a plain
 * builder keeping a marker's icon, anchor, position and title.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    BitmapDescriptor mIcon;
    private float mAnchorU;
    private float mAnchorV;
    LatLng mPosition;
    String mTitle;

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }
}
