/*
 * Builds one SubPlantsData object for each Subplant element and appends it to the inherited result
 * list. startElement opens a fresh object on Subplant. For the recognised field tags it clears the
 * shared text buffer and starts collecting. endElement converts the collected text for the tag
 * just closed, stores it on the current object, then stops collecting. Field tags must therefore
 * come inside a Subplant element, after its start tag.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.SubPlantsData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubPlantDataObjectParser extends Parser {
	
	/**
	 * Object being filled; it is replaced on every Subplant start, so values always land on the
	 * most recently opened one.
	 */
	private SubPlantsData mCurrentData;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equals("Subplant")){
			mCurrentData = new SubPlantsData();
		}else if(localName.equals("AcPower") ||
				localName.equals("DailyYield") ||
				localName.equals("DailyYieldNormalized") ||
				localName.equals("ExtendedStatusAvailable") ||
				localName.equals("Income") ||
				localName.equals("LastDataReceivedUnixFormat") || 
				localName.equals("ReducedCO2") ||
				localName.equals("Status") ||
				localName.equals("TotalYield") ||
				localName.equals("PlantID")){
			// Emptying the buffer here keeps text from an earlier field out of this one.
			mCurrentString.delete(0, mCurrentString.length());
			mStoringCharacters = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("Subplant")){
			// The object is added only when its closing tag arrives, so it carries every field
			// parsed inside it.
			mParsedItems.add(mCurrentData);
			
		}else if(localName.equals("AcPower")){
			// Double.parseDouble throws NumberFormatException on empty or non-numeric text, and
			// that escapes endElement.
			mCurrentData.setActualPower(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("DailyYield")){
			mCurrentData.setDailyEnergy(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("DailyYieldNormalized")){
			mCurrentData.setDailyEnergyNorm(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("ExtendedStatusAvailable")){
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
			// empty included, gives false.
			mCurrentData.setExtendedStatusEnabled(Boolean.parseBoolean(mCurrentString.toString()));
			
		}else if(localName.equals("Income")){
			mCurrentData.setIncome(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("LastDataReceivedUnixFormat")){
			mCurrentData.setLastDataReceived(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("ReducedCO2")){
			mCurrentData.setReduceCO2(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("Status")){
			// Integer.parseInt throws NumberFormatException on text such as "1.0" or an empty
			// string.
			mCurrentData.setStatus(Integer.parseInt(mCurrentString.toString()));
			
		}else if(localName.equals("TotalYield")){
			mCurrentData.setTotalEnergy(Double.parseDouble(mCurrentString.toString()));			
		}
		// Cleared after every closing tag, recognised or not, so collecting stays off until the
		// next listed field tag opens.
		mStoringCharacters = false;
	}
}
