package de.alrinor.refulog.access.webService.parsers;

import java.util.ArrayList;

/**
 * Listener interface which will react to events triggered by the Parser. 
 */
public interface ParserListener {
	/**
	 * A parser has finished his job. 
	 * @param data The Parsed data.
	 */
	void didFinishedParsing(ArrayList<Object> data);
	
	/**
	 * The data could not be parsed correctly.
	 */
	void didFailedParsing();
}
