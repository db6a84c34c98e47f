/*
 * Stand-in for Google Maps' GoogleMap, which needs Google Play services on a device: it keeps the
 * markers added and the last camera update, and shows each marker as a row with its title in the
 * SupportMapFragment's view instead of drawing a map. Tapping a row counts as tapping the
 * marker's info window. Tests may read the markers and the last camera update.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    public interface CancelableCallback {

        void onFinish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    // The fragment's row container while its view exists, null otherwise.
    private LinearLayout mRows;
    // Whether the fragment's view has been shown since it was created.
    private boolean mShown;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        if (mRows != null) {
            addRow(marker);
        }
        return marker;
    }

    // Test helpers: the markers added so far and the last camera update.
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    // Removes every marker, and its row.
    public void clear() {
        mMarkers.clear();
        if (mRows != null) {
            mRows.removeAllViews();
        }
    }

    public CameraUpdate getCamera() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    // There is nothing to animate, so the camera is set at once and the animation is finished.
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        mCamera = update;
        if (callback != null) {
            mHandler.post(callback::onFinish);
        }
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    // As with the real map only the last callback set is called, and only once. One set after the
    // view was shown is called on the main looper.
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        if (mShown && callback != null) {
            mHandler.post(this::deliverMapLoaded);
        }
    }

    // Called by SupportMapFragment with its new row container, or null once its view is destroyed.
    void setRows(LinearLayout rows) {
        mRows = rows;
        mShown = false;
        if (rows != null) {
            rows.removeAllViews();
            for (Marker marker : mMarkers) {
                addRow(marker);
            }
        }
    }

    // Called by SupportMapFragment once its view is shown.
    void onShown() {
        mShown = true;
        deliverMapLoaded();
    }

    private void deliverMapLoaded() {
        OnMapLoadedCallback callback = mMapLoadedCallback;
        mMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    private void addRow(Marker marker) {
        TextView row = new TextView(mRows.getContext());
        row.setText(marker.getTitle());
        row.setOnClickListener(v -> {
            if (mInfoWindowClickListener != null) {
                mInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mRows.addView(row);
    }
}
