package de.alrinor.refulog.presentation.components.chart;

/**
 * Subclass of Chart class for line chart
 */
public class LineChart extends Chart
{
    private static final String GC_LINE_CHART_TYPE = "cht=lc";

    /**
     * To get the whole URL string which will be used to plot a chart
     * 
     * @return String
     */
    public String getLineChartURLString() {
        return lineChartURLString();
    }

    /**
     * Called from getLineChartURLString
     * 
     * @return the chart URL string without its trailing separator
     */
    private String lineChartURLString()
    {
        // The chart type goes first, ahead of whatever chartURLString() appends.
        mChartString.append(String.format("%s%s", GC_LINE_CHART_TYPE,
                "&"));

        chartURLString();

        // Drops the last character, the trailing '&' separator.
        return mChartString.substring(0, mChartString.length() - 1);
    }
}
