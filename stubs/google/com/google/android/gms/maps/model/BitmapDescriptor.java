/*
 * Stand-in for Google Maps' BitmapDescriptor, which needs Google Play services on a device: it only
 * holds the drawable resource id it was made from and decodes nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
