/*
 * Builds a Plant of type PV_PLANT from each Plant element of a SAX event stream, combining live
 * figures (PVPlantData) with a static description (PVPlantInfo). startElement creates the Plant
 * with both parts attached and starts text capture for the 26 value elements it lists. endElement
 * fetches the two parts back from the current Plant, converts the captured text with the Utils
 * helpers, and routes each value to the Plant itself, to its data or to its info. Each closing
 * Plant tag appends that Plant to mParsedItems, so a response with several Plant elements yields
 * one entry per element, in document order.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.PVPlantData;
import de.alrinor.refulog.data.PVPlantInfo;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser for xml data which contains all the available information for one plant.
 */

public class PlantDataParser extends Parser {
	
	/**
	 * Stays null until the first Plant start tag, which is why endElement checks it before reading
	 * the parts.
	 */
	private Plant mCurrentPlant;

	// -----------------------------------------------------------------------------------------------------------------
	// --------------------------------------------- XML Parsing -------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals("Plant")) {
			mCurrentPlant = new Plant();
			// Fixing the type to PV_PLANT here is what lets endElement cast getData and getInfo
			// back to PVPlantData and PVPlantInfo.
			mCurrentPlant.setPlantType(Plant.PlantType.PV_PLANT);
			PVPlantData pvPlantData = new PVPlantData();
			PVPlantInfo pvPlantInfo = new PVPlantInfo();
			// Attaching both parts at the start means endElement can reach them through
			// mCurrentPlant alone, with no extra fields.
			mCurrentPlant.setData(pvPlantData);
			mCurrentPlant.setInfo(pvPlantInfo);
		} else if (localName.equals("AcPower") 
				|| localName.equals("CurrencySymbol") 
				|| localName.equals("DailyYield") 
				|| localName.equals("DailyYieldNormalized") 
				|| localName.equals("ExtendedStatusAvailable") 
				|| localName.equals("GeneratorOutput") 
				|| localName.equals("ID") 
				|| localName.equals("Income") 
				|| localName.equals("InverterTypes") 
				|| localName.equals("SumInverters")
				|| localName.equals("LastDataReceivedUnixFormat") 
				|| localName.equals("Latitude") 
				|| localName.equals("Longitude") 
				|| localName.equals("Name") 
				|| localName.equals("Orientation") 
				|| localName.equals("Owner") 
				|| localName.equals("PanelTypes") 
				|| localName.equals("PowerTemperatureCoefficient") 
				|| localName.equals("ReducedCO2") 
				|| localName.equals("Status") 
				|| localName.equals("LastStatusUpdateUnixFormat") 
				|| localName.equals("TodaysHighestStatusLevel") 
				|| localName.equals("SumSubplants") 
				|| localName.equals("FeedInTariff") 
				|| localName.equals("Tilt") 
				|| localName.equals("TotalYield")) {
			mCurrentString.delete(0, mCurrentString.length());
			mStoringCharacters = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		PVPlantData plantData = null;
		PVPlantInfo plantInfo = null;
		
		if (mCurrentPlant != null) {
			// Fetched again on every end tag, including unrelated ones, because the parts are held
			// only inside mCurrentPlant.
			plantData = (PVPlantData) mCurrentPlant.getData();
			plantInfo = (PVPlantInfo) mCurrentPlant.getInfo();
		} else {
			plantData = new PVPlantData();
			plantInfo = new PVPlantInfo();
		}
		
		if (localName.equals("Plant")) {
			// Appends the object that startElement created. The next Plant start assigns a new
			// object to the field, so entries already in mParsedItems are not overwritten.
			mParsedItems.add(mCurrentPlant);
		} else if (localName.equals("AcPower")) {
			plantData.setActualPower(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("CurrencySymbol")) {
			// Currency symbol, latitude, longitude, ID and name are set on Plant itself rather
			// than on its data or info parts.
			mCurrentPlant.setCurrencySymbol(mCurrentString.toString());
		} else if (localName.equals("DailyYield")) {
			plantData.setDailyEnergy(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("DailyYieldNormalized")) {
			plantData.setDailyEnergyNorm(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("ExtendedStatusAvailable")) {
			plantData.setExtendedStatusEnabled(Boolean.parseBoolean(mCurrentString.toString()));
		} else if (localName.equals("Income")) {
			plantData.setIncome(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("ReducedCO2")) {
			plantData.setReduceCO2(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("Status")) {
			plantData.setStatus(Utils.convertStringToInt(mCurrentString.toString()));
		} else if  (localName.equals("LastStatusUpdateUnixFormat")){
			// The status timestamp is stored as a long, while LastDataReceivedUnixFormat below
			// goes through convertStringToDouble, so the two Unix times end up with different
			// types.
			plantData.setStatusLastUpdateUnixFormat(Utils.convertStringToLong(mCurrentString.toString()));
		} else if (localName.equals("TodaysHighestStatusLevel")) {
			plantData.setStatusTodayHighest(Utils.convertStringToInt(mCurrentString.toString()));
		}else if (localName.equals("TotalYield")) {
			plantData.setTotalEnergy(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("LastDataReceivedUnixFormat")) {
			plantData.setLastDataReceived(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("FeedInTariff")) {
			// FeedInTariff, GeneratorOutput, Orientation, Owner, PowerTemperatureCoefficient,
			// Tilt, the two counts and the two type strings all go to PVPlantInfo.
			plantInfo.setFeedTarif(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("GeneratorOutput")) {
			plantInfo.setGeneratedOutput(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("Latitude")) {
			mCurrentPlant.setLatitude(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("Longitude")) {
			mCurrentPlant.setLongitude(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("Orientation")) {
			plantInfo.setOrientation(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("ID")) {
			mCurrentPlant.setId(Utils.convertStringToInt(mCurrentString.toString()));
		} else if (localName.equals("Name")) {
			mCurrentPlant.setName(mCurrentString.toString());
		} else if (localName.equals("Owner")) {
			plantInfo.setOwner(mCurrentString.toString());
		} else if (localName.equals("PowerTemperatureCoefficient")) {
			plantInfo.setPowerTemperature(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("Tilt")) {
			plantInfo.setPanelTilt(Utils.convertStringToDouble(mCurrentString.toString()));
		} else if (localName.equals("SumInverters")) {
			plantInfo.setNrInverters(Utils.convertStringToInt(mCurrentString.toString()));
		} else if (localName.equals("SumSubplants")) {
			plantInfo.setNoOfSubplants(Utils.convertStringToInt(mCurrentString.toString()));
		} else if (localName.equals("InverterTypes")) {
			plantInfo.setInverterTypes(mCurrentString.toString());
		} else if (localName.equals("PanelTypes")) {
			plantInfo.setPanelType(mCurrentString.toString());
		}
		
		// Cleared after every end tag; only a listed start tag sets it again.
		mStoringCharacters = false;
	}
}
