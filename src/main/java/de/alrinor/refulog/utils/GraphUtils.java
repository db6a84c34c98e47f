package de.alrinor.refulog.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.data.StatisticsData;
import de.alrinor.refulog.logic.DataTypeManager;
import de.alrinor.refulog.logic.GraphManager;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.chart.BarChart;
import de.alrinor.refulog.presentation.components.chart.Base;
import de.alrinor.refulog.presentation.components.chart.Chart;
import de.alrinor.refulog.presentation.components.chart.ChartAxis;
import de.alrinor.refulog.presentation.components.chart.ChartData;
import de.alrinor.refulog.presentation.components.chart.ChartFills;
import de.alrinor.refulog.presentation.components.chart.LineChart;
import de.alrinor.refulog.presentation.components.chart.Markers;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * @class GraphUtils
 * @description GraphUtils Class is used to perform operations on Graph data which is then
 * displayed onto the screen.
 */
public class GraphUtils {

    /**
     * Minimum spacing passed to filterGraphPoints and the fallback day interval: 600 seconds, the
     * unit the 3600-per-hour label arithmetic below relies on.
     */
    private static final int GRAPH_POINTS_MIN_INTERVAL_TIME = 10 * 60;
    /**
     * The day axis gets six labels three hours apart from 06:00: 06:00, 09:00, 12:00, 15:00, 18:00
     * and 21:00.
     */
    private static final int DAY_CHART_X_AXIS_INTERVAL = 3, DAY_CHART_X_AXIS_START_HOUR = 6;

    private Activity mActivity;
    private TextView mGraphTitle;
    private ChartFills mChartBackground;
    private Constants.SolarObjects mCurrentSolarObjectType;

    /**
     * The background fill is created once here and shared by every chart this instance builds.
     */
    public GraphUtils(Activity activity, TextView graphTitle, Constants.SolarObjects currentSolarObjectType) {

        mActivity = activity;
        mGraphTitle = graphTitle;
        mCurrentSolarObjectType = currentSolarObjectType;
        mChartBackground =  new ChartFills();
        mChartBackground.setBackgroundFill(Base.GCFills.GCSolidFill);
    }

    /**
     * Afterwards setGraphTitle returns at once. The chart builders and the size methods still
     * dereference mActivity, so they must not be called after this.
     */
    public void clearActivityLink() {

        mActivity = null;
        mGraphTitle = null;
        mCurrentSolarObjectType = null;
    }

    /**
     * Method to get the graph datetime points.
     * @param dataList The list of datapoints.
     * @return The list date time points.
     */
    public ArrayList<Double> getGraphPointsDateTime( ArrayList< StatisticsData> dataList ) {

        ArrayList<Double> graphPointsDateTime;
        // A null list gives null and an empty list gives an empty list. Otherwise there is one
        // timestamp per entry, in list order.
        if (dataList == null) return null;
        graphPointsDateTime = new ArrayList<Double>();
        for (StatisticsData data : dataList) {
            graphPointsDateTime.add(Double.valueOf(data.getUnixDateTime()));
        }
        return graphPointsDateTime;
    }

    /**
     * Method to set line chart for the day screen.
     */
    public void setDayChart() {

        // getDayData also stores the day interval time in GraphManager. That value is read back
        // just below, so this call has to come first.
        ArrayList<ArrayList<Double>> allDataPoints = getDayData();

        // Set line chart properties
        LineChart lineChart = new LineChart();
        lineChart.setWidth(getChartWidth());
        lineChart.setHeight(getChartHeight());
        lineChart.setChartFills(mChartBackground);

        // Data sets that came back null were skipped, so this count can be smaller than
        // GraphManager's and indices need not match.
        int numberOfDataSets = allDataPoints.size();
        ArrayList<ChartData> chartDataList = new ArrayList<ChartData>(numberOfDataSets);
        // Both limits start at zero, so the y-axis range always includes zero, even when all
        // values are positive or all negative.
        double yAxisMax = 0;
        double yAxisMin = 0;

        // Set line chart data properties
        int dayIntervalTime = GraphManager.instance().getDayGraphIntervalTime();
        int maxNumValues = GraphManager.instance().getMaxNumberOfValues(Constants.StatisticsObjInterval.SI_DAY);

        for (ArrayList<Double> dataPoints : allDataPoints) {
            ChartData chartData = new ChartData();
            chartData.setData(dataPoints);
            // Get line colors
            String lineColor = String.format("%06x",
                    RefulogApplication.getAppContext().getResources()
                    .getInteger(R.integer.plantDetails_chart_dayChart_lineColor));
            // The colour resource is written as lowercase hex without a leading '#', padded to at
            // least six digits, so 0x00ff00 becomes "00ff00".
            chartData.setColor(lineColor);
            if (!dataPoints.isEmpty()) {
                // -9999 is below zero, so it can never raise yAxisMax.
                double maxValue = Collections.max(dataPoints);
                if (maxValue > yAxisMax) {
                    yAxisMax = maxValue;
                }
                // StatisticsComparator orders -9999 after every other value, so this returns the
                // smallest real value. Only a set holding nothing but -9999 returns -9999, and the
                // check below ignores it.
                double minValue = Collections.min(dataPoints, new StatisticsComparator());
                if (minValue < yAxisMin && minValue != Constants.DEFAULT_PADDING_VALUE) {
                    yAxisMin = minValue;
                }
            }
            chartDataList.add(chartData);
        }
        lineChart.setChartData(chartDataList);

        // Add day graph time point labels
        float maxTimePoint = (float) (101.0 / maxNumValues);
        // Six equal grid columns of 16.67 percent, one per time label.
        double timeGridInterval = 100.0f / 6;
        lineChart.setxAxisGridStepSize((float) timeGridInterval);
        ArrayList<Double> dayLabelPosition = new ArrayList<Double>();
        ArrayList<String> dayLabels = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            // Get the labels
            dayLabels.add(String.format("%02d:00", i * DAY_CHART_X_AXIS_INTERVAL + DAY_CHART_X_AXIS_START_HOUR));
            // Get label positions
            dayLabelPosition.add((double) ((i * 18 + (Constants.SECONDS_IN_HOUR / dayIntervalTime)) * maxTimePoint)); // Each label time point
        }

        // formatChartYAxis writes the min and max scale into every ChartData and sets the graph
        // title, so chartDataList must be complete before the axis is formatted.
        ChartAxis yAxis = new ChartAxis();
        yAxis.setAxisPosition(Base.GCPosition.GCPositionLeft);
        // Y-Axis grid step size
        formatChartYAxis(lineChart, yAxis, chartDataList, yAxisMax, yAxisMin);
        // Add style to the left axis
        setAxisStyle(yAxis);
        // Bottom axis with the time labels
        ChartAxis xAxis = new ChartAxis();
        xAxis.setAxisPosition(Base.GCPosition.GCPositionBottom);
        // Labels and positions are parallel lists of six entries each.
        xAxis.setLabels(dayLabels);
        xAxis.setLabelsPosition(dayLabelPosition);

        // Add style to the xAxis labels
        setAxisStyle(xAxis);
        ArrayList< ChartAxis> chartAxisArray = new ArrayList< ChartAxis>();
        chartAxisArray.add(yAxis);
        chartAxisArray.add(xAxis);
        lineChart.setChartAxisData(chartAxisArray);

        GraphManager.instance().getChart(lineChart.getLineChartURLString());
    }

    /**
     * Method to set bar chart for month screens.
     */
    public void setMonthChart() {

        ArrayList<ArrayList<Double>> allDataPoints = getOtherData(Constants.StatisticsObjInterval.SI_MONTH);

        // Set Bar Chart properties.
        BarChart barChart = new BarChart();
        barChart.setWidth(getChartWidth());
        barChart.setHeight(getChartHeight());
        barChart.setChartFills(mChartBackground);

        // Add N days to x-axis.
        int maxNumValues = GraphManager.instance().getMaxNumberOfValues(Constants.StatisticsObjInterval.SI_MONTH);
        // One grid slot per value, in percent; for example, 31 values give about 3.226 percent.
        float xAxisGridStepSize = (float) (100.0 / maxNumValues);
        // The step set below is 5.5 slots, so 31 values give 3.226 * 5.5 ≈ 17.74 percent.
        double xAxisLabelPadding = 5.0f * xAxisGridStepSize;
        // Center values in the chart
        barChart.setxAxisGridStepSize((float) (xAxisLabelPadding + xAxisGridStepSize / 2.0));

        int numberOfDataSets = allDataPoints.size();
        ArrayList<ChartData> chartDataList = new ArrayList< ChartData>(numberOfDataSets);
        double yAxisMax = 0;
        double yAxisMin = 0;
        for (ArrayList<Double> dataPoints : allDataPoints) {

            ChartData chartData = new ChartData();
            chartData.setData(dataPoints);
            // Get bar colors
            String barColor = String.format("%06x",
                    RefulogApplication.getAppContext().getResources()
                    .getInteger(R.integer.plantDetails_chart_monthChart_barColor));
            chartData.setColor(barColor);
            // Get maximum and minimum value from the chart data
            if (!dataPoints.isEmpty()) {
                double maxValue = Collections.max(dataPoints);
                if (maxValue > yAxisMax) {
                    yAxisMax = maxValue;
                }
                double minValue = Collections.min(dataPoints, new StatisticsComparator());
                if (minValue < yAxisMin && minValue != Constants.DEFAULT_PADDING_VALUE) {
                    yAxisMin = minValue;
                }
            }
            chartDataList.add(chartData);
        }
        barChart.setChartData(chartDataList);

        ArrayList<String> monthLabels = new ArrayList< String>();
        for (int i = 0; i < maxNumValues; i++) {
            // Day labels run from "1" to maxNumValues.
            monthLabels.add(String.format("%d", i + 1));
        }
        ArrayList< ChartAxis> chartAxisArray = new ArrayList< ChartAxis>();
        // Add style to the left axis
        ChartAxis yAxis = new ChartAxis();
        yAxis.setAxisPosition(Base.GCPosition.GCPositionLeft);
        // Y-Axis grid step size
        formatChartYAxis(barChart, yAxis, chartDataList, yAxisMax, yAxisMin);
        setAxisStyle(yAxis);
        chartAxisArray.add(yAxis);
        // Ten or more labels are split into two alternating rows, and each row becomes its own
        // bottom axis.
        for (ArrayList<String> labels : formatAxisLabels(monthLabels)) {
            ChartAxis monthXAxis = new ChartAxis();
            monthXAxis.setAxisPosition(Base.GCPosition.GCPositionBottom);
            monthXAxis.setLabels(labels);
            setAxisStyle(monthXAxis);
            chartAxisArray.add(monthXAxis);
        }

        barChart.setChartAxisData(chartAxisArray);

        GraphManager.instance().getChart(barChart.getBarChartURLString());
    }

    /**
     * Method to set bar chart for year screens.
     */
    public void setYearChart() {

        ArrayList<ArrayList<Double>> allDataPoints = getOtherData(Constants.StatisticsObjInterval.SI_YEAR);

        // Set Bar Chart properties
        BarChart barChart = new BarChart();
        barChart.setWidth(getChartWidth());
        barChart.setHeight(getChartHeight());
        barChart.setChartFills(mChartBackground);

        // Add N months to x-axis
        double xAxisGridStepSize = 2 * (100.0f / Constants.MONTHS_IN_YEAR);
        double xAxisLabelPadding = (100.0f / Constants.MONTHS_IN_YEAR) / 2;
        // The grid step is 2.5 month slots: 2 * 8.33 + 4.17 = 20.83 percent.
        xAxisGridStepSize += xAxisLabelPadding;
        // Center values in the chart
        barChart.setxAxisGridStepSize((float) xAxisGridStepSize);

        int numberOfDataSets = allDataPoints.size();
        ArrayList<ChartData> chartDataList = new ArrayList< ChartData>(numberOfDataSets);
        double yAxisMax = 0;
        double yAxisMin = 0;

        for (int k = 0; k < numberOfDataSets; k++) {

            ChartData chartData = new ChartData();
            chartData.setData(allDataPoints.get(k));
            // Get bar chart colors
            String barColor = String.format("%06x",
                    RefulogApplication.getAppContext().getResources()
                    .getInteger(R.integer.plantDetails_chart_yearChart_barColor));
            chartData.setColor(barColor);
            // Compute maximum and minimum value of chart data
            if (!allDataPoints.get(k).isEmpty()) {
                double maxValue = Collections.max(allDataPoints.get(k));
                if (maxValue > yAxisMax) {
                    yAxisMax = maxValue;
                }
                double minValue = Collections.min(allDataPoints.get(k), new StatisticsComparator());
                if (minValue < yAxisMin && minValue != Constants.DEFAULT_PADDING_VALUE) {
                    yAxisMin = minValue;
                }
            }
            // Only the second data set is drawn as diamond markers with its data hidden. The first
            // set and any further sets stay plain bars.
            if (k == 1) {
                Markers dataSetMarkers = new Markers();
                dataSetMarkers.setSize(getMarkerSize());
                dataSetMarkers.setColor(getMarkerColor());
                dataSetMarkers.setMarkerType(Base.GCMarkerType.GCDiamond);
                chartData.setMarker(dataSetMarkers);
                chartData.setDataHidden(true);
            }
            chartDataList.add(chartData);
        }
        barChart.setChartData(chartDataList);
        // Month names follow the default language only, ignoring the country. getShortMonths gives
        // thirteen names, the last one empty, so only the first twelve label the twelve bars and
        // formatAxisLabels splits them into two label rows.
        Locale appLocale = new Locale(Locale.getDefault().getLanguage());
        DateFormatSymbols symbols = new DateFormatSymbols(appLocale);
        ArrayList<String> yearLabels = new ArrayList<String>(Arrays.asList(symbols.getShortMonths()).subList(0, Constants.MONTHS_IN_YEAR));
        ArrayList< ChartAxis> chartAxisArray = new ArrayList< ChartAxis>();
        // Add style to the left axis
        ChartAxis yAxis = new ChartAxis();
        yAxis.setAxisPosition(Base.GCPosition.GCPositionLeft);
        formatChartYAxis(barChart, yAxis, chartDataList, yAxisMax, yAxisMin);
        setAxisStyle(yAxis);
        chartAxisArray.add(yAxis);

        // Add style to the xAxis labels
        for (ArrayList<String> labels : formatAxisLabels(yearLabels)) {
            ChartAxis yearXAxis = new ChartAxis();
            yearXAxis.setAxisPosition(Base.GCPosition.GCPositionBottom);
            yearXAxis.setLabels(labels);
            setAxisStyle(yearXAxis);
            chartAxisArray.add(yearXAxis);
        }
        barChart.setChartAxisData(chartAxisArray);

        GraphManager.instance().getChart(barChart.getBarChartURLString());
    }

    /**
     * Method to set bar chart for overall screen.
     */
    public void setOverallChart() {

        ArrayList<ArrayList<Double>> allDataPoints = getOtherData(Constants.StatisticsObjInterval.SI_OVERALL);

        // Bar Chart properties
        BarChart barChart = new BarChart();
        barChart.setWidth(getChartWidth());
        barChart.setHeight(getChartHeight());
        barChart.setChartFills(mChartBackground);

        // Add N years as labels to x-axis
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());
        int currentYear = cal.get(Calendar.YEAR);
        // A clock earlier than 2008 sets the year to 2007, so maxNumOfYears becomes 0. The grid
        // step is then an infinite double, and no year labels are produced.
        if (currentYear < Constants.MINIMUM_YEAR) currentYear = 2007; // Set default
        // Years are counted from 2008 inclusive; for example, 2015 gives 8 years and a grid step
        // of 12.5 percent.
        int maxNumOfYears = currentYear - Constants.MINIMUM_YEAR + 1;
        double xAxisGridStepSize = 100.0 / maxNumOfYears;
        barChart.setxAxisGridStepSize((float) xAxisGridStepSize);

        int numberOfDataSets = allDataPoints.size();
        ArrayList<ChartData> chartDataList = new ArrayList< ChartData>(numberOfDataSets);
        double yAxisMax = 0;
        double yAxisMin = 0;
        for (int i = 0; i < numberOfDataSets; i++) {

            ChartData chartData = new ChartData();
            // Before 2008 the data set keeps no data, but its values are still read below for the
            // y-axis range.
            if ( currentYear >= Constants.MINIMUM_YEAR) {
                chartData.setData(allDataPoints.get(i));
            }
            // Get bar colors
            String barColor = String.format("%06x", RefulogApplication.getAppContext().getResources()
                    .getInteger(R.integer.plantDetails_chart_overallChart_barColor));
            chartData.setColor(barColor);
            // Get maximum and minimum value from the chart data
            if (!allDataPoints.get(i).isEmpty()) {
                double maxValue = Collections.max(allDataPoints.get(i));
                if (maxValue > yAxisMax) {
                    yAxisMax = maxValue;
                }
                double minValue = Collections.min(allDataPoints.get(i), new StatisticsComparator());
                if (minValue < yAxisMin && minValue != Constants.DEFAULT_PADDING_VALUE) {
                    yAxisMin = minValue;
                }
            }
            // As in the year chart, only the second data set is shown as diamond markers with
            // hidden data.
            if (i == 1) {
                Markers dataSetMarkers = new Markers();
                dataSetMarkers.setSize(getMarkerSize());
                dataSetMarkers.setColor(getMarkerColor());
                dataSetMarkers.setMarkerType(Base.GCMarkerType.GCDiamond);
                chartData.setMarker(dataSetMarkers);
                chartData.setDataHidden(true);
            }
            chartDataList.add(chartData);
        }
        barChart.setChartData(chartDataList);
        // Compute years
        ArrayList<String> yearLabels = new ArrayList< String>();
        for (int k = 0; k < maxNumOfYears; k++) {
            // One label per year, from 2008 up to the current year.
            yearLabels.add(String.format("%d", k + Constants.MINIMUM_YEAR));
        }
        ArrayList< ChartAxis> chartAxisArray = new ArrayList< ChartAxis>();
        // Add style to the left axis
        ChartAxis yAxis = new ChartAxis();
        yAxis.setAxisPosition(Base.GCPosition.GCPositionLeft);
        formatChartYAxis(barChart, yAxis, chartDataList, yAxisMax, yAxisMin);
        setAxisStyle(yAxis);
        chartAxisArray.add(yAxis);

        // Add style to the xAxis labels
        for (ArrayList<String> labels : formatAxisLabels(yearLabels)) {
            ChartAxis overallXAxis = new ChartAxis();
            overallXAxis.setAxisPosition(Base.GCPosition.GCPositionBottom);
            overallXAxis.setLabels(labels);
            setAxisStyle(overallXAxis);
            chartAxisArray.add(overallXAxis);
        }

        barChart.setChartAxisData(chartAxisArray);

        GraphManager.instance().getChart(barChart.getBarChartURLString());
    }

    /**
     * Method to format year/month labels so that the labels are not longer and cropped.
     * @param labels The original labels.
     * @return The modified labels.
     */
    public ArrayList<ArrayList<String>> formatAxisLabels(ArrayList<String> labels) {
        // A null list gives null. Below ten labels, the caller's own list is returned as the
        // single row, not a copy.
        if (labels == null) {
            return null;
        }
        int labelSize = labels.size();
        if (labelSize < 10) { // Nothing to format
            ArrayList< ArrayList<String>> modifiedLabels = new ArrayList< ArrayList<String>>();
            modifiedLabels.add(labels);
            return modifiedLabels;
        }
        // Both rows keep the original length, with null in alternate slots, so each label stays at
        // its own position: ["1","2","3"] becomes ["1",null,"3"] and [null,"2",null].
        ArrayList<String> evenLabels = new ArrayList< String>();
        ArrayList<String> oddLabels = new ArrayList< String>();
        // Split the labels into even and odd positions, recording null in the other list
        for (int i = 0; i < labelSize; i++) {
            if (i % 2 == 0) {
                evenLabels.add(labels.get(i));
                oddLabels.add(null);
            } else {
                evenLabels.add(null);
                oddLabels.add(labels.get(i));
            }
        }

        ArrayList< ArrayList<String>> modifiedLabels = new ArrayList< ArrayList<String>>();
        modifiedLabels.add(evenLabels);
        modifiedLabels.add(oddLabels);

        return modifiedLabels;
    }

    /**
     * Method to compute the chart width based on screen size and screen orientation.
     * @return The width of the chart to be displayed.
     */
    public int getChartWidth() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int maxScreenSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        boolean isTablet = Utility.isTablet();
        // Screens larger than 1000 pixels
        if (maxScreenSize > Constants.MAX_CHART_SIZE) {
            switch (Utils.getScreenOrientation(mActivity)) {
                case Constants.ORIENTATION_LANDSCAPE:
                case Constants.ORIENTATION_LANDSCAPE2:
                    return (isTablet) ? Constants.CHART_WIDTH : Constants.CHART_HEIGHT;
                default:
                    return (isTablet) ? Constants.CHART_HEIGHT : Constants.CHART_WIDTH;
            }
        }
        // Smaller screens
        else {
            // Normal screen properties
            int chartHeight = mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.screen_solarobjstatistics_graph_height);
            int deviceWidth = displayMetrics.widthPixels;
            // Width is capped so that width times height stays within 300000 pixels; for example,
            // a 400-pixel height allows 750 pixels of width. The height dimension must be non-zero
            // for this integer division.
            int widthLimit = (Constants.MAX_CHART_TOTAL_SIZE / chartHeight);
            return (deviceWidth > widthLimit) ? widthLimit : deviceWidth;
        }
    }

    /**
     * Method to return the Chart Height.
     * @return The height of the Chart to be displayed.
     */
    private int getChartHeight() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int maxScreenSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        boolean isTablet = Utility.isTablet();
        // Screens larger than 1000 pixels
        if (maxScreenSize > Constants.MAX_CHART_SIZE) {
            switch (Utils.getScreenOrientation(mActivity)) {
                case Constants.ORIENTATION_LANDSCAPE:
                case Constants.ORIENTATION_LANDSCAPE2:
                    return (isTablet) ? Constants.CHART_HEIGHT : Constants.CHART_WIDTH;
                default:
                    return (isTablet) ? Constants.CHART_WIDTH : Constants.CHART_HEIGHT;
            }
        }
        // Smaller screens
        else {
            // Smaller screens use the same dimension that getChartWidth divides by.
            return mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.screen_solarobjstatistics_graph_height);
        }
    }

    /**
     * Method to return the default maximum value for chart Y-Axis.
     * @return 1.0 for normalized data types and 10.0 for other values.
     */
    private double getDefaultMaxValueForYChartAxis() {

        // formatChartYAxis calls this when all values are zero. The three normalized types get
        // 1.0; every other type gets 10.0.
        Constants.DataType currentDataType =
                GraphManager.instance().getSelectedDataType(Constants.StatisticsScreenTypes.ST_GRAPH,
                        mCurrentSolarObjectType);

        return (currentDataType.equals(Constants.DataType.DT_ACPOWER_NORMALIZED)
                || currentDataType.equals(Constants.DataType.DT_DAILY_YIELD_NORMALIZED)
                || currentDataType.equals(Constants.DataType.DT_NORMALIZED_YIELD_DEVIATION)) ?
                        1.0 : 10.0;
    }

    /**
     * Method to format the Y-Axis chart values.
     * @param chart The chart view.
     * @param axis The axis of chart.
     * @param graphData The graph data list.
     * @param yAxisMax The Y-Axis maximum value.
     * @param yAxisMin The Y-Axis minimum value.
     */
    private void formatChartYAxis(Chart chart, ChartAxis axis, ArrayList< ChartData> graphData, double yAxisMax, double yAxisMin) {

        Locale appLocale = new Locale(Locale.getDefault().getLanguage());
        double maxYValues;
        // Labels show at most one fraction digit, with grouping, in the default language without
        // country.
        NumberFormat decimalFormatter = NumberFormat.getInstance(appLocale);
        decimalFormatter.setMinimumIntegerDigits(1);
        decimalFormatter.setMaximumFractionDigits(1);
        decimalFormatter.setGroupingUsed(true);
        // The larger magnitude of min and max sets the interval, so a mostly negative range is
        // scaled by its minimum.
        maxYValues = (Math.abs(yAxisMin) > yAxisMax) ? Math.abs(yAxisMin) : yAxisMax;
        // All-zero data would give a zero interval and divisions by zero below. The default keeps
        // at least one step above zero.
        if (maxYValues == 0) {
            maxYValues = getDefaultMaxValueForYChartAxis();
            yAxisMax = maxYValues;
        }
        // Round the interval up to one significant digit
        double intervalAt = maxYValues / Constants.MAX_NO_OF_STEPS;
        double magnitude = Utils.getNumberOfDigits(intervalAt) - 1;
        double tempIntervalAt = intervalAt / Math.pow(10, magnitude);
        // For example, a maximum of 1234 gives 246.8; with magnitude 2 this becomes ceil(2.468) *
        // 100 = 300.
        intervalAt = ((Math.ceil(tempIntervalAt)) * Math.pow(10, magnitude));
        int intervalScaleLevel = Utils.getScaleLevel(intervalAt);
        Constants.MeasurementUnits baseMeasurement = Utils.getMeasurementUnit(
                GraphManager.instance().getGraphDataType(
                        GraphManager.instance().getSelectedStatisticsInterval(), mCurrentSolarObjectType));
        Constants.MeasurementUnits currentMeasurement =
                Utils.scaleMeasurementUnit(baseMeasurement, intervalScaleLevel);

        // If measurement units are equal, there is no initial scale
        if (baseMeasurement == currentMeasurement) intervalScaleLevel = 0;
        // Whole intervals are counted above and below zero. With interval 300, a maximum of 1234
        // needs ceil(4.11) = 5 steps up to 1500, and a minimum of -100 needs one step down to
        // -300.
        int topChartPos = (int) Math.ceil(yAxisMax / intervalAt);
        int bottomChartPos = 0;
        if (yAxisMin < 0) {
            bottomChartPos = (int) Math.ceil(Math.abs(yAxisMin) / intervalAt);
        }
        for (ChartData graphChartData : graphData) {
            // Every data set gets the same range as the axis, so the values line up with the
            // labels.
            graphChartData.setMaxScale((float) (topChartPos * intervalAt));
            graphChartData.setMinScale((float) (-intervalAt * bottomChartPos));
        }
        axis.setStartRange((float) ((-intervalAt * bottomChartPos)));
        axis.setEndRange((float) ((topChartPos * intervalAt)));
        int totalChartPos = topChartPos + bottomChartPos;

        // Y-Axis grid step size
        double yAxisGridStepSize = (100.0 / totalChartPos);
        // Each interval gets an equal share, so 6 intervals give 16.67 percent. The total is never
        // zero, because all-zero data was replaced by the default.
        chart.setyAxisGridStepSize((float) yAxisGridStepSize);
        // Graph Title
        setGraphTitle(currentMeasurement);

        // There is one label per grid line, from -bottomChartPos to topChartPos, giving
        // totalChartPos + 1 labels. Each label is scaled by the level that chose the title's unit,
        // and each ends with a space.
        ArrayList<String> chartYAxisLabels = new ArrayList< String>();
        // Generate chart axis labels.
        for (int i = -bottomChartPos; i <= topChartPos; i++) {

            chartYAxisLabels.add(decimalFormatter.format(
                    Utils.getScaledValue(i * intervalAt, intervalScaleLevel)) + " ");
        }
        axis.setLabels(chartYAxisLabels);
    }

    /**
     * Method to set the axis label style.
     * @param axis The axis of the chart.
     */
    private void setAxisStyle(ChartAxis axis) {

        Resources resources = RefulogApplication.getAppContext().getResources();
        axis.setLabelsColor(getLabelColor(resources));
        axis.setTickMarksColor(getTickMarkColor(resources));
        axis.setLabelsFontSize(getLabelFontSize(resources));
        axis.setTickMarkLength(getTickMarkLength(resources));
    }

    /**
     * Method to set chart title.
     * @param currentMeasurement The chart data measurement unit.
     */
    public void setGraphTitle(Constants.MeasurementUnits currentMeasurement) {

        // After clearActivityLink the view is gone, and this returns without doing anything.
        if (mGraphTitle == null) return;

        // Graph Title
        Constants.DataType currentDataType =
                GraphManager.instance().getSelectedDataType(Constants.StatisticsScreenTypes.ST_GRAPH,
                        mCurrentSolarObjectType);
        StringBuilder graphTitle = new StringBuilder();
        graphTitle.append(DataTypeManager.instance().getDataTypeLocalizedString(
                currentDataType, mActivity.getResources()));

        // The title reads "<data type> [<unit>]". Income shows the selected solar object's
        // currency symbol instead of a measurement unit.
        graphTitle.append(" [");
        if (currentDataType == Constants.DataType.DT_INCOME) {
            SolarObjectManager solarObjectManager =  SolarObjectManager.instance();
            SolarObject solarObject =
                    solarObjectManager.getSelectedSolarObject(mCurrentSolarObjectType);
            graphTitle.append(solarObjectManager.getCurrencySymbol(solarObject));
        }
        else { // Add measurement units
            graphTitle.append(Utils.getCode(currentMeasurement));
        }
        graphTitle.append("]");

        mGraphTitle.setText(graphTitle);
    }

    /**
     * Method to get the Chart data for a day.
     * @return The value lists of each data set for a day.
     */
    private ArrayList<ArrayList<Double>> getDayData() {

        ArrayList<ArrayList<Double>> allDataPoints = new ArrayList< ArrayList<Double>>();
        int numberOfDataSets = GraphManager.instance().getNumberOfDataSets();

        for (int i = 0; i < numberOfDataSets; i++) {

            ArrayList<StatisticsData> dataSetPoints = GraphManager.instance().getDataSetAtIndex(i);
            dataSetPoints = GraphManager.instance().filterGraphPoints(dataSetPoints,
                    GRAPH_POINTS_MIN_INTERVAL_TIME);
            // The points are filtered with the 600-second minimum interval, and a null result
            // skips the set.
            if (dataSetPoints == null) continue;

            if (dataSetPoints.size() > 1) {
                ArrayList<Double> times = getGraphPointsDateTime(dataSetPoints);
                // The interval comes from the first two timestamps. Each set overwrites it, so the
                // last non-null set decides. A set with fewer than two points resets it to 600
                // seconds.
                int intervalTime = (int) (times.get(1) - times.get(0));
                GraphManager.instance().setDayGraphIntervalTime(intervalTime);
            }
            else { // Default
                GraphManager.instance().setDayGraphIntervalTime(GRAPH_POINTS_MIN_INTERVAL_TIME);
            }
            // Sets that are not exactly the expected length are padded; sets of full length are
            // used as they are.
            if (dataSetPoints.size() != GraphManager.instance().getMaxNumberOfValues(Constants.StatisticsObjInterval.SI_DAY)) {
                ArrayList<Double> paddedData = GraphManager.instance().getPaddedData(dataSetPoints, Constants.StatisticsObjInterval.SI_DAY);
                allDataPoints.add(paddedData);
            }
            else {
                ArrayList<Double> dataPoints = GraphManager.instance().getGraphPointsValue(dataSetPoints);
                allDataPoints.add(dataPoints);
            }
        }

        return allDataPoints;
    }

    /**
     * Method to look up chart data for a given time period/interval.
     * @param timePeriod The time period/interval for the chart data.
     * @return A ArrayList object of chart data points.
     */
    private ArrayList<ArrayList<Double>> getOtherData(Constants.StatisticsObjInterval timePeriod) {

        ArrayList<ArrayList<Double>> allDataPoints = new ArrayList< ArrayList<Double>>();
        int numberOfDataSets = GraphManager.instance().getNumberOfDataSets();

        for (int i = 0; i < numberOfDataSets; i++) {

            ArrayList<StatisticsData> dataSetPoints = GraphManager.instance().getDataSetAtIndex(i);
            // As with the day data, but without time filtering or interval bookkeeping; null sets
            // are skipped.
            if (dataSetPoints == null) continue;

            if (dataSetPoints.size() != GraphManager.instance().getMaxNumberOfValues(timePeriod)) {

                ArrayList<Double> paddedData = GraphManager.instance().getPaddedData(dataSetPoints,
                        timePeriod);
                allDataPoints.add(paddedData);
            }
            else {
                ArrayList<Double> dataPoints = GraphManager.instance().getGraphPointsValue(dataSetPoints);
                allDataPoints.add(dataPoints);
            }
        }

        return allDataPoints;
    }

    /**
     * Method to return label color from graph attribute file.
     * @param resources The resources from graph attribute file.
     * @return The label color.
     */
    private String getLabelColor(Resources resources) {
        return String.format("%06x", resources.getInteger(R.integer.plantDetails_chart_label_color));
    }

    /**
     * Method to return the label font size from graph attribute file.
     * @param resources The resources from graph attribute file.
     * @return The label font size.
     */
    private float getLabelFontSize(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.screen_solarobjstatistics_graph_text_size);
    }

    /**
     * Method to return the Tick mark length from graph attribute file.
     * @param resources The resources from graph attribute file.
     * @return The tick mark length.
     */
    private int getTickMarkLength(Resources resources) {
        // The integer resource is multiplied by the density and truncated; for example, 5 at
        // density 1.5 gives 7.
        return (int) (Utility.getDeviceScreenDensity(mActivity) *
                resources.getInteger(R.integer.plantDetails_chart_tickMark_length));
    }

    /**
     * Method to return the tickmark color from graph attribute file.
     * @param resources The resources from graph attribute file.
     * @return The tick mark color.
     */
    private String getTickMarkColor(Resources resources) {
        return String.format("%06x", resources.getInteger(R.integer.plantDetails_chart_tickMark_color));
    }

    /**
     * Method to return the marker color from graph attribute file.
     * @return The marker color for the chart.
     */
    private String getMarkerColor() {
        return String.format("%06x", RefulogApplication.getAppContext().getResources()
                .getInteger(R.integer.plantDetails_chart_marker_color));
    }

    /**
     * Method to return the marker size from graph attribute file.
     * @return The marker size for the chart.
     */
    private int getMarkerSize() {
        Resources resources = RefulogApplication.getAppContext().getResources();
        // Scaled the same way as the tick mark length.
        return (int) (Utility.getDeviceScreenDensity(mActivity)
                * resources.getInteger(R.integer.plantDetails_chart_marker_size));
    }
}
