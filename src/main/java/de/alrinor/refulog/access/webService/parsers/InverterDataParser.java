/*
 * Builds one Inverter, with attached InverterData and InverterInfo, for each Inverter element of
 * an XML response, and collects them in mParsedItems through the Parser base class. startElement
 * creates the Inverter and its two parts on the opening tag and starts buffering text for each
 * known field tag. endElement converts the buffered text and routes it to the inverter itself (ID,
 * Name, PlantID, SubplantID), to its data (measurements, yields, status) or to its info (firmware,
 * MAC, serial and similar). The closing Inverter tag appends the finished object, and parseData
 * hands the list to the listener after the whole stream is read.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.Inverter;
import de.alrinor.refulog.data.InverterData;
import de.alrinor.refulog.data.InverterInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InverterDataParser extends Parser {

	/**
	 * The inverter being filled; a new one replaces it at each opening Inverter tag.
	 */
	private Inverter mCurrentInverter;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// start of a new Inverter object
		if (localName.equals("Inverter")) {

			// endElement casts getData() and getInfo() to InverterData and InverterInfo for
			// several setters, so the parts attached here must be of those types.
			mCurrentInverter = new Inverter();
			InverterData data = new InverterData();
			InverterInfo info = new InverterInfo();
			mCurrentInverter.setData(data);
			mCurrentInverter.setInfo(info);
		}

		// relevant values for a inverter
		else if (localName.equals("ACCurrent")
				|| localName.equals("ACFrequency")
				|| localName.equals("ACVoltage")
				|| localName.equals("AcPower")
				|| localName.equals("AcPowerNormalized")
				|| localName.equals("CountryOfOperation")
				|| localName.equals("DailyYield")
				|| localName.equals("DailyYieldNormalized")
				|| localName.equals("DCCurrent")
				|| localName.equals("DCVoltage")
				|| localName.equals("ExtendedStatusAvailable")
				|| localName.equals("Firmware")
				|| localName.equals("GeneratorOutput")
				|| localName.equals("ID")
				|| localName.equals("Income")
				|| localName.equals("LastDataReceivedUnixFormat")
				|| localName.equals("MAC")
				|| localName.equals("Name")
				|| localName.equals("PlantID")
				|| localName.equals("ProductionDateUnixFormat")
				|| localName.equals("PublicIPAddress")
				|| localName.equals("Serial")
				|| localName.equals("StatusID")
				|| localName.equals("LastStatusUpdateUnixFormat")
				|| localName.equals("TodaysHighestStatusLevel")
				|| localName.equals("SubplantID")
				|| localName.equals("TotalYield")
				|| localName.equals("TypeDescription")) {

			// start storing the current values
			mCurrentString.delete(0, mCurrentString.length());
			// Clearing before collecting keeps the previous field's text out; characters() appends
			// only while this flag is true.
			mStoringCharacters = true;
		}
	}

	/**
	 * Numbers are parsed with Double.parseDouble, Integer.parseInt and Long.parseLong, which throw
	 * NumberFormatException on empty or malformed text; none of parseData's catch blocks name that
	 * unchecked exception.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// end of a inverter object
		if (localName.equals("Inverter")) {

			// Appended once per closing tag; the list goes to the listener and is then cleared in
			// Parser.parseEnded.
			mParsedItems.add(mCurrentInverter);
		}

		// relevant elements for an inverter object
		else if (localName.equals("ACCurrent")) {

			((InverterData) mCurrentInverter.getData()).setACCurrent(Double
					.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("ACFrequency")) {

			((InverterData) mCurrentInverter.getData()).setACFrequency(Double
					.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("ACVoltage")) {

			((InverterData) mCurrentInverter.getData()).setACVoltage(Double
					.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("AcPower")) {

			// AcPower, DailyYield and TotalYield become the data's actual power, daily energy and
			// total energy.
			mCurrentInverter.getData().setActualPower(
					Double.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("AcPowerNormalized")) {

			((InverterData) mCurrentInverter.getData()).setACPowerNormalized(Double
					.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("CountryOfOperation")) {

			((InverterInfo)mCurrentInverter.getInfo()).setCountryOfOperation(mCurrentString.toString());
		} else if (localName.equals("DailyYield")) {

			mCurrentInverter.getData().setDailyEnergy(
					Double.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("DailyYieldNormalized")) {

			mCurrentInverter.getData().setDailyEnergyNorm(Double.valueOf(mCurrentString.toString()));
		} else if (localName.equals("DCCurrent")) {

			((InverterData) mCurrentInverter.getData()).setDCCurrent(Double
					.parseDouble(mCurrentString.toString()));
		} else if (localName.equals("DCVoltage")) {

			((InverterData) mCurrentInverter.getData()).setDCVoltage(Double
					.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("ExtendedStatusAvailable")) {

			mCurrentInverter.getData().setExtendedStatusEnabled(
					Boolean.parseBoolean(mCurrentString.toString()));
		} else if (localName
				.equals("Firmware")) {

			((InverterInfo)mCurrentInverter.getInfo()).setFirmware(mCurrentString.toString());
		} else if (localName
				.equals("GeneratorOutput")) {

			// GeneratorOutput goes to the info object's generated output as a double.
			mCurrentInverter.getInfo().setGeneratedOutput(
					Double.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("ID")) {

			// ID, Name, PlantID and SubplantID are set on the Inverter itself; the three ids must
			// be plain integers, so a value such as 12.0 throws.
			mCurrentInverter.setId(Integer.parseInt(mCurrentString.toString()));
		} else if (localName.equals("Income")) {

			mCurrentInverter.getData().setIncome(
					Double.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("LastDataReceivedUnixFormat")) {

			mCurrentInverter.getData().setLastDataReceived(
					Double.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("MAC")) {

			((InverterInfo)mCurrentInverter.getInfo()).setMAC(mCurrentString.toString());
		} else if (localName
				.equals("Name")) {

			mCurrentInverter.setName(mCurrentString.toString());
		} else if (localName
				.equals("PlantID")) {

			mCurrentInverter.setPlantId(Integer.parseInt(mCurrentString.toString()));
		} else if (localName
				.equals("ProductionDateUnixFormat")) {

			((InverterInfo)mCurrentInverter.getInfo()).setProductionDate(Double.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("PublicIPAddress")) {

			((InverterInfo)mCurrentInverter.getInfo()).setPublicIP(mCurrentString.toString());
		} else if (localName
				.equals("Serial")) {

			((InverterInfo)mCurrentInverter.getInfo()).setSerial(mCurrentString.toString());
		} else if (localName
				.equals("StatusID")) {

			mCurrentInverter.getData().setStatus(Integer.parseInt(mCurrentString.toString()));
		} else if (localName
				.equals("LastStatusUpdateUnixFormat")) {

			// LastStatusUpdateUnixFormat is parsed as a long, while ProductionDateUnixFormat and
			// LastDataReceivedUnixFormat are parsed as doubles, so only this one rejects a
			// fractional value such as 1.5.
			mCurrentInverter.getData().setStatusLastUpdateUnixFormat(Long.parseLong(mCurrentString.toString()));
		} else if (localName
				.equals("TodaysHighestStatusLevel")) {

			// TodaysHighestStatusLevel and StatusID are both integer status codes stored on the
			// data object.
			mCurrentInverter.getData().setStatusTodayHighest(Integer.parseInt(mCurrentString.toString()));
		} else if (localName
				.equals("SubplantID")) {

			mCurrentInverter.setSubPlantId(Integer.parseInt(mCurrentString.toString()));
		} else if (localName.equals("TotalYield")) {

			mCurrentInverter.getData().setTotalEnergy(
					Double.parseDouble(mCurrentString.toString()));
		} else if (localName
				.equals("TypeDescription")) {

			((InverterInfo)mCurrentInverter.getInfo()).setInverterType(mCurrentString.toString());
		}

		// also don't store the characters longer
		mStoringCharacters = false;
	}
}
