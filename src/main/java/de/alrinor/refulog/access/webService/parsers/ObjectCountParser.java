package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Adds one Integer to the parsed items for each int element. A reply holding a single int
 * therefore yields a one-item list with the count.
 */
public class ObjectCountParser extends Parser {

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// relevant values for the ObjectCount parser
		if (localName.equals("int")) {

			// start storing the current values
			mCurrentString.delete(0, mCurrentString.length());
			mStoringCharacters = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// relevant elements for the ObjectCount parser
		if (localName.equals("int")) {

			int objectCount = Utils.convertStringToInt(mCurrentString.toString());
			mParsedItems.add(objectCount);
		}

		// also don't store the characters longer
		mStoringCharacters = false;
	}
}
