/*
 * Stand-in for Google Maps' SupportMapFragment, which needs Google Play services on a device: a
 * support-v4 Fragment whose view is a scrolling list of the map's markers, one row per marker.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView view = new ScrollView(inflater.getContext());
        view.addView(rows);
        mMap.setRows(rows);
        // Runs once the view is attached to a shown window.
        view.post(mMap::onShown);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap.setRows(null);
    }

    // The callback runs on the main looper, as with the real fragment, with the same map each time.
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }
}
