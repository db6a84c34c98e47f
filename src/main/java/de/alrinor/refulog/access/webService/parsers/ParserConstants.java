/*
 * Defines the string keys that the XML parsing layer shares with the rest of the app. The public
 * values built on PACKAGE_NAME serve as Intent actions. ParserManager broadcasts one success
 * action per kind of parse, or PARSER_PARSING_FAILED, and attaches its payload under
 * PARSER_MESSAGE_IDENTIFIER in both cases. The package-private values are XML element names of the
 * web service responses, grouped by user, plant, subplant, inverter, error and chart data. The
 * class holds no state and no behaviour beyond these values.
 */
package de.alrinor.refulog.access.webService.parsers;

/**
 * Constants related to XML parsing.
 */
public class ParserConstants {
	/**
	 * Holds the fully qualified class name, so each action below reads like
	 * "de.alrinor.refulog.access.webService.parsers.ParserConstants.userSuccess" and stays
	 * distinct from actions of other components.
	 */
	private static final String PACKAGE_NAME = ParserConstants.class.getName();

	/**
	 * Each success action is set by exactly one ParserManager parse method (this one by
	 * parseUserData) and becomes the action of the broadcast that follows that parse, so a
	 * receiver picks a kind of result by the action it registers for.
	 */
	public static final String PARSER_PARSE_USER_SUCCESS = PACKAGE_NAME + ".userSuccess";
	public static final String PARSER_PARSE_PLANTS_SUCCESS = PACKAGE_NAME + ".plantsSuccess";
	public static final String PARSER_PARSE_HEATING_PLANTS_SUCCESS = PACKAGE_NAME + ".heatingPlantsSuccess";
	public static final String PARSER_PARSE_SUBPLANTS_SUCCESS = PACKAGE_NAME + ".subplantsSuccess";
	public static final String PARSER_PARSE_INVERTERS_SUCCESS = PACKAGE_NAME + ".invertersSuccess";
	public static final String PARSER_PARSE_ERRORS_SUCCESS = PACKAGE_NAME + ".errorsSuccess";

	/**
	 * These four pair with the list actions above but come from the ...DataObject parse methods.
	 * For example, PlantDataObjectParser yields PVPlantData objects, where PlantDataParser yields
	 * Plant objects.
	 */
	public static final String PARSER_PARSE_PLANT_DATA_SUCCESS = PACKAGE_NAME + ".plantDataSuccess";
	public static final String PARSER_PARSE_HEATING_PLANT_DATA_SUCCESS = PACKAGE_NAME + ".heatingPlantDataSuccess";
	public static final String PARSER_PARSE_SUBPLANT_DATA_SUCCESS = PACKAGE_NAME + ".subplantDataSuccess";
	public static final String PARSER_PARSE_INVERTER_DATA_SUCCESS = PACKAGE_NAME + ".inverterDataSuccess";

	public static final String PARSER_PARSE_OBJECT_COUNT_SUCCESS = PACKAGE_NAME + ".objectCountSuccess";
	
	public static final String PARSER_PARSE_STATISTICS_DATA_SUCCESS = PACKAGE_NAME + ".statisticsDataSuccess";

	/**
	 * didFailedParsing sends this one action whichever parse method was running, so the failure
	 * broadcast itself does not name the request.
	 */
	public static final String PARSER_PARSING_FAILED = PACKAGE_NAME + ".parsingFailed";
	/**
	 * Despite the errorCode suffix, this is the extra key for both outcomes: it maps to the copied
	 * result list on success and to Constants.DEFAULT_ERROR on failure.
	 */
	public static final String PARSER_MESSAGE_IDENTIFIER = PACKAGE_NAME + ".errorCode";

	/**
	 * Element names start here and are package-private. PlantDataParser, PlantDataObjectParser and
	 * StatisticsParser match localName against string literals equal to these values, so editing a
	 * value here does not change how those three match tags.
	 */
	static final String ID_NAME = "ID";
	static final String OWNER_NAME = "Owner";
	static final String USER_IS_ADMIN_NAME = "IsAdmin";
	static final String USER_ITEM_NAME = "User";

	static final String PLANT_ITEM_TAG_NAME = "Plant";
	static final String HEATING_PLANT_ITEM_TAG_NAME = "HeatingPlant";
	static final String NAME_NAME = "Name";
	static final String STATUS_NAME = "Status";
	static final String AC_VOLTAGE_NAME = "ACVoltage";
	static final String AC_CURRENT_NAME = "ACCurrent";
	static final String AC_FREQUENCY_NAME = "ACFrequency";
	/**
	 * Constant names and element texts differ in places: ACTUAL_POWER_NAME is "AcPower" and
	 * DAILY_ENERGY_NAME is "DailyYield", while DAILY_ENERGY_1_NAME is "DailyEnergy1". Go by the
	 * value when matching a response.
	 */
	static final String ACTUAL_POWER_NAME = "AcPower";
	static final String ACTUAL_POWER_NORM_NAME = "AcPowerNormalized";
	static final String DAILY_ENERGY_NAME = "DailyYield";
	static final String DAILY_ENERGY_NORM_NAME = "DailyYieldNormalized";
	static final String TOTAL_ENERGY_NAME = "TotalYield";
	static final String LONGITUDE_NAME = "Longitude";
	static final String LATITUDE_NAME = "Latitude";
	static final String ORIENTATION_NAME = "Orientation";
	static final String TILT_NAME = "Tilt";
	static final String TYPE_DESCRIPTION_NAME = "TypeDescription";
	static final String FIRMWARE_NAME = "Firmware";
	static final String PUBLIC_IP_ADDRESS_NAME = "PublicIPAddress";
	static final String MAC_NAME = "MAC";
	static final String SERIAL_NAME = "Serial";
	static final String TEMP_1_NAME = "Temp1";
	static final String TEMP_2_NAME = "Temp2";
	static final String TEMP_3_NAME = "Temp3";
	static final String TEMP_4_NAME = "Temp4";
	static final String DC_VOLTAGE_1_NAME = "DCVoltage1";
	static final String DC_VOLTAGE_2_NAME = "DCVoltage2";
	static final String DC_VOLTAGE_3_NAME = "DCVoltage3";
	static final String DC_CURRENT_NAME = "DCCurrent";
	static final String DC_VOLTAGE_NAME = "DCVoltage";
	static final String DC_POWER_1_NAME = "DCPower1";
	static final String DC_POWER_2_NAME = "DCPower2";
	static final String DC_POWER_3_NAME = "DCPower3";
	static final String OUTPUT_1_NAME = "Output1";
	static final String OUTPUT_2_NAME = "Output2";
	static final String OUTPUT_3_NAME = "Output3";
	static final String MODULES_1_NAME = "Modules1";
	static final String MODULES_2_NAME = "Modules2";
	static final String MODULES_3_NAME = "Modules3";
	static final String TILT_1_NAME = "Tilt1";
	static final String TILT_2_NAME = "Tilt2";
	static final String TILT_3_NAME = "Tilt3";
	static final String ORIENTATION_1_NAME = "Orientation1";
	static final String ORIENTATION_2_NAME = "Orientation2";
	static final String ORIENTATION_3_NAME = "Orientation3";
	static final String DAILY_ENERGY_1_NAME = "DailyEnergy1";
	static final String DAILY_ENERGY_2_NAME = "DailyEnergy2";
	static final String DAILY_ENERGY_3_NAME = "DailyEnergy3";
	static final String POWER_TEMP_COEFF_NAME = "PowerTemperatureCoefficient";
	static final String STATUS_ID_NAME = "StatusID";
	static final String HAS_GEN_1_NAME = "HasGenerator1";
	static final String HAS_GEN_2_NAME = "HasGenerator2";
	static final String HAS_GEN_3_NAME = "HasGenerator3";
	/**
	 * Holds the string "true", not a boolean, so an equals check against it is case-sensitive and
	 * "True" would not match.
	 */
	static final String HAS_GEN_VALUE = "true";
	/**
	 * Same text as HEATING_PLANT_ITEM_TAG_NAME, so both constants name the same element.
	 */
	static final String HEATING_PLANT = "HeatingPlant";
	static final String HEATING_ELEMENT_TEMP_NAME = "HeatingElementTemp";

	static final String STATUS_LAST_UPDATE_UNIX_FORMAT = "LastStatusUpdateUnixFormat";
	static final String STATUS_TODAY_HIGHEST_STATUS = "TodaysHighestStatusLevel";
	static final String CURRENCY_SYMBOL_NAME = "CurrencySymbol";
	static final String LAST_DATA_RECEIVED_NAME = "LastDataReceivedUnixFormat";
	static final String TARIFF_NAME = "FeedInTariff";
	static final String INCOME_NAME = "Income";
	static final String REDUCED_CO2_NAME = "ReducedCO2";
	/**
	 * Heating plants report total energy as "TotalEnergy", while TOTAL_ENERGY_NAME is
	 * "TotalYield", the element PlantDataParser reads for PV plants.
	 */
	static final String TOTAL_ENERGY_NAME_HEATING_PLANT = "TotalEnergy";
	static final String OVERALL_POWER = "OverallPower";
	static final String GENERATOR_OUT_NAME = "GeneratorOutput";

	static final String INVERTERS_NUMBER_NAME = "SumInverters";
	static final String SUBPLANTS_NUMBER_NAME = "SumSubplants";
	static final String EXTENDED_STATUS_NAME = "ExtendedStatusAvailable";
	static final String COUNTRY_OF_OPERATION_NAME = "CountryOfOperation";

	static final String SUBPLANT_ITEM_NAME = "Subplant";
	static final String SUBPLANT_ID_NAME = "SubplantID";
	static final String PLANT_ID_NAME = "PlantID";

	static final String INVERTER_ITEM_NAME = "Inverter";
	static final String INVERTER_TYPES_NAME = "InverterTypes";
	static final String PANEL_TYPES_NAME = "PanelTypes";
	static final String PRODUCTION_DATE_NAME = "ProductionDateUnixFormat";

	static final String ERROR_ITEM_NAME = "Error";
	static final String ERROR_ERROR_CODE_NAME = "ErrorCode";
	static final String ERROR_TEXT_NAME = "Text";
	/**
	 * Shares the text "DateUnixFormat" with STATISTICS_DATE_NAME. StatisticsParser matches that
	 * name without checking which element encloses it.
	 */
	static final String ERROR_DATE_NAME = "DateUnixFormat";
	static final String ERROR_PENDING_NAME = "Pending";
	static final String ERROR_INVERTER_NAME = "InverterName";
	static final String ERROR_ERROR_TYPE_ID = "ErrorTypeId";
	static final String ERROR_STATE_NAME = "State";

	static final String STATISTICS_ITEM_NAME = "ChartData";
	static final String STATISTICS_DATE_NAME = "DateUnixFormat";
	static final String STATISTICS_VALUE_NAME = "Value";
	static final String OVERALL_DAILY_ENERGY_NAME_HEATING_PLANT = "OverallDailyEnergy";
	static final String OVERALL_DAILY_ENERGY_NORMALIZED_NAME = "OverallDailyEnergyNormalized";
	static final String ITEM_INT_NAME = "int";
}
