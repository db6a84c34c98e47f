/*
 * Collects the constants and small types used to build chart request URLs: parameter prefixes that
 * end in "=", separator strings, and enums for chart options. BarChart joins these prefixes and
 * separators with its own option codes to assemble its part of the query.
 */
package de.alrinor.refulog.presentation.components.chart;

public class Base {

	//general chart settings
	public final static int VALUE_NOT_AVAILABLE = -1;
	/**
	 * Upper bound for a background angle in degrees.
	 */
	public final static int CHART_BACKGROUND_MAX_ANGLE = 360;
	//chart type
	public final static String GC_CHART_TYPE = "cht=";
	public final static String GC_X = "x";
	public final static String GC_VERTICAL_BAR = "|";
	public final static String GC_COLON = ":";
	public final static String GC_COMMA = ",";
	public final static String GC_AMPERSAND = "&";
	public final static String GC_INVISIBLE_MARK = "_";
	public final static String GC_AXIS_VISIBLE = "l";
	public final static String GC_TICK_MARKS_VISIBLE = "t";
	/**
	 * Zero-pads a color to six lowercase hex digits, so 0xff becomes "0000ff".
	 */
	public final static String BASE_HEX_COLOR_FORMAT = "%06x";
	/**
	 * The trailing "?" lets the query parameters be appended directly.
	 */
	public final static String GC_BASE_URL = "http://chart.googleapis.com/chart?";
	public final static String GC_CHART_AXIS_STYLE = "chxs="; // style like font, lines, tick marks, tick mark labels, etc.
	public final static String GC_CHART_AXIS_POSITION = "chxt="; 
	public final static String GC_CHART_AXIS_LABELS = "chxl="; 
	public final static String GC_CHART_AXIS_TICK_MARKS_LENGTH = "chxtc=";
	public final static String GC_CHART_AXIS_LABELS_POSITION = "chxp=";
	public final static String GC_CHART_GRID = "chg=";
	public final static String GC_CHART_FILLS = "chf=";
	public final static String GC_CHART_FILLS_BACKGROUND = "bg";
	public final static String GC_CHART_FILLS_CHART_AREA = "c";
	public final static String GC_CHART_FILLS_TRANSPARENCY = "a";
	public final static String GC_CHART_DATA = "chd=";
	public final static String GC_CHART_DATA_SCALE = "chds=";
	public final static String GC_CHART_DATA_COLOR = "chco=";
	public final static String GC_CHART_AXIS_RANGE = "chxr=";
	public final static String GC_CHART_SIZE = "chs="; 
	public final static String GC_CHART_MARKERS = "chm=";
	public final static String GC_CHART_MARGIN = "chma=";
	public final static String GC_CHART_DATA_LEGEND = "chdl=";
	public final static String GC_CHART_DATA_LEGEND_POSITION = "chdlp=";
	public final static String GC_TITLE_TEXT = "chtt=";
	public final static String GC_TITLE_STYLE = "chts=";
	
		
	//Margin
	public static class GCMargin {
		
		int left;
		int right;
		int top;
		int bottom;
	
		/**
		 * The argument order is left, right, top, bottom, not the clockwise order.
		 */
		public GCMargin (int left, int right, int top, int bottom) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}
	}
	
	//Fill type
	public enum GCFills {
		
		GCSolidFill,
		GCLinearGradient,
		GCLinearStripes,
		GCValueNotAvailable
	}
	
	//set the location
	public enum GCPosition {
		
		GCPositionTop,
		GCPositionRight,
		GCPositionBottom,
		GCPositionLeft
	}
	
	//chart data encoding
	public enum GCDataEncoding {
		
		GCSimpleEncoding,
		GCExtendedEncoding,
		GCTextEncoding
	}

	//Markers types for line charts and maps
	public enum GCMarkerType {
		
		GCSquare,
		GCCircle,
		GCDiamond,
		GCCross,
		GCNumber
	}
	
	//GRAPHS
	//Bar charts
	public enum GCBarChartType {
		
		/**
		 * BarChart writes these as "g" and "s" in the chart type parameter.
		 */
		GCBarChartGrouped,
		GCBarChartStacked
	}
	
	/**
	 * BarChart maps GCBarChartVertical to "v" and GCBarChartHorizotal to "h"; any other value
	 * yields null.
	 */
	public enum GCBarChartOrientation {
		
		GCBarChartVertical,
		GCBarChartHorizotal
	}
}
