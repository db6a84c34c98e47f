/*
 * Stand-in for Google Maps' BitmapDescriptorFactory, which needs Google Play services on a device:
 * it wraps a drawable resource id in a BitmapDescriptor without loading the image.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
