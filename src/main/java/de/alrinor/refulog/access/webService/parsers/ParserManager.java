/*
 * Turns a web service response stream into an app-wide broadcast. Each public parse method records
 * its success action in successNotification. parseData then registers this singleton as the
 * listener of a new parser of the matching type and hands that parser the stream. When the parser
 * reports back, didFinishedParsing broadcasts the recorded action with a copy of the result list,
 * and didFailedParsing broadcasts PARSER_PARSING_FAILED. successNotification is a single field on
 * one shared instance, so the action sent is whichever parse method set it most recently. Parse
 * calls must therefore not overlap if each result is to carry its own action.
 */
package de.alrinor.refulog.access.webService.parsers;

import android.content.Intent;

import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Manager for the different parsers. Singleton control class which provides a simple API to parse the different type of data.
 * It will trigger a broadcast  with an Intent. Depending on the specified identifier (i.e. successNotification constant)
 * different classes can be notified. Additionally it will provide the parsed data as an extra in array list.   
 */

public class ParserManager implements ParserListener {
	/**
	 * Created on the first instance() call and reused afterwards, so every caller shares the same
	 * successNotification.
	 */
	private static ParserManager _instance = null;

	/**
	 * Written by each parse method before its parser starts, and read only in didFinishedParsing.
	 */
	private String successNotification;

	// -----------------------------------------------------------------------------------------------------------------

	public static ParserManager instance() {
		if (_instance == null) {
			_instance = new ParserManager();
		}
		return _instance;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------- Parsing ------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------

	public void parseUserData(InputStream instream) {
		// The action is set before parseData because the listener callback reads this field, so it
		// has to hold the right value before the parser can report.
		successNotification = ParserConstants.PARSER_PARSE_USER_SUCCESS;
		parseData(instream, new UserParser());
	}

	public void parsePlantData(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_PLANTS_SUCCESS;
		parseData(instream, new PlantDataParser());
	}

	public void parseHeatingPlantData(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_HEATING_PLANTS_SUCCESS;
		parseData(instream, new HeatingPlantDataParser());
	}

	public void parseSubPlantData(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_SUBPLANTS_SUCCESS;
		parseData(instream, new SubPlantDataParser());

	}

	public void parseInverterData(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_INVERTERS_SUCCESS;
		parseData(instream, new InverterDataParser());
	}

	public void parseErrorData(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_ERRORS_SUCCESS;
		parseData(instream, new ErrorDataParser());
	}

	public void parsePlantDataObject(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_PLANT_DATA_SUCCESS;
		parseData(instream, new PlantDataObjectParser());
	}

	public void parseHeatingPlantDataObject(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_HEATING_PLANT_DATA_SUCCESS;
		parseData(instream, new HeatingPlantDataObjectParser());
	}

	public void parseSubPlantDataObject(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_SUBPLANT_DATA_SUCCESS;
		parseData(instream, new SubPlantDataObjectParser());
	}

	public void parseInverterDataObject(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_INVERTER_DATA_SUCCESS;
		parseData(instream, new InverterDataObjectParser());
	}

	public void parseObjectCountData(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_OBJECT_COUNT_SUCCESS;
		parseData(instream, new ObjectCountParser());
	}

	public void parseStatisticsData(InputStream instream) {
		successNotification = ParserConstants.PARSER_PARSE_STATISTICS_DATA_SUCCESS;
		parseData(instream, new StatisticsParser());
	}

	/**
	 * A new parser is made for every call. setParserListener must run before parseData so that
	 * both results and failures reach this manager's callbacks.
	 */
	private void parseData(InputStream instream, Parser parser) {
		parser.setParserListener(this);
		parser.parseData(instream);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// ------------------------------------------ Parser Listener delegate methods -------------------------------------
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	public void didFinishedParsing(ArrayList<Object> data) {
		// Example: after parsePlantData, the action is the PARSER_PARSE_PLANTS_SUCCESS string and
		// the extra holds the Plant objects built by PlantDataParser.
		Intent lIntent = new Intent(successNotification);
		// The data is copied into a new ArrayList and passed through the Serializable putExtra
		// overload, so later changes to the parser's own list do not reach this Intent.
		lIntent.putExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER, new ArrayList<Object>(data));
		RefulogApplication.getAppContext().sendBroadcast(lIntent);
	}

	@Override
	public void didFailedParsing() {
		// Every parser type fails with the same action and Constants.DEFAULT_ERROR.
		// successNotification is left as it was.
		Intent lIntent = new Intent(ParserConstants.PARSER_PARSING_FAILED);
		lIntent.putExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER, Constants.DEFAULT_ERROR);
		RefulogApplication.getAppContext().sendBroadcast(lIntent);
	}

}
