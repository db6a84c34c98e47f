/*
 * Turns a SAX event stream into HeatingPlantData objects, one per HeatingPlant element, each
 * appended to mParsedItems when that element closes. Each of the 21 listed field start tags
 * empties the shared mCurrentString buffer and sets mStoringCharacters. The matching end tag
 * converts the buffered text and passes it to a setter on the current object. Many XML tag names
 * differ from the setters they feed, so the mapping in endElement is the place to check when a
 * value lands in an unexpected property.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.HeatingPlantData;
import de.alrinor.refulog.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses the xml data for heating plant objects.
 */
public class HeatingPlantDataObjectParser extends Parser {
    /**
     * Field end tags write into this object, so they are only expected inside a HeatingPlant
     * element; it is replaced at each HeatingPlant start tag.
     */
    private HeatingPlantData mCurrentData;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A field tag must appear in this list for its buffer to be emptied and collection turned
        // on. A tag handled only in endElement would read whatever mCurrentString still holds from
        // the previous field.
        if (localName.equals("HeatingPlant"))
            mCurrentData = new HeatingPlantData();
        else if (localName.equals("DailyEnergy1") || localName.equals("DailyEnergy2")
                || localName.equals("DailyEnergy3") || localName.equals("DCPower1") || localName.equals("DCPower2")
                || localName.equals("DCPower3") || localName.equals("DCVoltage1") || localName.equals("DCVoltage2")
                || localName.equals("DCVoltage3") || localName.equals("HeatingElementTemp")
                || localName.equals("ExtendedStatusAvailable") || localName.equals("LastDataReceivedUnixFormat")
                || localName.equals("OverallDailyEnergy") || localName.equals("OverallDailyEnergyNormalized")
                || localName.equals("OverallPower") || localName.equals("Status") || localName.equals("Temp1")
                || localName.equals("Temp2") || localName.equals("Temp3") || localName.equals("Temp4")
                || localName.equals("TotalEnergy")) {
            // Emptied per field so text from the previous field does not run into this one.
            mCurrentString.delete(0, mCurrentString.length());
            mStoringCharacters = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Several tags feed differently named setters: HeatingElementTemp goes to
        // setWaterTemperature, OverallPower to setActualPower, OverallDailyEnergy and its
        // Normalized form to setDailyEnergy and setDailyEnergyNorm, and Temp1 to Temp4 to
        // internal, heat sink, external 1 and external 2 temperature in that order.
        // ExtendedStatusAvailable uses Boolean.parseBoolean, so only "true" in any letter case
        // gives true; any other text, including an empty element, gives false.
        if (localName.equals("HeatingPlant"))
            mParsedItems.add(mCurrentData);
        else if (localName.equals("DailyEnergy1"))
            mCurrentData.setDailyEnergy1(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DailyEnergy2"))
            mCurrentData.setDailyEnergy2(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DailyEnergy3"))
            mCurrentData.setDailyEnergy3(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DCPower1"))
            mCurrentData.setDCPower1(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DCPower2"))
            mCurrentData.setDCPower2(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DCPower3"))
            mCurrentData.setDCPower3(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DCVoltage1"))
            mCurrentData.setDCVoltage1(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DCVoltage2"))
            mCurrentData.setDCVoltage2(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("DCVoltage3"))
            mCurrentData.setDCVoltage3(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("ExtendedStatusAvailable"))
            mCurrentData.setExtendedStatusEnabled(Boolean.parseBoolean(mCurrentString.toString()));
        else if (localName.equals("HeatingElementTemp"))
            mCurrentData.setWaterTemperature(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("LastDataReceivedUnixFormat"))
            mCurrentData.setLastDataReceived(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("OverallDailyEnergy"))
            mCurrentData.setDailyEnergy(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("OverallDailyEnergyNormalized"))
            mCurrentData.setDailyEnergyNorm(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("OverallPower"))
            mCurrentData.setActualPower(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("Status"))
            mCurrentData.setStatus(Utils.convertStringToInt(mCurrentString.toString()));
        else if (localName.equals("Temp1"))
            mCurrentData.setInternalTemperature(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("Temp2"))
            mCurrentData.setHeatSinkTemperature(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("Temp3"))
            mCurrentData.setExternalTemperature1(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("Temp4"))
            mCurrentData.setExternalTemperature2(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("TotalEnergy"))
            mCurrentData.setTotalEnergy(Utils.convertStringToDouble(mCurrentString.toString()));

        // Reset after every end tag, including HeatingPlant and unlisted tags, so only a listed
        // start tag turns collection back on.
        mStoringCharacters = false;
    }

}
