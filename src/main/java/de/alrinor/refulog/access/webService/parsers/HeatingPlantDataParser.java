/*
 * Turns an XML response into Plant objects of type HEATING_PLANT, one per HeatingPlant element,
 * using the SAX callbacks of the Parser base class. startElement opens a new Plant with empty
 * HeatingPlantData and HeatingPlantInfo on each HeatingPlant tag. For each known field tag it
 * clears the shared mCurrentString buffer and turns on mStoringCharacters, so that characters()
 * collects the field text. endElement then converts that text and writes it into the plant itself,
 * its data or its info. On the closing HeatingPlant tag it appends the plant to mParsedItems,
 * which parseData hands to the listener once the whole document is read.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.HeatingPlantData;
import de.alrinor.refulog.data.HeatingPlantInfo;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Only startElement and endElement are overridden here; buffer setup, character collection and the
 * listener calls come from Parser, so both methods expect parseData to have created mCurrentString
 * and mParsedItems first.
 */
public class HeatingPlantDataParser extends Parser {

    /**
     * The plant being filled; it is replaced at each opening HeatingPlant tag and is not cleared
     * after the closing one.
     */
    private Plant mCurrentPlant;

    /**
     * Acts only on the HeatingPlant tag and the field tags listed below, and any other tag leaves
     * the buffer and the storing flag as they were. A tag added here without a branch in
     * endElement is still buffered, but its value is dropped. A branch in endElement without a tag
     * here reads whatever text the buffer last held.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        // start of a new HeatingPlant object
        if (localName.equals("HeatingPlant")) {

            // endElement casts the plant's data and info to HeatingPlantData and HeatingPlantInfo,
            // so the objects attached here must be of those types, or every later field tag fails
            // with a ClassCastException.
            mCurrentPlant = new Plant();
            mCurrentPlant.setPlantType(Plant.PlantType.HEATING_PLANT);
            HeatingPlantData data = new HeatingPlantData();
            HeatingPlantInfo info = new HeatingPlantInfo();
            mCurrentPlant.setData(data);
            mCurrentPlant.setInfo(info);
        }

        // relevant values for the heating plant data
        else if (localName.equals("DailyEnergy1")
                || localName.equals("DailyEnergy2")
                || localName.equals("DailyEnergy3")
                || localName.equals("DCPower1")
                || localName.equals("DCPower2")
                || localName.equals("DCPower3")
                || localName.equals("DCVoltage1")
                || localName.equals("DCVoltage2")
                || localName.equals("DCVoltage3")
                || localName.equals("ExtendedStatusAvailable")
                || localName.equals("Firmware")
                || localName.equals("HasGenerator1")
                || localName.equals("HasGenerator2")
                || localName.equals("HasGenerator3")
                || localName.equals("HeatingElementTemp")
                || localName.equals("ID")
                || localName.equals("LastDataReceivedUnixFormat")
                || localName.equals("Latitude")
                || localName.equals("Longitude")
                || localName.equals("MAC")
                || localName.equals("Modules1")
                || localName.equals("Modules2")
                || localName.equals("Modules3")
                || localName.equals("Name")
                || localName.equals("Orientation1")
                || localName.equals("Orientation2")
                || localName.equals("Orientation3")
                || localName.equals("Output1")
                || localName.equals("Output2")
                || localName.equals("Output3")
                || localName.equals("OverallDailyEnergy")
                || localName
                        .equals("OverallDailyEnergyNormalized")
                || localName.equals("OverallPower")
                || localName.equals("Owner")
                || localName.equals("PublicIPAddress")
                || localName.equals("Serial")
                || localName.equals("Status")
                || localName.equals("Temp1")
                || localName.equals("Temp2")
                || localName.equals("Temp3")
                || localName.equals("Temp4")
                || localName.equals("Tilt1")
                || localName.equals("Tilt2")
                || localName.equals("Tilt3")
                || localName.equals("TotalEnergy")) {

            // start storing the current values
            mCurrentString.delete(0, mCurrentString.length());
            // Clearing first keeps text from the previous field out of this one; characters()
            // appends only while this flag is true, and endElement sets it back to false on every
            // closing tag.
            mStoringCharacters = true;
        }
    }

    /**
     * Every closing tag ends character collection, including tags not handled here. A field's text
     * is complete at this point, because characters() may deliver it in several chunks and all of
     * them are appended to the buffer.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // Targets for the field values of the current plant, looked up once per closing tag.
        HeatingPlantData data;
        HeatingPlantInfo info;

        if (mCurrentPlant != null) {
            data = (HeatingPlantData) mCurrentPlant.getData();
            info = (HeatingPlantInfo) mCurrentPlant.getInfo();
        } else {
            // Before the first HeatingPlant tag there is no plant, so data and info fields go into
            // fresh objects that are never stored, and their values are discarded.
            data = new HeatingPlantData();
            info = new HeatingPlantInfo();
        }

        // end of a heating plant object
        if (localName.equals("HeatingPlant")) {

            // The same Plant object is added once per closing tag; the list is later passed to the
            // listener and then cleared by Parser.parseEnded.
            mParsedItems.add(mCurrentPlant);
        }

        // relevant elements for a heating plant data object
        else if (localName.equals("DailyEnergy1")) {

            // Numeric fields go through Utils.convertStringToDouble with the buffered text exactly
            // as received, including any surrounding whitespace.
            data.setDailyEnergy1(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DailyEnergy2")) {

            data.setDailyEnergy2(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DailyEnergy3")) {

            data.setDailyEnergy3(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DCPower1")) {

            data.setDCPower1(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DCPower2")) {

            data.setDCPower2(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DCPower3")) {

            data.setDCPower3(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DCVoltage1")) {

            data.setDCVoltage1(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DCVoltage2")) {

            data.setDCVoltage2(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("DCVoltage3")) {

            data.setDCVoltage3(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("ExtendedStatusAvailable")) {

            // Boolean.parseBoolean yields true only for the text true in any letter case, so an
            // empty or padded value such as " true" becomes false.
            data.setExtendedStatusEnabled(Boolean.parseBoolean(mCurrentString.toString()));
        } else if (localName.equals("Firmware")) {

            info.setFirmware(mCurrentString.toString());
        } else if (localName.equals("HasGenerator1")) {

            // Same test as parseBoolean: only true in any letter case counts, and everything else,
            // including empty text, gives false.
            info.setHasGen1(mCurrentString.toString()
                    .equalsIgnoreCase("true"));
        } else if (localName.equals("HasGenerator2")) {

            info.setHasGen2(mCurrentString.toString()
                    .equalsIgnoreCase("true"));
        } else if (localName.equals("HasGenerator3")) {

            info.setHasGen3(mCurrentString.toString()
                    .equalsIgnoreCase("true"));
        } else if (localName.equals("HeatingElementTemp")) {

            // The HeatingElementTemp element is stored as the water temperature of the data
            // object.
            data.setWaterTemperature(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("ID")) {

            // ID, Latitude, Longitude and Name go on the Plant itself rather than on its data or
            // info.
            mCurrentPlant.setId(Utils.convertStringToInt(mCurrentString.toString()));
        } else if (localName.equals("LastDataReceivedUnixFormat")) {

            // The receive time is stored as a double, not as a long, through the same conversion
            // as the other numeric fields.
            data.setLastDataReceived(Utils.convertStringToDouble(mCurrentString.toString()));
        } else if (localName.equals("Latitude")) {

            mCurrentPlant.setLatitude(Utils.convertStringToDouble(mCurrentString.toString()));
        } else if (localName.equals("Longitude")) {

            mCurrentPlant.setLongitude(Utils.convertStringToDouble(mCurrentString.toString()));
        } else if (localName.equals("MAC")) {

            info.setMac(mCurrentString.toString());
        } else if (localName.equals("Modules1")) {

            info.setModuleGen1(mCurrentString.toString());
        } else if (localName.equals("Modules2")) {

            info.setModuleGen2(mCurrentString.toString());
        } else if (localName.equals("Modules3")) {

            info.setModuleGen3(mCurrentString.toString());
        } else if (localName.equals("Name")) {

            mCurrentPlant.setName(mCurrentString.toString());
        } else if (localName.equals("Orientation1")) {

            info.setOrientationGen1(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Orientation2")) {

            info.setOrientationGen2(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Orientation3")) {

            info.setOrientationGen3(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Output1")) {

            info.setOutputGen1(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Output2")) {

            info.setOutputGen2(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Output3")) {

            info.setOutputGen3(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("OverallDailyEnergy")) {

            // OverallDailyEnergy, OverallDailyEnergyNormalized and OverallPower fill the data's
            // daily energy, normalized daily energy and actual power, while DailyEnergy1 to 3 go
            // to their own numbered setters.
            data.setDailyEnergy(Utils.convertStringToDouble(mCurrentString.toString()));
        } else if (localName.equals("OverallDailyEnergyNormalized")) {

            data.setDailyEnergyNorm(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("OverallPower")) {

            data.setActualPower(Utils.convertStringToDouble(mCurrentString.toString()));
        } else if (localName.equals("Owner")) {

            info.setOwner(mCurrentString.toString());
        } else if (localName.equals("PublicIPAddress")) {

            info.setPublicIP(mCurrentString.toString());
        } else if (localName.equals("Serial")) {

            info.setSerial(mCurrentString.toString());
        } else if (localName.equals("Status")) {

            // Status is an integer code converted with Utils.convertStringToInt.
            data.setStatus(Utils.convertStringToInt(mCurrentString.toString()));
        } else if (localName.equals("Temp1")) {

            // Temp1 to Temp4 map in order to the internal, heat sink, first external and second
            // external temperature.
            data.setInternalTemperature(Utils.convertStringToDouble(mCurrentString.toString()));
        } else if (localName.equals("Temp2")) {

            data.setHeatSinkTemperature(Utils.convertStringToDouble(mCurrentString.toString()));
        } else if (localName.equals("Temp3")) {

            data.setExternalTemperature1(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Temp4")) {

            data.setExternalTemperature2(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Tilt1")) {

            // Tilt, Orientation and Output values for positions 1 to 3 all land on the info
            // object, each on its own numbered setter.
            info.setTiltGen1(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Tilt2")) {

            info.setTiltGen2(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("Tilt3")) {

            info.setTiltGen3(Utils.convertStringToDouble(mCurrentString
                    .toString()));
        } else if (localName.equals("TotalEnergy")) {

            // A tag not matched by any branch changes no field but still ends character collection
            // below.
            data.setTotalEnergy(Utils.convertStringToDouble(mCurrentString.toString()));
        }

        // also don't store the characters longer
        mStoringCharacters = false;
    }
}
