/*
 * Builds a chart image URL by appending query parameters to a StringBuffer that starts with a base
 * URL read from the app configuration. The constructor sets defaults from constants and app
 * resources, and setters change individual settings. chartURLString then appends title, size,
 * grid, series data, axes and fills in that order, delegating to setChartData, setChartAxisData
 * and setChartFills. Most parameters are written only when they carry a non-default or non-empty
 * value. The private helpers turn Base enums into the short codes the parameters use, and numbers
 * are formatted with the US locale.
 */
package de.alrinor.refulog.presentation.components.chart;

import android.content.res.Resources;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.presentation.application.RefulogApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Chart extends Base {

    // intrinsic chart properties
    protected StringBuffer mChartString = new StringBuffer(
            ConfigurationsManager.instance().getAppConfigValueForKey("ChartBaseUrl"));

    private String mTitle;
    /**
     * The defaults are read from resources in the constructor; chartURLString writes a chts title
     * style only when the current color or size differs from them.
     */
    private String mDefaultTitleColor;
    private String mTitleColor;
    private float mDefaultTitleFontSize;
    private float mTitleFontSize;

    private int mWidth;
    private int mHeight;
    private Base.GCMargin mMargin;

    /**
     * A step of 0 on both axes means no chg grid parameter is written; either one above 0 turns
     * the grid on.
     */
    private float mXAxisGridStepSize;
    private float mYAxisGridStepSize;
    private float mGridLineSegmentLength;
    /**
     * The line and blank segment lengths are appended to chg only when either differs from its
     * default of 4.
     */
    private float mGridBlankSegmentLength;

    /**
     * Legend width and height are not parameters of their own; setChartMargins appends them after
     * the margins in chma.
     */
    private int mLegendWidth;
    private int mLegendHeight;
    private Base.GCPosition mLegendPosition;

    private Base.GCDataEncoding mEncoding;
    private ArrayList<ChartData> mChartData;
    private ArrayList<ChartAxis> mChartAxisData;
    private ChartFills mChartFills;
    /**
     * Numbers are formatted with this locale so the decimal separator is always a dot, because
     * commas already separate values inside the parameters and a device locale could use a comma
     * for decimals.
     */
    private Locale mEnLocale;

    /**
     * setChartMargins compares the margin against these defaults, so a margin equal to 5,5,5,25
     * (left, right, top, bottom) writes nothing.
     */
    private static final int DEFAULT_CHART_WIDTH = 320;
    private static final int DEFAULT_CHART_HEIGHT = 360;
    private static final int DEFAULT_TOP_MARGIN = 5;
    private static final int DEFAULT_RIGHT_MARGIN = 5;
    private static final int DEFAULT_BOTTOM_MARGIN = 25;
    private static final int DEFAULT_LEFT_MARGIN = 5;
    private static final int DEFAULT_GRID_LINE_SEGMENT_LENGTH = 4;
    private static final int DEFAULT_GRID_BLANK_SEGMENT_LENGTH = 4;

    /**
     * Reads the default title color and size from the application's resources, so the application
     * context must be available when a chart is created.
     */
    public Chart() {
        final Resources res = RefulogApplication.getAppContext().getResources();
        // The resource integer is printed as six lowercase hex digits, for example 255 becomes
        // "0000ff", and is compared as a string in chartURLString.
        this.mDefaultTitleColor = String.format("%06x",
                res.getInteger(R.integer.plantDetails_chart_defaultColor));
        this.mDefaultTitleFontSize = res.getInteger(R.integer.plantDetails_chart_defaultFontSize);

        mTitleColor = mDefaultTitleColor;
        mTitleFontSize = mDefaultTitleFontSize;

        mWidth = DEFAULT_CHART_WIDTH;
        mHeight = DEFAULT_CHART_HEIGHT;
        mEncoding = Base.GCDataEncoding.GCTextEncoding;
        mLegendPosition = Base.GCPosition.GCPositionRight;
        mXAxisGridStepSize = 0.f;
        mYAxisGridStepSize = 0.f;
        mGridLineSegmentLength = DEFAULT_GRID_LINE_SEGMENT_LENGTH;
        mGridBlankSegmentLength = DEFAULT_GRID_BLANK_SEGMENT_LENGTH;
        mMargin = new Base.GCMargin(DEFAULT_LEFT_MARGIN, DEFAULT_RIGHT_MARGIN,
                DEFAULT_TOP_MARGIN, DEFAULT_BOTTOM_MARGIN);
        mEnLocale = Locale.US;
    }

    /**
     * Maps the data encoding to its one-letter prefix for chd; a null encoding gives null, so
     * setChartData writes the values with no prefix at all.
     */
    private String getEncodingString(Base.GCDataEncoding encoding) {
        if (encoding == null) {
            return null;
        }

        String paramString = null;

        switch (encoding) {
            case GCSimpleEncoding:
                paramString = "s";
                break;
            case GCExtendedEncoding:
                paramString = "e";
                break;
            case GCTextEncoding:
                paramString = "t";
                break;
            default:
                break;
        }

        return paramString;
    }

    /**
     * Only left, top and bottom have codes; right and null give null, so setChartData writes no
     * chdlp parameter for them.
     */
    private String getPositionString(Base.GCPosition position) {
        if (position == null) {
            return null;
        }

        String paramString = null;

        switch (position) {
            case GCPositionLeft:
                paramString = "l";
                break;
            case GCPositionTop:
                paramString = "t";
                break;
            case GCPositionBottom:
                paramString = "b";
                break;
            default:
                break;
        }

        return paramString;
    }

    /**
     * Maps an axis position to its chxt letter, covering all four sides; null gives null.
     */
    private String getAxisString(Base.GCPosition position) {
        if (position == null) {
            return null;
        }

        String paramString = null;

        switch (position) {
            case GCPositionLeft:
                paramString = "y";
                break;
            case GCPositionTop:
                paramString = "t";
                break;
            case GCPositionBottom:
                paramString = "x";
                break;
            case GCPositionRight:
                paramString = "r";
                break;
            default:
                break;
        }

        return paramString;
    }

    /**
     * Maps a marker type to its code for the chm parameter; null gives null.
     */
    private String getMarkerString(Base.GCMarkerType type) {
        if (type == null) {
            return null;
        }

        String paramString = null;

        switch (type) {
            case GCSquare:
                paramString = "s";
                break;
            case GCDiamond:
                paramString = "d";
                break;
            case GCCircle:
                paramString = "o";
                break;
            case GCCross:
                paramString = "c";
                break;
            case GCNumber:
                paramString = "N";
                break;
            default:
                break;
        }

        return paramString;
    }

    /**
     * Writes the series parameters in a fixed order: values (chd), colors (chco), scaling (chds),
     * legend (chdl, chdlp), then margins via setChartMargins, then markers (chm). It returns early
     * when the list is null or empty.
     */
    private void setChartData() {
        if (null == mChartData) return;

        final int dataCount = mChartData.size();

        if (dataCount == 0) return;

        // At most two fraction digits, at least one integer digit and no grouping: 3.14159 becomes
        // "3.14", 0.5 stays "0.5" and 12345 prints without a separator.
        final NumberFormat fmt = NumberFormat.getInstance(mEnLocale);
        fmt.setMaximumFractionDigits(2);
        fmt.setMinimumIntegerDigits(1);
        fmt.setGroupingUsed(false);

        // =========== Data
        final StringBuilder dataString = new StringBuilder("chd=");
        String encodingString = getEncodingString(mEncoding);
        // Null entries are skipped when counting, so they count as visible series.
        int nHiddenCount = 0;
        for (final ChartData data : mChartData) {
            if (null == data) continue;
            if (data.isDataHidden())
                ++nHiddenCount;
        }
        if (encodingString != null) {
            // With text encoding, three series and one hidden, the prefix is "t2:", telling the
            // chart how many series to draw; with none hidden it is just "t:".
            if (nHiddenCount > 0) {
                dataString.append(String.format("%s%d%s", encodingString, (dataCount - nHiddenCount), ":"));
            } else {
                dataString.append(String.format("%s%s", encodingString, ":"));
            }
        }
        // Records the length after the prefix so the check below can tell whether any series added
        // values.
        int len = dataString.length();
        if (nHiddenCount > 0) {
            // hidden series go to the end
            Collections.sort(mChartData, new Comparator<ChartData>() {
                @Override
                public int compare(final ChartData o1, final ChartData o2) {
                    final boolean h1 = o1 != null && o1.isDataHidden();
                    final boolean h2 = o2 != null && o2.isDataHidden();
                    if (h1 == h2) return 0;
                    return h1 ? 1 : -1;
                }
            });
        }
        // Series are joined with "|" and values with ",". A series with no data writes a single
        // VALUE_NOT_AVAILABLE, and so does each null value, so [1.5, null, 2] gives
        // "1.5,<VALUE_NOT_AVAILABLE>,2".
        for (int i = 0; i < dataCount; ++i) {
            final ChartData data = mChartData.get(i);
            if (null == data) continue;
            final ArrayList<Double> da = data.getData();
            if (null == da || da.size() == 0) {
                dataString.append(String.format("%d", VALUE_NOT_AVAILABLE));
            } else {
                for (final Double d : da) {
                    if (d == null) {
                        dataString.append(String.format("%d%s", VALUE_NOT_AVAILABLE, ","));
                        continue;
                    }
                    dataString.append(String.format("%s%s", fmt.format(d), ","));
                }
                // Drops the comma left after the last value of the series.
                dataString.deleteCharAt(dataString.length() - 1);
            }
            if (i < dataCount - 1) {
                dataString.append(String.format("%s", "|"));
            }
        }

        if (dataString.length() > len) {
            mChartString.append(String.format("%s%s", dataString, "&"));
        }

        // =========== Colors
        mChartString.append(String.format("%s", "chco="));
        // Colors are joined with commas; a series whose color is null adds nothing.
        for (int i = 0; i < dataCount; ++i) {
            final ChartData data = mChartData.get(i);
            if (null == data) continue;
            if (data.getColor() != null) {
                mChartString.append(String.format("%s", data.getColor()));

                if (i < dataCount - 1) {
                    mChartString.append(String.format("%s", ","));
                }
            }
        }
        mChartString.append(String.format("%s", "&"));

        // =========== Scaling
        mChartString.append(String.format("%s", "chds="));
        // Each series adds a min,max pair, hidden ones included, so series scaled 0–100 and 10–50
        // give "chds=0,100,10,50".
        for (int i = 0; i < dataCount; ++i) {
            final ChartData data = mChartData.get(i);
            if (data != null) {
                mChartString.append(String.format("%s%s%s",
                        fmt.format(data.getMinScale()), ",", fmt.format(data.getMaxScale())));
                if (i < dataCount - 1) {
                    mChartString.append(String.format("%s", ","));
                }
            }
        }
        mChartString.append(String.format("%s", "&"));

        // =========== Legend
        StringBuilder legendString = new StringBuilder("chdl=");
        // Spaces in legend names become "+" and newlines become "|", so "Max temp" is written as
        // "Max+temp".
        for (int i = 0; i < dataCount; ++i) {
            final ChartData data = mChartData.get(i);
            if (null == data) continue;
            if (data.getLegendName() != null) {
                legendString.append(String.format("%s", data.getLegendName()
                        .replaceAll(" ", "+")
                        .replaceAll("\n", "|")
                ));
            }
            if (i < dataCount - 1) {
                legendString.append(String.format("%s", "|"));
            }
        }

        // With three series and no names the string is only "chdl=||", whose length is
        // "chdl=".length() + 2, so neither the legend nor its position is written unless at least
        // one name adds text.
        if (legendString.length() > ("chdl=".length() + dataCount - 1)) {
            mChartString.append(String.format("%s%s", legendString, "&"));
        }
        String legendPosString = getPositionString(mLegendPosition);
        if ((legendPosString != null && !legendPosString.equals(""))
                && ((legendString.length() > ("chdl=".length() + dataCount - 1)))) {
            mChartString.append(String.format("%s%s%s", "chdlp=", legendPosString, "&"));
        }

        // ======== Margins + Legend size
        setChartMargins();

        // ========= Markers
        StringBuilder markerString = new StringBuilder("chm=");
        // Each marker writes type, color, series index, range and size, followed by "|". The index
        // is the position after the hidden-series sort.
        for (int i = 0; i < dataCount; ++i) {
            final ChartData data = mChartData.get(i);
            if (null == data) continue;
            if (data.getMarker() != null) {
                Markers marker = data.getMarker();
                String markerType = getMarkerString(marker.getMarkerType());
                StringBuilder markerRange = new StringBuilder();
                // A range is written only when both points are 0 or more; otherwise -1 is written
                // in its place.
                if ((marker.getStartPoint() >= 0) && (marker.getEndPoint() >= 0)) {
                    markerRange.append(String.format("%d%s%d",
                            marker.getStartPoint(), ":", marker.getEndPoint()));
                } else {
                    markerRange.append(String.format("%d", -1));
                }

                // For example, a circle marker colored ff0000 on series 1 from point 2 to 5 with
                // size 6 becomes "o,ff0000,1,2:5,6".
                markerString.append(String.format("%s%s%s%s%d%s%s%s%d",
                        markerType, ",", marker.getColor(), ",", i, ",", markerRange,
                        ",", marker.getSize()));

                markerString.append(String.format("%s", "|"));
            }
        }

        // The trailing "|" after the last marker is cut off before chm is appended.
        if (markerString.length() > ("chm=".length())) {
            markerString = new StringBuilder(markerString.substring(0,
                    (markerString.length() > 0) ? markerString.length() - 1 : 0));
            mChartString.append(String.format("%s%s", markerString, "&"));
        }
    }

    /**
     * Writes chma as left,right,top,bottom, then an optional "|width,height" for the legend, and
     * appends it only if either part added text.
     */
    private void setChartMargins() {
        StringBuilder marginString = new StringBuilder("chma=");

        // Margins equal to the defaults are left out, so with default margins and a legend of 80
        // by 40 the result is "chma=|80,40".
        if ((mMargin.top != DEFAULT_TOP_MARGIN) || (mMargin.right != DEFAULT_RIGHT_MARGIN)
                || (mMargin.bottom != DEFAULT_BOTTOM_MARGIN)
                || (mMargin.left != DEFAULT_LEFT_MARGIN)) {
            marginString.append(String.format("%d%s%d%s%d%s%d", mMargin.left, ",",
                    mMargin.right, ",", mMargin.top, ",", mMargin.bottom));
        }

        // A height needs the width in front of it, so the pair is written whenever the height is
        // positive; a width alone gives "|80".
        if (mLegendHeight > 0) {
            marginString.append(String.format("%s%d%s%d", "|", mLegendWidth, ",", mLegendHeight));
        } else if (mLegendWidth > 0) {
            marginString.append(String.format("%s%d", "|", mLegendWidth));
        }
        if (marginString.length() > ("chma=".length())) {
            mChartString.append(String.format("%s%s", marginString, "&"));
        }
    }

    /**
     * Writes axis labels (chxl), label positions (chxp), ranges (chxr), styles (chxs), tick
     * lengths (chxtc) and axis types (chxt). Each axis is referred to by its index in
     * mChartAxisData, and null entries are skipped.
     */
    private void setChartAxisData() {
        if (null == mChartAxisData) return;

        final int axisCount = mChartAxisData.size();

        if (axisCount == 0) return;

        // Label positions keep up to four fraction digits, so 12.34567 is written as "12.3457".
        final NumberFormat fmt = NumberFormat.getInstance(mEnLocale);
        fmt.setMaximumFractionDigits(4);
        fmt.setMinimumIntegerDigits(1);
        fmt.setGroupingUsed(false);

        // ========= Labels
        StringBuilder axisString = new StringBuilder("chxl=");
        // Null labels still add a "|", which keeps the slots in place: labels ["Jan", null, "Mar"]
        // on axis 0 build "Jan||Mar|", and after the trim this becomes "0:|Jan||Mar".
        for (int i = 0; i < axisCount; ++i) {
            final ChartAxis axis = mChartAxisData.get(i);
            if (null == axis) continue;

            if (axis.getLabels() != null) {
                StringBuilder labels = new StringBuilder();
                final int labelsCount = axis.getLabels().size();
                for (int j = 0; j < labelsCount; ++j) {
                    if (axis.getLabels().get(j) == null) {
                        labels.append(String.format("%s", "|"));
                    } else {
                        labels.append(String.format("%s%s", axis.getLabels().get(j), "|"));
                    }
                }
                axisString.append(String.format("%d%s%s%s", i, ":",
                        "|", labels.substring(0, (labels.length() > 0) ? labels.length() - 1 : 0)));

                if (i < axisCount - 1) {
                    axisString.append(String.format("%s", "|"));
                }
            }
        }

        if (axisString.length() != ("chxl=".length())) {
            mChartString.append(String.format("%s%s", axisString, "&"));
        }

        // =========== Label positions
        axisString = new StringBuilder("chxp=");
        // Null positions leave an empty slot between commas; the trailing comma is trimmed before
        // the axis index is prefixed, so positions 0 and 50 on axis 1 give "1,0,50".
        for (int i = 0; i < axisCount; ++i) {
            final ChartAxis axis = mChartAxisData.get(i);
            if (null == axis) continue;

            if (axis.getLabelsPosition() != null) {
                StringBuilder labelPositions = new StringBuilder();
                final int labelsPosCount = axis.getLabelsPosition().size();
                for (int j = 0; j < labelsPosCount; ++j) {
                    if (axis.getLabelsPosition().get(j) == null) {
                        labelPositions.append(String.format("%s", ","));
                    } else {
                        labelPositions.append(String.format("%s%s",
                                fmt.format(axis.getLabelsPosition().get(j)), ","));
                    }
                }
                axisString.append(String.format("%d%s%s",
                        i, ",", labelPositions.substring(0,
                            (labelPositions.length() > 0) ? labelPositions.length() - 1 : 0)));

                if (i < axisCount - 1)
                    axisString.append(String.format("%s", "|"));
            }
        }

        if (axisString.length() != ("chxp=".length())) {
            mChartString.append(String.format("%s%s", axisString, "&"));
        }

        // ========== Axis min/max
        mChartString.append(String.format("%s", "chxr="));
        // Ranges use two fraction digits, so an axis 0 from 0 to 37.5 writes "0,0,37.5".
        fmt.setMaximumFractionDigits(2);
        for (int i = 0; i < axisCount; ++i) {
            final ChartAxis axis = mChartAxisData.get(i);
            if (null == axis) continue;
            mChartString.append(String.format("%d%s%s%s%s",
                    i, ",", fmt.format(axis.getStartRange()),
                    ",", fmt.format(axis.getEndRange())));
            if (i < axisCount - 1) {
                mChartString.append(String.format("%s", "|"));
            }
        }
        mChartString.append(String.format("%s", "&"));

        // ======== Label styles
        mChartString.append(String.format("%s", "chxs="));
        for (int i = 0; i < axisCount; ++i) {
            final ChartAxis axis = mChartAxisData.get(i);
            if (null == axis) continue;
            StringBuilder tickAndAxisData = new StringBuilder();
            // The style code is "lt" for an axis with tick marks, "l" for an axis without them,
            // and "_" for a hidden axis.
            if (!axis.isAxisHidden()) {
                tickAndAxisData.append(String.format("%s", "l"));

                if (!axis.isTickMarksHidden()) {
                    tickAndAxisData.append(String.format("%s", "t"));
                }
            } else {
                tickAndAxisData.append(String.format("%s", "_"));
            }

            final NumberFormat nf = NumberFormat.getInstance(mEnLocale);
            nf.setMinimumIntegerDigits(1);
            nf.setMaximumFractionDigits(1);
            nf.setGroupingUsed(false);

            // The format is index, label color, font size, a fixed 0, the style code and the tick
            // color. The font size is rounded to one decimal, so 11.25 prints as "11.2" under the
            // format's default half-even rounding.
            mChartString.append(String.format("%d%s%s%s%s%s%d%s%s%s%s",
                    i, ",", axis.getLabelsColor(), ",",
                    nf.format(axis.getLabelsFontSize()),
                    ",", (0), ",", tickAndAxisData, ",", axis.getTickMarksColor()));

            if (i < axisCount - 1) {
                mChartString.append(String.format("%s", "|"));
            }
        }
        mChartString.append(String.format("%s", "&"));

        // ======== Tick mark length
        StringBuilder tickString = new StringBuilder("chxtc=");
        // Only axes with a non-zero tick length are written, and chxtc is left out when none has
        // one.
        for (int i = 0; i < axisCount; ++i) {
            final ChartAxis axis = mChartAxisData.get(i);
            if (null == axis) continue;
            if (axis.getTickMarkLength() != 0) {
                tickString.append(String.format("%d%s%d", i, ",", axis.getTickMarkLength()));
                if (i < axisCount - 1) {
                    tickString.append(String.format("%s", "|"));
                }
            }
        }
        if (tickString.length() > ("chxtc=".length())) {
            mChartString.append(String.format("%s%s", tickString, "&"));
        }

        // ========= Axis types
        StringBuilder axisPositionType = new StringBuilder("chxt=");
        // A type letter is written for each non-null axis, for example "chxt=x,y" for a bottom
        // axis followed by a left axis.
        for (int i = 0; i < axisCount; ++i) {
            final ChartAxis axis = mChartAxisData.get(i);
            if (null == axis) continue;
            axisPositionType.append(String.format("%s", getAxisString(axis.getAxisPosition())));

            if (i < axisCount - 1) {
                axisPositionType.append(String.format("%s", ","));
            }
        }
        if (axisPositionType.length() > ("chxt=".length())) {
            mChartString.append(String.format("%s%s", axisPositionType, "&"));
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(String mTitleColor) {
        this.mTitleColor = mTitleColor;
    }

    public float getTitleFontSize() {
        return mTitleFontSize;
    }

    public void setTitleFontSize(float mTitleFontSize) {
        this.mTitleFontSize = mTitleFontSize;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public Base.GCMargin getMargin() {
        return mMargin;
    }

    /**
     * The margin object is stored as given, and setChartMargins reads its fields only when the URL
     * is built.
     */
    public void setMargin(Base.GCMargin mMargin) {
        this.mMargin = mMargin;
    }

    public float getxAxisGridStepSize() {
        return mXAxisGridStepSize;
    }

    public void setxAxisGridStepSize(float mxAxisGridStepSize) {
        this.mXAxisGridStepSize = mxAxisGridStepSize;
    }

    public float getyAxisGridStepSize() {
        return mYAxisGridStepSize;
    }

    public void setyAxisGridStepSize(float myAxisGridStepSize) {
        this.mYAxisGridStepSize = myAxisGridStepSize;
    }

    public float getGridLineSegmentLength() {
        return mGridLineSegmentLength;
    }

    public void setGridLineSegmentLength(float mGridLineSegmentLength) {
        this.mGridLineSegmentLength = mGridLineSegmentLength;
    }

    public float getGridBlankSegmentLength() {
        return mGridBlankSegmentLength;
    }

    public void setGridBlankSegmentLength(float mGridBlankSegmentLength) {
        this.mGridBlankSegmentLength = mGridBlankSegmentLength;
    }

    public ArrayList<ChartData> getChartData() {
        return mChartData;
    }

    /**
     * The list is stored by reference, so building the URL can reorder it when any series is
     * hidden.
     */
    public void setChartData(ArrayList<ChartData> mChartData) {
        this.mChartData = mChartData;
    }

    public ArrayList<ChartAxis> getChartAxisData() {
        return mChartAxisData;
    }

    public void setChartAxisData(ArrayList<ChartAxis> mChartAxisData) {
        this.mChartAxisData = mChartAxisData;
    }

    public int getLegendWidth() {
        return mLegendWidth;
    }

    public void setLegendWidth(int mLegendWidth) {
        this.mLegendWidth = mLegendWidth;
    }

    public int getLegendHeight() {
        return mLegendHeight;
    }

    public void setLegendHeight(int mLegendHeight) {
        this.mLegendHeight = mLegendHeight;
    }

    public Base.GCPosition getLegendPosition() {
        return mLegendPosition;
    }

    public void setLegendPosition(Base.GCPosition mLegendPosition) {
        this.mLegendPosition = mLegendPosition;
    }

    public Base.GCDataEncoding getEncoding() {
        return mEncoding;
    }

    public void setEncoding(Base.GCDataEncoding mEncoding) {
        this.mEncoding = mEncoding;
    }

    public ChartFills getChartFills() {
        return mChartFills;
    }

    public void setChartFills(ChartFills mChartFills) {
        this.mChartFills = mChartFills;
    }

    /**
     * Writes chf from mChartFills and needs it to be non-null; chartURLString checks this before
     * calling. "chf=" is 4 characters long, so a length above 4 means a fill part was added.
     */
    public void setChartFills() {
        StringBuilder tempFill = new StringBuilder("chf=");

        // A non-empty transparency adds an "a" part using the solid-fill code, ahead of any
        // background part.
        if ((mChartFills.getTransparency() != null) && (!mChartFills.getTransparency().equals(""))) {
            tempFill.append(String.format("%s%s%s%s%s",
                    "a", ",", ChartFills.stringForFills(Base.GCFills.GCSolidFill), ",",
                    mChartFills.getTransparency()));
        }

        if (mChartFills.getBackgroundFill() != Base.GCFills.GCValueNotAvailable) {
            // A "|" separates the background part from the transparency part when both are
            // present.
            if (tempFill.length() > 4) {
                tempFill.append(String.format("%s", "|"));
            }

            if (Base.GCFills.GCSolidFill == mChartFills.getBackgroundFill()) {
                tempFill.append(String.format("%s%s%s%s%s", "bg", ",",
                        ChartFills.stringForFills(Base.GCFills.GCSolidFill), ",", mChartFills.getSolidColor()));
            } else if (Base.GCFills.GCLinearGradient == mChartFills.getBackgroundFill()) {
                // The angle is reduced modulo CHART_BACKGROUND_MAX_ANGLE before it is written, so
                // it stays below that bound.
                tempFill.append(String.format("%s%s%s%s%d%s%s",
                        "bg", ",", ChartFills.stringForFills(Base.GCFills.GCLinearGradient), ",",
                        mChartFills.getAngle() % CHART_BACKGROUND_MAX_ANGLE, ",", ChartFills.stringFromLinearGradientColors(mChartFills.getBackgroundColors())));
            } else if (Base.GCFills.GCLinearStripes == mChartFills.getBackgroundFill()) {
                tempFill.append(String.format("%s%s%s%s%d%s%s",
                        "bg", ",", ChartFills.stringForFills(Base.GCFills.GCLinearStripes), ",",
                        mChartFills.getAngle() % CHART_BACKGROUND_MAX_ANGLE, ",", mChartFills.stringFromLinearStripesColors(mChartFills.getAreaColors())));
            }
        }

        if (tempFill.length() > 4)
            mChartString.append(String.format("%s%s", tempFill, "&"));
    }

    /**
     * Appends to mChartString rather than rebuilding it, so the buffer holds the base URL plus
     * everything earlier calls appended. The title follows the same rules as legend names: spaces
     * become "+" and newlines become "|".
     */
    protected void chartURLString() {
        if ((mTitle != null) && (!mTitle.equals(""))) {
            mChartString.append(String.format("%s%s%s", "chtt=",
                    mTitle.replaceAll(" ", "+")
                            .replaceAll("\n", "|"), "&"));

            final NumberFormat nf = NumberFormat.getInstance(mEnLocale);
            nf.setMinimumIntegerDigits(1);
            nf.setMaximumFractionDigits(1);
            nf.setGroupingUsed(false);

            // Title color and size are written only when either differs from the resource
            // defaults; the size is formatted with one decimal.
            if ((!mTitleColor.equals(mDefaultTitleColor)) || mTitleFontSize != mDefaultTitleFontSize) {
                mChartString.append(String.format("%s%s%s%s%s", "chts=",
                        mTitleColor, ",", nf.format(mTitleFontSize),
                        "&"));
            }
        }

        // Size is written only when both sides are positive, for example "chs=320x360" with the
        // defaults.
        if (mWidth > 0 && mHeight > 0) {
            mChartString.append(String.format("%s%d%s%d%s",
                    "chs=", mWidth, "x", mHeight, "&"));
        }

        if ((mXAxisGridStepSize > 0) || (mYAxisGridStepSize > 0)) {
            NumberFormat nf = NumberFormat.getInstance(mEnLocale);
            nf.setMaximumFractionDigits(3);
            nf.setMinimumIntegerDigits(1);
            nf.setGroupingUsed(false);

            // Converting through BigDecimal keeps the float's exact binary value, and flooring to
            // three places then keeps small errors from rounding up: 0.7f is slightly below 0.7
            // and so becomes "0.699", while 12.5f becomes "12.500".
            final BigDecimal xStep = new BigDecimal(mXAxisGridStepSize).setScale(3, RoundingMode.FLOOR);
            final BigDecimal yStep = new BigDecimal(mYAxisGridStepSize).setScale(3, RoundingMode.FLOOR);

            mChartString.append(String.format("%s%s%s%s", "chg=",
                    xStep.toPlainString(), ",", yStep.toPlainString()));

            if ((mGridLineSegmentLength != DEFAULT_GRID_LINE_SEGMENT_LENGTH) || (mGridBlankSegmentLength != DEFAULT_GRID_BLANK_SEGMENT_LENGTH)) {
                mChartString.append(String.format("%s%s%s%s", ",", nf.format(mGridLineSegmentLength), ",",
                        nf.format(mGridBlankSegmentLength)));
            }
            mChartString.append(String.format("%s", "&"));
        }

        // Series, axes and fills are appended last and only when set, each by its own helper.
        if (mChartData != null)
            setChartData();

        if (mChartAxisData != null)
            setChartAxisData();

        if (mChartFills != null)
            setChartFills();
    }

}
