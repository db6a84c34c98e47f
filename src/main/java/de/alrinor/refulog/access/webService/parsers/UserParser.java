/*
 * Creates a User for each User element and appends it to the inherited result list when that
 * element closes. The only field read is IsAdmin: its text is collected between its tags and set
 * as a boolean on the current user.
 */
package de.alrinor.refulog.access.webService.parsers;

import de.alrinor.refulog.data.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserParser extends Parser {
	
	private User mCurrentUser;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equals("User")){
			mCurrentUser = new User();
		}else if(localName.equals("IsAdmin")){
			mCurrentString.delete(0, mCurrentString.length());
			mStoringCharacters = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("User")){
			mParsedItems.add(mCurrentUser);
			
		}else if(localName.equals("IsAdmin")){
			// Any text other than "true" in any letter case, including empty text, leaves the user
			// a non-admin.
			mCurrentUser.setAdmin(Boolean.parseBoolean(mCurrentString.toString()));
		}
		mStoringCharacters = false;
	}
}
