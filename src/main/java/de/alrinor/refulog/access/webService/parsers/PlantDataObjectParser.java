/*
 * Reads a plant's live figures from a SAX event stream into PVPlantData objects. startElement
 * creates a new object at each Plant element. For the nine value elements it knows, startElement
 * also clears the inherited text buffer and sets mStoringCharacters. endElement parses the
 * buffered text into the matching setter and, at the closing Plant tag, appends the object to
 * mParsedItems. Values go through Double.parseDouble, Integer.parseInt and Boolean.parseBoolean
 * directly, so empty or malformed numeric text throws NumberFormatException.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.PVPlantData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser for xml data which contains the detailed information for a specified plant.
 */

public class PlantDataObjectParser extends Parser {

	/**
	 * Replaced at each opening Plant tag. A value element outside any Plant would be written to
	 * the previous plant, or, before the first Plant, would meet a null reference.
	 */
	private PVPlantData mCurrentData;

	// -----------------------------------------------------------------------------------------------------------------
	// --------------------------------------------- XML Parsing -------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals("Plant")) {
			mCurrentData = new PVPlantData();
		} else if (localName.equals("AcPower") 
				|| localName.equals("DailyYield")
				|| localName.equals("DailyYieldNormalized") 
				|| localName.equals("ExtendedStatusAvailable")
				|| localName.equals("Income") 
				|| localName.equals("LastDataReceivedUnixFormat")
				|| localName.equals("ReducedCO2") 
				|| localName.equals("Status") 
				|| localName.equals("TotalYield")) {
			// Emptying the buffer here keeps text from earlier elements out of this value.
			mCurrentString.delete(0, mCurrentString.length());
			mStoringCharacters = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("Plant")) {
			mParsedItems.add(mCurrentData);
		} else if (localName.equals("AcPower")) {
			mCurrentData.setActualPower(Double.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("DailyYield")) {
			mCurrentData.setDailyEnergy(Double.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("DailyYieldNormalized")) {
			mCurrentData.setDailyEnergyNorm(Double.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("ExtendedStatusAvailable")) {
			mCurrentData.setExtendedStatusEnabled(Boolean.parseBoolean(mCurrentString.toString()));
		} else if (localName.equals("Income")) {
			mCurrentData.setIncome(Double.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("LastDataReceivedUnixFormat")) {
			// The Unix timestamp is read as a double, so text such as 1400000000 becomes 1.4E9.
			mCurrentData.setLastDataReceived(Double.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("ReducedCO2")) {
			mCurrentData.setReduceCO2(Double.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("Status")) {
			// Status is the only integer value here, so text such as "2.0" would make
			// Integer.parseInt throw.
			mCurrentData.setStatus(Integer.parseInt(mCurrentString.toString()));
		} else if (localName.equals("TotalYield")) {
			mCurrentData.setTotalEnergy(Double.parseDouble(mCurrentString.toString()));
		}
		// Reset after every end tag, including Plant and unrecognised ones.
		mStoringCharacters = false;
	}
}
