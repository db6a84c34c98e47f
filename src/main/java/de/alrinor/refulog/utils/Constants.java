package de.alrinor.refulog.utils;

/**
 * Collection of constants used in Refulog.
 */
public class Constants {

    /**
     * Int constants
     */

    public static final int PAGE_SIZE = 25;

    /**
     * Orientation codes run 0 to 3, and SCREEN_TYPE_XLARGE takes the next value, 4.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT2 = 2;
    public static final int ORIENTATION_LANDSCAPE2 = 3;
    public static final int SCREEN_TYPE_XLARGE = 4;

    /* statistics charts dimensions */
    public static final int CHART_WIDTH = 461;
    /**
     * The chart is taller than it is wide: 461 by 650.
     */
    public static final int CHART_HEIGHT = 650;

    public static final int SECONDS_IN_HOUR = 3600;
    /**
     * 86400 = 24 × SECONDS_IN_HOUR.
     */
    public static final int SECONDS_IN_DAY = 86400;
    public static final int MONTHS_IN_YEAR = 12;
    public static final int DEFAULT_ERROR = -1;
    /**
     * This sentinel sits well away from DEFAULT_ERROR (-1) and the connection error codes (-1001
     * to -2000).
     */
    public static final int DATA_OUT_OF_DATE = -10000;

    /**
     * The last hour of a day on a 24-hour clock, counted from 0.
     */
    public static final int DAY_MAX_HOUR = 23;

    /*
     * when data is available again after waking up
     */
    public static final int DAY_MIN_HOUR = 5;
    /**
     * This differs from DATA_OUT_OF_DATE (-10000) by only one, so keep the two distinct when
     * changing either.
     */
    public static final int DEFAULT_PADDING_VALUE = -9999;
    public static final int MAX_CHART_SIZE = 1000;
    /**
     * 300000 is 300 times MAX_CHART_SIZE.
     */
    public static final int MAX_CHART_TOTAL_SIZE = 300000;
    public static final int MIN_NO_OF_STEPS = 0;
    public static final int MAX_NO_OF_STEPS = 5;

    /*
     * enumerations
     */
    public enum ConfigValue {
        CV_STATUS, CV_AC_POWER, CV_TOTAL_INCOME, CV_DAILY_ENERGY, CV_DAILY_ENERGY_NORM, CV_TOTAL_ENERGY, CV_LAST_DATA_RECEIVED, CV_WATER_TEMPERATURE, CV_EXTERNAL_TEMPERATURE_1, CV_EXTERNAL_TEMPERATURE_2
    }

    public enum SolarObjects {
        SO_PV_PLANTS, SO_HEATING_PLANTS, SO_SUB_PLANTS, SO_INVERTER;

        /**
         * True only for PV and heating plants. Sub plants, inverters and null all give false.
         */
        public static boolean isPlant(final SolarObjects objects) {
            return (objects == SolarObjects.SO_PV_PLANTS
                    || objects == SO_HEATING_PLANTS);
        }

        public static boolean isPVPlant(final SolarObjects objects) {
            return (objects == SolarObjects.SO_PV_PLANTS);
        }

        public static boolean isHeatingPlant(final SolarObjects objects) {
            return (objects == SolarObjects.SO_HEATING_PLANTS);
        }
    }

    public enum ConfigurationType {
        CT_GRAPH, CT_TABLE, CT_TABLE_LIST, CT_LIST
    }

    public enum StatisticsObjInterval {
        SI_DAY, SI_MONTH, SI_YEAR, SI_OVERALL
    }

    public enum StatisticsScreenTypes {
        ST_GRAPH, ST_TABLE
    }

    public enum DataType {
        DT_ACPOWER, /* pv plant */
        DT_ACPOWER_NORMALIZED, DT_DAILY_YIELD, DT_DAILY_YIELD_NORMALIZED, DT_INCOME, DT_PERFORMANCE_RATIO, DT_IDEAL_ENERGY, DT_IDEAL_INCOME, DT_TOTAL_YIELD, DT_GENERATOR_OUTPUT, DT_ORIENTATION, DT_POWER_TEMP_COEFF, DT_REDUCED_CO2, DT_TILT, DT_ACCURRENT, /* pv plant super charts */
        DT_ACVOLTAGE, /* pv plant super chart */
        DT_ACFREQUENCY, DT_DCVOLTAGE, /* inverter */
        DT_DCCURRENT, DT_NORMALIZED_YIELD_DEVIATION, DT_NORMALIZED_YIELD_DEVIATION_PERCENT, /* float value */
        DT_NOT_AVAIALBLE, /* for all: invalid data type */
        DT_HEAT_SINK_TEMPERATURE, DT_WATER_TEMPERATURE, DT_EXTERNAL_TEMPERATURE_1, DT_EXTERNAL_TEMPERATURE_2, DT_POWER, DT_OVERALL_DAILY_ENERGY, DT_INTERNAL_TEMPERATURE, DT_DCVOLTAGE_3, DT_DCVOLTAGE_2, DT_DCVOLTAGE_1, DT_DCPOWER_3, /* inverter detail configuration types */
        DT_DCPOWER_2, DT_DCPOWER_1, DT_OVERALL_POWER_NORMALIZED, DT_OVERALL_POWER, DT_ENERGY_GEN_3, DT_ENERGY_GEN_2, DT_ENERGY_GEN_1, DT_OVERALL_DAILY_ENERGY_NORMALIZED, DT_VOLTAGE

    }

    public enum MeasurementUnits
    {
        MU_Watt, /*
                  * make sure that the order in which the mesurement units are
                  * defined is same as in the d_unit column of data dictionary
                  * table
                  */
        MU_KiloWatt,
        MU_MegaWatt,
        MU_GigaWatt,
        MU_TeraWatt,
        MU_PentaWatt,
        MU_KiloWattPerHour,
        MU_MegaWattPerHour,
        MU_GigaWattPerHour,
        MU_TeraWattPerHour,
        MU_PentaWattPerHour,
        MU_Kilogram,
        MU_Ton,
        MU_KiloTon,
        MU_MegaTon,
        MU_GigaTon,
        MU_TeraTon,
        MU_Euro,
        MU_KiloWattHourPerKiloWattPeak,
        MU_WattHourPerWattPeak,
        MU_WattPerWattPeak,
        MU_KiloWattPeak,
        MU_Degree,
        MU_Degree_C,
        MU_Percent,
        MU_PercentPerCelsius,
        MU_Hertz,
        MU_Amper,
        MU_Volt,
        /**
         * Keep this last. Inserting a unit before it shifts its ordinal along with every later
         * one.
         */
        MU_NotAvailable;

    }

    /*
     * String Constants
     */
    public static final String KEY_SEPARATOR = ".";
    public static final String DATA_OUT_OF_DATE_STRING = "-";
    public static final String UTC_TIME_ZONE_STRING = "UTC";
    /**
     * This is the fully qualified class name, not just the package. Bundle keys therefore read
     * like "de.alrinor.refulog.utils.Constants.isListActive".
     */
    private static final String PACKAGE_NAME = Constants.class.getName();

    /*
     * Used to find out which type of Solar Object we are dealing with
     * (SOPVPlantStatistics, SOInverterStatistics, SOPVSubPlantStatistics etc)
     * inside the code. Stored inside bundles
     */
    public static final String BUNDLE_SO_TYPE = PACKAGE_NAME
            + ".solarObjectType";

    /*
     * Value stored in Bundle to check if list is active or Pager-TitleIndicator
     */
    public static final String IS_LIST_ACTIVE = PACKAGE_NAME + ".isListActive";

    /*
     * menu item id of the refresh action
     */
    public static final int MENU_REFRESH_ID = 0;

    /*
     * refulog error identifiers
     */
    public static final String ERROR_IDENTIFIER_CODE = PACKAGE_NAME
            + ".error.identifier.code";
    /**
     * Both error keys share the class-name prefix, which keeps them apart from other bundle
     * extras.
     */
    public static final String ERROR_IDENTIFIER_NAME = PACKAGE_NAME
            + ".error.identifier.name";

    /*
     * error values for connection errors
     */
    public static final int TIME_OUT_ERROR = -1001;
    /**
     * Connection errors are negative, so they never clash with the positive status codes.
     */
    public static final int NO_CONNECTIVITY_ERROR = -1009;
    public static final int AUTHENTICATION_FAILED_ERROR = -2000;

    /*
     * date as described by 'Gregorian Calendar'
     */
    public static final int MINIMUM_YEAR = 2008;

    /*
     * status of the plant
     */
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_WARNING = 2;
    /**
     * Status codes run 1 to 8 with no gaps.
     */
    public static final int STATUS_NORMAL = 3;
    public static final int STATUS_NO_DATA = 4;
    public static final int STATUS_INVERTER_UPDATE = 5;
    public static final int STATUS_EXTENDED_NORMAL_ERROR = 6;
    public static final int STATUS_EXTENDED_NORMAL_WARNING = 7;
    public static final int STATUS_EXTENDED_WARNING_ERROR = 8;

    /*
     * days in year
     */
    public static final int DAYS_IN_YEAR = 365;
}
