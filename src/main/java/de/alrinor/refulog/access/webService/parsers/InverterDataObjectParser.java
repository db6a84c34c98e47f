/*
 * Reads Inverter elements into bare InverterData objects, without an enclosing Inverter or
 * InverterInfo, and collects one per element in mParsedItems. startElement creates the object on
 * each Inverter tag. For the fourteen value tags, it clears the shared buffer and enables
 * character collection. endElement parses the collected text into the matching setter and appends
 * the object on the closing Inverter tag.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.InverterData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InverterDataObjectParser extends Parser {

    /**
     * The object being filled; it is replaced at each opening Inverter tag.
     */
    private InverterData mCurrentData;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        // start of a new InverterData object
        if (localName.equals("Inverter")) {

            mCurrentData = new InverterData();
        }

        // relevant values for Inverter data
        else if (localName.equals("ACCurrent")
                || localName.equals("ACFrequency")
                || localName.equals("ACVoltage")
                || localName.equals("AcPower")
                || localName.equals("AcPowerNormalized")
                || localName.equals("DailyYield")
                || localName.equals("DailyYieldNormalized")
                || localName.equals("DCCurrent")
                || localName.equals("DCVoltage")
                || localName.equals("ExtendedStatusAvailable")
                || localName.equals("Income")
                || localName.equals("LastDataReceivedUnixFormat")
                || localName.equals("StatusID")
                || localName.equals("TotalYield")) {

            // start storing the current values
            mCurrentString.delete(0, mCurrentString.length());
            // characters() appends only while this flag is set; clearing the buffer first keeps
            // the previous field's text out.
            mStoringCharacters = true;
        }
    }

    /**
     * Unlike the heating plant parser, numbers go straight to Double.parseDouble and
     * Integer.parseInt. These throw NumberFormatException on empty or non-numeric text; that
     * exception is unchecked, and none of parseData's catch blocks name it.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // end of a inverter data object
        if (localName.equals("Inverter")) {

            // The list keeps every object added during one parseData run until the listener has
            // received it.
            mParsedItems.add(mCurrentData);
        }

        // relevant elements for an inverter data object
        else if (localName.equals("ACCurrent")) {

            mCurrentData.setACCurrent(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("ACFrequency")) {

            mCurrentData.setACFrequency(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("ACVoltage")) {

            mCurrentData.setACVoltage(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("AcPower")) {

            // AcPower, DailyYield and TotalYield are stored as the data's actual power, daily
            // energy and total energy.
            mCurrentData.setActualPower(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("AcPowerNormalized")) {

            mCurrentData.setACPowerNormalized(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("DailyYield")) {

            mCurrentData.setDailyEnergy(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("DailyYieldNormalized")) {

            // Double.valueOf accepts and rejects the same text as parseDouble.
            mCurrentData.setDailyEnergyNorm(Double.valueOf(mCurrentString.toString()));
        } else if (localName.equals("DCCurrent")) {

            mCurrentData.setDCCurrent(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("DCVoltage")) {

            mCurrentData.setDCVoltage(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("ExtendedStatusAvailable")) {

            // Only the text true in any letter case gives true; anything else, including text with
            // surrounding whitespace, gives false.
            mCurrentData.setExtendedStatusEnabled(Boolean.parseBoolean(mCurrentString.toString()));
        } else if (localName.equals("Income")) {

            mCurrentData.setIncome(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("LastDataReceivedUnixFormat")) {

            mCurrentData.setLastDataReceived(Double.parseDouble(mCurrentString.toString()));
        } else if (localName.equals("StatusID")) {

            // StatusID must be a plain integer; a decimal value such as 2.0 throws.
            mCurrentData.setStatus(Integer.parseInt(mCurrentString.toString()));
        } else if (localName.equals("TotalYield")) {

            mCurrentData.setTotalEnergy(Double.parseDouble(mCurrentString.toString()));
        }

        // also don't store the characters longer
        mStoringCharacters = false;
    }
}
