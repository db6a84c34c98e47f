/*
 * Builds a list of Errors from a SAX event stream. Each Error start tag makes a fresh object, and
 * each listed field start tag empties the shared mCurrentString buffer and sets
 * mStoringCharacters. The matching field end tag converts the buffered text and writes it to the
 * current object. The object is added to mParsedItems only at its Error end tag, so an Error whose
 * end tag never arrives is not added.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.Errors;
import de.alrinor.refulog.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses the xml data for error objects.
 */
public class ErrorDataParser extends Parser {
    /**
     * Replaced at each Error start tag; field end tags write into whichever object it holds at
     * that moment.
     */
    private Errors mCurrentError;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equals("Error"))
            mCurrentError = new Errors();
        else if (localName.equals("DateUnixFormat") || localName.equals("ErrorCode")
                || localName.equals("InverterName") || localName.equals("Pending") || localName.equals("State")
                || localName.equals("Text") || localName.equals("ErrorTypeId")) {
            // Empties the buffer before each field, so a field's value is not prefixed by text
            // from an earlier field.
            mCurrentString.delete(0, mCurrentString.length());
            mStoringCharacters = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Field tags are only handled inside an Error, since mCurrentError is null before the
        // first one. An empty or non-numeric DateUnixFormat gives the date 0, as Pending and
        // ErrorTypeId give 0.
        if (localName.equals("Error"))
            mParsedItems.add(mCurrentError);
        else if (localName.equals("DateUnixFormat"))
            mCurrentError.setDate(Utils.convertStringToDouble(mCurrentString.toString()));
        else if (localName.equals("ErrorCode"))
            mCurrentError.setErrorCode(mCurrentString.toString());
        else if (localName.equals("InverterName"))
            mCurrentError.setInverter(mCurrentString.toString());
        else if (localName.equals("Pending"))
            mCurrentError.setPending(Utils.convertStringToInt(mCurrentString.toString()));
        else if (localName.equals("State"))
            mCurrentError.setState(mCurrentString.toString());
        else if (localName.equals("Text"))
            mCurrentError.setText(mCurrentString.toString());
        else if (localName.equals("ErrorTypeId"))
            mCurrentError.setErrorTypeId(Utils.convertStringToInt(mCurrentString.toString()));

        // Cleared on every end tag, listed or not; only a listed start tag sets it again.
        mStoringCharacters = false;
    }

}
