/*
 * Collects chart points from a SAX event stream. Each ChartData element becomes a StatisticsData
 * holding its DateUnixFormat time and its Value, and that point is appended to mParsedItems at the
 * closing tag.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.StatisticsData;
import de.alrinor.refulog.utils.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser for xml data which contains a statistics point.
 */
public class StatisticsParser extends Parser {
	
	private StatisticsData mCurrentStatisticsPoint;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals("ChartData")) {
			mCurrentStatisticsPoint = new StatisticsData();
		} else if (localName.equals("DateUnixFormat") 
				|| localName.equals("Value")) {
			mCurrentString.delete(0, mCurrentString.length());
			mStoringCharacters = true;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("ChartData")) {
			mParsedItems.add(mCurrentStatisticsPoint);
		} else if (localName.equals("DateUnixFormat")) {
			mCurrentStatisticsPoint.setUnixDateTime(Double.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("Value")) {
			double value = Double.parseDouble(mCurrentString.toString());

			// Double.parseDouble accepts "NaN" and "Infinity", so such text is replaced here with
			// Constants.DEFAULT_PADDING_VALUE. For example, "Infinity" stores the padding value,
			// while "12.5" stores 12.5.
			if (Double.isInfinite(value) || Double.isNaN(value)) {
				mCurrentStatisticsPoint.setValue(Constants.DEFAULT_PADDING_VALUE);
			} else {
				mCurrentStatisticsPoint.setValue(value);
			}
		}
		mStoringCharacters = false;
	}
}
