/*
 * Holds how markers look on one data series: a hex colour, a marker type, a size, and a start and
 * end index into the series. The constructor reads colour and size from app resources, so the
 * application context must be available, and sets the type to circle.
 */
package de.alrinor.refulog.presentation.components.chart;

import android.content.res.Resources;

import de.alrinor.refulog.R;
import de.alrinor.refulog.presentation.application.RefulogApplication;

/**
 * Markers drawn on a chart data series
 */
public class Markers
{
    private String mColor;

    private Base.GCMarkerType mMarkerType;

    /**
     * Marker size
     */
    private int mSize;

    /**
     * Indices where marker is drawn on chart, Index(0) referes to leftmost
     * value in a series
     */
    private int mStartPoint;

    /**
     * Index of the last marked value, counted the same way as mStartPoint.
     */
    private int mEndPoint;

    public Markers()
    {
        final Resources resources = RefulogApplication.getAppContext().getResources();

        // set default color
        final int color = resources
                .getInteger(R.integer.plantDetails_chart_defaultMarker_color);
        // Six-digit lowercase hex, e.g. 4096 gives "001000".
        final String hexColor = String.format("%06x", color);

        // set default size
        final int size = resources
                .getInteger(R.integer.plantDetails_chart_defaultMarker_size);

        this.mColor = hexColor;
        this.mMarkerType = Base.GCMarkerType.GCCircle;
        // Both indices start at -1, below every valid series index, until setStartPoint and
        // setEndPoint are called.
        this.mStartPoint = -1;
        this.mEndPoint = -1;
        this.mSize = size;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(final String color) {
        this.mColor = color;
    }

    public Base.GCMarkerType getMarkerType() {
        return mMarkerType;
    }

    public void setMarkerType(final Base.GCMarkerType markerType) {
        this.mMarkerType = markerType;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(final int size) {
        this.mSize = size;
    }

    public int getStartPoint() {
        return mStartPoint;
    }

    public void setStartPoint(final int startPoint) {
        this.mStartPoint = startPoint;
    }

    public int getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(final int endPoint) {
        this.mEndPoint = endPoint;
    }

}
