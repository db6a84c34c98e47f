/*
 * Builds a SubPlant for each Subplant element and gives it a fresh SubPlantsData and SubPlantsInfo
 * up front, so later field tags can write into either part. startElement clears the inherited text
 * buffer and begins collecting for the listed field tags. endElement parses the collected text by
 * tag and routes it to one of three places: the sub-plant itself (ID, Name, PlantID), its data
 * object, or its info object. It then stops collecting. The finished SubPlant joins the inherited
 * result list when its Subplant tag closes.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.SubPlant;
import de.alrinor.refulog.data.SubPlantsData;
import de.alrinor.refulog.data.SubPlantsInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubPlantDataParser extends Parser {
	
	/**
	 * Sub-plant being filled; each Subplant start replaces it, and a field tag seen before the
	 * first start would find it null.
	 */
	private SubPlant mCurrentSubPlant;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equals("Subplant")){
			mCurrentSubPlant = new SubPlant();
			
			// Both parts are attached before any field arrives, so endElement can call getData()
			// and getInfo() without null checks.
			SubPlantsData data = new SubPlantsData();
			SubPlantsInfo info = new SubPlantsInfo();
			
			mCurrentSubPlant.setData(data);
			mCurrentSubPlant.setInfo(info);
			
		}else if(localName.equals("AcPower") ||
				localName.equals("DailyYield") ||
				localName.equals("DailyYieldNormalized") ||
				localName.equals("ExtendedStatusAvailable") ||
				localName.equals("GeneratorOutput") ||
				localName.equals("ID") ||
				localName.equals("Income") ||
				localName.equals("InverterTypes") ||
				localName.equals("SumInverters") ||
				localName.equals("LastDataReceivedUnixFormat") ||
				localName.equals("Name") || 
				localName.endsWith("Orientation") ||
				localName.equals("PanelTypes") ||
				localName.equals("PlantID") ||
				localName.equals("PowerTemperatureCoefficient") ||
				localName.equals("ReducedCO2") ||
				localName.equals("LastStatusUpdateUnixFormat") ||
				localName.equals("Status") ||
				localName.equals("TodaysHighestStatusLevel") ||
				localName.equals("FeedInTariff") ||
				localName.equals("Tilt") ||
				localName.equals("TotalYield")){
			// The start test above matches any tag ending in Orientation. endElement stores a
			// value only for the tag named exactly Orientation, so text collected for other
			// matches is dropped.
			mCurrentString.delete(0, mCurrentString.length());
			mStoringCharacters = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("Subplant")){
			// Added on close, so each appended SubPlant carries all the fields parsed between its
			// tags.
			mParsedItems.add(mCurrentSubPlant);
			
		}else if(localName.equals("AcPower")){
			// Double.parseDouble throws NumberFormatException on empty or non-numeric text, and
			// that escapes endElement.
			mCurrentSubPlant.getData().setActualPower(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("DailyYield")){
			mCurrentSubPlant.getData().setDailyEnergy(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("DailyYieldNormalized")){
			mCurrentSubPlant.getData().setDailyEnergyNorm(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("ExtendedStatusAvailable")){
			// Any text other than "true" in any letter case, empty included, sets false.
			mCurrentSubPlant.getData().setExtendedStatusEnabled(Boolean.parseBoolean(mCurrentString.toString()));
			
		}else if(localName.equals("GeneratorOutput")){
			mCurrentSubPlant.getInfo().setGeneratedOutput(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("ID")){
			// Integer.parseInt rejects text such as "12.0" or an empty string with
			// NumberFormatException.
			mCurrentSubPlant.setId(Integer.parseInt(mCurrentString.toString()));
			
		}else if(localName.equals("Income")){
			mCurrentSubPlant.getData().setIncome(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("InverterTypes")){
			((SubPlantsInfo) mCurrentSubPlant.getInfo()).setInverterTypes(mCurrentString.toString());
			
		}else if(localName.equals("SumInverters")){
			((SubPlantsInfo) mCurrentSubPlant.getInfo()).setNrInverters(Integer.parseInt(mCurrentString.toString()));
			
		}else if(localName.equals("LastDataReceivedUnixFormat")){
			mCurrentSubPlant.getData().setLastDataReceived(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("Name")){
			// Stored exactly as collected, with no trimming.
			mCurrentSubPlant.setName(mCurrentString.toString());
			
		}else if(localName.equals("Orientation")){
			((SubPlantsInfo) mCurrentSubPlant.getInfo()).setSouthOrientation(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("PanelTypes")){
			((SubPlantsInfo) mCurrentSubPlant.getInfo()).setPanelType(mCurrentString.toString());
			
		}else if(localName.equals("PlantID")){
			// The plant id sits on the SubPlant itself, not on its data or info part.
			mCurrentSubPlant.setPlantId(Integer.parseInt(mCurrentString.toString()));
			
		}else if(localName.equals("PowerTemperatureCoefficient")){
			((SubPlantsInfo) mCurrentSubPlant.getInfo()).setPowerTemperature(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("ReducedCO2")){
			((SubPlantsData) mCurrentSubPlant.getData()).setReduceCO2(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("LastStatusUpdateUnixFormat")){
			// Parsed as a long, while LastDataReceivedUnixFormat is parsed as a double; text with
			// a fractional part such as "1.5" throws here.
			mCurrentSubPlant.getData().setStatusLastUpdateUnixFormat(Long.parseLong(mCurrentString.toString()));
			
		}else if(localName.equals("Status")){
			// Status and TodaysHighestStatusLevel are both whole numbers; non-integer text throws
			// NumberFormatException.
			mCurrentSubPlant.getData().setStatus(Integer.parseInt(mCurrentString.toString()));
			
		}else if(localName.equals("TodaysHighestStatusLevel")){
			mCurrentSubPlant.getData().setStatusTodayHighest(Integer.parseInt(mCurrentString.toString()));
			
		}else if(localName.equals("FeedInTariff")){
			((SubPlantsInfo) mCurrentSubPlant.getInfo()).setFeedTarif(Double.valueOf(mCurrentString.toString()));
			
		}else if(localName.equals("Tilt")){
			((SubPlantsInfo) mCurrentSubPlant.getInfo()).setPanelTilt(Double.parseDouble(mCurrentString.toString()));
			
		}else if(localName.equals("TotalYield")){
			// Last recognised tag; unknown tags fall through and store nothing.
			mCurrentSubPlant.getData().setTotalEnergy(Double.parseDouble(mCurrentString.toString()));			
		}
		// Runs after every closing tag, so a nested unrecognised element also ends collecting.
		mStoringCharacters = false;
	}
}
