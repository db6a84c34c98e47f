/*
 * Holds one data series for a chart: its values, the scale range they are drawn against, a hex
 * colour, an optional legend name, a hidden flag and an optional Markers object. The constructor
 * fills in colour and scale defaults. Data, legend name and marker stay null and the hidden flag
 * false until a setter is called. Setters keep the passed reference rather than a copy, so later
 * changes to a list given to setData show up here.
 */
package de.alrinor.refulog.presentation.components.chart;

import de.alrinor.refulog.R;
import de.alrinor.refulog.presentation.application.RefulogApplication;

import java.util.ArrayList;

/**
 * Data series of a chart
 */
public class ChartData
{
    /**
     * Together with DEFAULT_MAX_DATA_SCALE this gives a new series a default scale of 0 to 100.
     */
    private static final float DEFAULT_MIN_DATA_SCALE = 0;

    private static final float DEFAULT_MAX_DATA_SCALE = 100;

    /**
     * Actual data
     */
    private ArrayList<Double> mData;

    /**
     * Min range for scaling
     */
    private float mMinScale;

    /**
     * Max range for scaling
     */
    private float mMaxScale;

    /**
     * Color for this data
     */
    private String mColor;

    /**
     * Name if data is to be added in a legend
     */
    private String mLegendName;

    /**
     * Whether to display this data or not
     */
    private boolean mIsDataHidden;

    private Markers mMarker;

    /**
     * Needs the RefulogApplication context to be available, since the default colour is read from
     * app resources.
     */
    public ChartData()
    {
        // set default color
        final int color = RefulogApplication.getAppContext().getResources()
                .getInteger(R.integer.plantDetails_chart_defaultData_color);
        // Formats the colour int as lowercase hex padded to six digits, e.g. 255 becomes "0000ff";
        // a negative int, such as one with alpha bits set, yields eight digits instead.
        final String hexColor = String.format("%06x", color);

        this.mMinScale = DEFAULT_MIN_DATA_SCALE;
        this.mMaxScale = DEFAULT_MAX_DATA_SCALE;
        this.mColor = hexColor;
    }

    public ArrayList<Double> getData()
    {
        return mData;
    }

    public void setData(final ArrayList<Double> data)
    {
        this.mData = data;
    }

    public String getColor()
    {
        return mColor;
    }

    public void setColor(final String color)
    {
        this.mColor = color;
    }

    public float getMinScale()
    {
        return mMinScale;
    }

    public void setMinScale(final float minScale)
    {
        this.mMinScale = minScale;
    }

    public float getMaxScale()
    {
        return mMaxScale;
    }

    public void setMaxScale(final float maxScale)
    {
        this.mMaxScale = maxScale;
    }

    public String getLegendName()
    {
        return mLegendName;
    }

    public void setLegendName(final String legendName)
    {
        this.mLegendName = legendName;
    }

    public boolean isDataHidden()
    {
        return mIsDataHidden;
    }

    public void setDataHidden(final boolean isDataHidden)
    {
        this.mIsDataHidden = isDataHidden;
    }

    public Markers getMarker()
    {
        return mMarker;
    }

    public void setMarker(final Markers marker)
    {
        this.mMarker = marker;
    }

}
