package de.alrinor.refulog.presentation.components.chart;

import android.content.res.Resources;

import de.alrinor.refulog.R;
import de.alrinor.refulog.presentation.application.RefulogApplication;

import java.util.ArrayList;

/**
 * Describes a single axis of a chart
 */
public class ChartAxis {

    /*
     * Default start range
     */
    private static final float DEFAULT_START_AXIS_RANGE = 0;

    /*
     * Default end range
     */
    private static final float DEFAULT_END_AXIS_RANGE = 100;

    private Base.GCPosition mAxisPosition;

    private float mStartRange;

    private float mEndRange;

    /*
     * In case of axis labeled but without tick marks <br>
     * We can use this field to offset the labels from axis to achieve this
     */
    private int mTickMarkLength;

    /*
     * Array of labels, if defined then only these labels will be shown along
     * axis
     */
    private ArrayList<String> mLabels;

    /*
     * This field is used incase if labels are to be located at different
     * positions than calculated by google chart api.
     */
    private ArrayList<Double> mLabelsPosition;

    /*
     * Tick Mark color
     */
    private String mTickMarksColor;

    /*
     * Labels & range values color
     */
    private String mLabelsColor;

    /**
     * Labels font size
     */
    private float mLabelsFontSize;

    /*
     * Whether to display this axis or not
     */
    private boolean mIsAxisHidden;

    /*
     * Whether tick marks to be displayed or not
     */
    private boolean mIsTickMarksHidden;

    /**
     * Defaults come from the application's integer resources, so constructing an axis reads app
     * resources. Nothing here sets mTickMarkLength, mIsAxisHidden, labels or label positions, so
     * they keep their field defaults: 0, false and null.
     */
    public ChartAxis() {

        final Resources resources = RefulogApplication.getAppContext()
                .getResources();

        // set default color
        final int color = resources
                .getInteger(R.integer.plantDetails_chart_defaultColor);
        // Formats the int as lowercase hex with no '#', padded to at least six digits. For
        // example, 255 gives "0000ff". Values above 0xFFFFFF give more digits, and a negative int
        // prints as eight two's-complement digits.
        final String hexColor = String.format("%06x", color);

        // set default label color
        final String labelColor = String.format("%06x", color);

        // set default font size
        final int fontSize = resources
                .getInteger(R.integer.plantDetails_chart_defaultFontSize);

        // A new axis sits on the right, spans 0 to 100, and shows tick marks.
        this.mAxisPosition = Base.GCPosition.GCPositionRight;
        this.mStartRange = DEFAULT_START_AXIS_RANGE;
        this.mEndRange = DEFAULT_END_AXIS_RANGE;
        this.mTickMarksColor = hexColor;
        this.mLabelsColor = labelColor;
        this.mLabelsFontSize = fontSize;
        this.mIsTickMarksHidden = false;
    }

    public Base.GCPosition getAxisPosition() {
        return mAxisPosition;
    }

    public void setAxisPosition(final Base.GCPosition axisPosition) {
        this.mAxisPosition = axisPosition;
    }

    public float getStartRange() {
        return mStartRange;
    }

    public void setStartRange(final float startRange) {
        this.mStartRange = startRange;
    }

    public float getEndRange() {
        return mEndRange;
    }

    public void setEndRange(final float endRange) {
        this.mEndRange = endRange;
    }

    public int getTickMarkLength() {
        return mTickMarkLength;
    }

    public void setTickMarkLength(final int tickMarkLength) {
        this.mTickMarkLength = tickMarkLength;
    }

    public ArrayList<String> getLabels() {
        return mLabels;
    }

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show on
     * this axis.
     */
    public void setLabels(final ArrayList<String> labels) {
        this.mLabels = labels;
    }

    public ArrayList<Double> getLabelsPosition() {
        return mLabelsPosition;
    }

    /**
     * Stored by reference like the labels, and null until set.
     */
    public void setLabelsPosition(final ArrayList<Double> labelsPosition) {
        this.mLabelsPosition = labelsPosition;
    }

    public String getTickMarksColor() {
        return mTickMarksColor;
    }

    public void setTickMarksColor(final String tickMarksColor) {
        this.mTickMarksColor = tickMarksColor;
    }

    public String getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(final String labelsColor) {
        this.mLabelsColor = labelsColor;
    }

    public float getLabelsFontSize() {
        return mLabelsFontSize;
    }

    public void setLabelsFontSize(final float labelsFontSize) {
        this.mLabelsFontSize = labelsFontSize;
    }

    public boolean isAxisHidden() {
        return mIsAxisHidden;
    }

    public void setAxisHidden(final boolean isAxisHidden) {
        this.mIsAxisHidden = isAxisHidden;
    }

    public boolean isTickMarksHidden() {
        return mIsTickMarksHidden;
    }

    public void setTickMarksHidden(final boolean isTickMarksHidden) {
        this.mIsTickMarksHidden = isTickMarksHidden;
    }

}
