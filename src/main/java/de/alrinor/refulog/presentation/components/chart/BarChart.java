package de.alrinor.refulog.presentation.components.chart;

public class BarChart extends Chart {

	{
		//sets the default values
		mBarOrientation = GCBarChartOrientation.GCBarChartVertical;
		mBarType = GCBarChartType.GCBarChartGrouped;
		mBarWidth = -1;
		mBarSpacing = DEFAULT_BAR_SPACING;
		mBarGroupSpacing = DEFAULT_GROUP_SPACING;
	}
	
	/**
	 * These fields have no initializers of their own, so the values set by the instance
	 * initializer above survive construction.
	 */
	private GCBarChartOrientation mBarOrientation;
	private GCBarChartType mBarType;
	private int mBarWidth; // a negative value means automatic width
	private int mBarSpacing;
	private int mBarGroupSpacing;
	
	
	private static final String GC_BAR_CHART_TYPE = "b";
	private static final String GC_BAR_CHART_OPTIONS = "chbh=";
	private static final String GC_BAR_AUTOMATIC = "a";
	/**
	 * These must equal the initializer defaults. Spacing values equal to them are left out of the
	 * URL, except the bar spacing, which is written whenever the group spacing follows it.
	 */
	private static final int DEFAULT_BAR_SPACING = 4;
	private static final int DEFAULT_GROUP_SPACING = 8;
	
	/**
	 * A null orientation throws NullPointerException at the switch.
	 */
	private String getStringFromBarOrientation (GCBarChartOrientation orientation) {
		switch (orientation) {
		case GCBarChartVertical:
			return "v";
			
		case GCBarChartHorizotal:
			return "h";
			
		default:
			return null;		
		}
	}
	
	private String getStringFromBarType (GCBarChartType type) {
		switch (type) {
		
		case GCBarChartGrouped:
			return "g";
		
		case GCBarChartStacked:
			return "s";
			
		default:
			return null;		
		}
	}

	public GCBarChartOrientation getBarOrientation() {
		return mBarOrientation;
	}

	public void setBarOrientation(GCBarChartOrientation barOrientation) {
		mBarOrientation = barOrientation;
	}

	public GCBarChartType getBarType() {
		return mBarType;
	}

	public void setBarType(GCBarChartType barType) {
		mBarType = barType;
	}

	public int getBarWidth() {
		return mBarWidth;
	}

	public void setBarWidth(int mBarWidth) {
		this.mBarWidth = mBarWidth;
	}

	public int getBarSpacing() {
		return mBarSpacing;
	}

	public void setBarSpacing(int mBarSpacing) {
		this.mBarSpacing = mBarSpacing;
	}

	public int getBarGroupSpacing() {
		return mBarGroupSpacing;
	}

	public void setBarGroupSpacing(int mBarGroupSpacing) {
		this.mBarGroupSpacing = mBarGroupSpacing;
	}

	/*
	 * returns the bar chart URL without the trailing separator
	 */
	public String getBarChartURLString() {
	
		// With the defaults this appends "cht=bvg&".
		mChartString.append(String.format("%s%s%s%s%s", GC_CHART_TYPE, GC_BAR_CHART_TYPE, getStringFromBarOrientation(mBarOrientation), getStringFromBarType(mBarType), GC_AMPERSAND));
		
		StringBuilder barChartBarWidthOptionsString = new StringBuilder();
		
		if (mBarWidth < 0) {
			barChartBarWidthOptionsString.append(String.format("%s", GC_BAR_AUTOMATIC));
		}
		else {
			barChartBarWidthOptionsString.append(String.format("%d", mBarWidth));
		}
		
		// A width of -1 yields "chbh=a". A width of 20 with bar spacing 6 yields "chbh=20,6".
		mChartString.append(String.format("%s%s", GC_BAR_CHART_OPTIONS, barChartBarWidthOptionsString));
		
		if (mBarSpacing != DEFAULT_BAR_SPACING || mBarGroupSpacing != DEFAULT_GROUP_SPACING) {
			
			// bar spacing value is modified, or holds the place before the group spacing -> append it
			mChartString.append(String.format("%s%d", GC_COMMA, mBarSpacing));
		}
		
		if (mBarGroupSpacing != DEFAULT_GROUP_SPACING) {
		
			// group space value is modified -> append it
			mChartString.append(String.format("%s%d", GC_COMMA, mBarGroupSpacing));
		}
		
		mChartString.append(String.format("%s", GC_AMPERSAND));
	
		chartURLString();
	
		// Removes exactly one final character, the separator the builder is expected to end with.
		return mChartString.substring(0, mChartString.length() - 1);
	}
}
