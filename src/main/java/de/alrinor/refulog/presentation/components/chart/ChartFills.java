/*
 * Holds fill settings for a chart's background and chart area, with colour, width and offset
 * arrays, and builds string fragments from them. Both fill kinds start as GCValueNotAvailable, and
 * the solid colour comes from app resources. The arrays and transparency stay null and the angle 0
 * until set. stringFromLinearStripesColors reads mWidths, so setWidths must be called before it.
 */
package de.alrinor.refulog.presentation.components.chart;

import de.alrinor.refulog.R;
import de.alrinor.refulog.presentation.application.RefulogApplication;

/**
 * Fill settings of a chart
 */
public class ChartFills {

    private Base.GCFills mBackgroundFill;

    private Base.GCFills mChartAreaFill;

    private String mSolidColor;

    private String mTransparency;

    private String[] mBackgroundColors;

    private String[] mAreaColors;

    private String[] mWidths;

    private String[] mOffsets;

    private int mAngle;

    public ChartFills() {

        final int color = RefulogApplication.getAppContext().getResources()
                .getInteger(R.integer.chart_background_color);
        // Same six-digit lowercase hex formatting as the other chart defaults, e.g. 255 gives
        // "0000ff".
        this.mSolidColor = String.format("%06x", color);

        this.mBackgroundFill = Base.GCFills.GCValueNotAvailable;
        this.mChartAreaFill = Base.GCFills.GCValueNotAvailable;
    }

    public Base.GCFills getBackgroundFill() {
        return mBackgroundFill;
    }

    public void setBackgroundFill(final Base.GCFills backgroundFill) {
        this.mBackgroundFill = backgroundFill;
    }

    public Base.GCFills getChartAreaFill() {
        return mChartAreaFill;
    }

    public void setChartAreaFill(final Base.GCFills chartAreaFill) {
        this.mChartAreaFill = chartAreaFill;
    }

    public String getSolidColor() {
        return mSolidColor;
    }

    public void setSolidColor(final String solidColor) {
        this.mSolidColor = solidColor;
    }

    public String getTransparency() {
        return mTransparency;
    }

    public void setTransparency(final String transparency) {
        this.mTransparency = transparency;
    }

    public String[] getBackgroundColors() {
        return mBackgroundColors;
    }

    public void setBackgroundColors(final String[] backgroundColors) {
        this.mBackgroundColors = backgroundColors;
    }

    public String[] getAreaColors() {
        return mAreaColors;
    }

    public void setAreaColors(final String[] areaColors) {
        this.mAreaColors = areaColors;
    }

    public String[] getWidths() {
        return mWidths;
    }

    public void setWidths(final String[] widths) {
        this.mWidths = widths;
    }

    public String[] getOffsets() {
        return mOffsets;
    }

    public void setOffsets(final String[] offsets) {
        this.mOffsets = offsets;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(final int angle) {
        this.mAngle = angle;
    }

    /**
     * Maps the three fill kinds to their short codes. Any other value, including
     * GCValueNotAvailable, returns null, and a null type throws NullPointerException from the
     * switch.
     */
    public static String stringForFills(final Base.GCFills type) {
        switch (type) {
        case GCSolidFill:
            return "s";
        case GCLinearGradient:
            return "lg";
        case GCLinearStripes:
            return "ls";
        default:
            return null;
        }
    }

    /**
     * Writes each colour followed by its position index, comma-separated, then cuts the trailing
     * comma. The array must be non-empty, because an empty one makes substring(0, -1) throw.
     */
    public static String stringFromLinearGradientColors(final String[] colors) {
        final int length = colors.length;
        final StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            strBuilder.append(String.format("%s%s%d%s", colors[i], ",", i, ","));
        }

        // Example: {"a", "b"} builds "a,0,b,1," and returns "a,0,b,1".
        return strBuilder.toString().substring(0, strBuilder.length() - 1);
    }

    /**
     * Appends each colour directly followed by the width at the same index and a comma, then drops
     * the final comma: colours {"a","b"} with widths {"1","2"} give "a1,b2". mWidths must be
     * non-null and at least as long as colors, otherwise indexing throws. An empty colors array
     * throws in substring, as in the gradient version.
     */
    public String stringFromLinearStripesColors(final String[] colors) {
        final int length = colors.length;
        final StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            strBuilder.append(String.format("%s%s%s", colors[i], mWidths[i],
                    ","));
        }

        return strBuilder.toString().substring(0, strBuilder.length() - 1);
    }
}
