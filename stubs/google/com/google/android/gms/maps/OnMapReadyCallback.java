/*
 * Stand-in for Google Maps' OnMapReadyCallback, which needs Google Play services on a device:
 * SupportMapFragment.getMapAsync hands it the fragment's GoogleMap.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
