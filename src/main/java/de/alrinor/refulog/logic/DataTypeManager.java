/*
 * Decides which data types a statistics screen offers for a kind of solar object and a time
 * interval, and turns each data type into a label from the app resources. Private builder methods
 * each return a new ordered list. Two dispatchers pick the builder by object kind and interval,
 * one for tables and one for graphs. getDataTypeSet sits in front of them and caches the results
 * in a map keyed by screen, object kind and interval, and getStatisticsDataTypeByIndex maps a list
 * position back to its data type through the same cache, so the order of each list is what ties an
 * index to a data type. Heating plant graph lists are read from the selected heating plant and the
 * current user, so they are never cached.
 */
package de.alrinor.refulog.logic;

import android.content.res.Resources;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.HeatingPlantInfo;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Constants.SolarObjects;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;
import de.alrinor.refulog.utils.Constants.StatisticsScreenTypes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single lazily created instance; the cache it holds lives as long as the instance, so lists built
 * once are reused by every later caller.
 */
public class DataTypeManager {

    /**
     * Cache from keys such as "ST_GRAPH.SO_INVERTER.SI_MONTH" to the list built for that
     * combination; a value can be null when the combination has no list, and that null is stored
     * like any other value.
     */
    private HashMap<String, ArrayList<DataType>> mDataTypeSets;
    private static DataTypeManager sInstance = null;

    /**
     * Private so that instance() is the only way to reach the object and therefore the shared
     * cache.
     */
    private DataTypeManager() {
        mDataTypeSets = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static DataTypeManager instance() {
        if (sInstance == null) {
            sInstance = new DataTypeManager();
        }
        return sInstance;
    }



    /* ==== Private Data-Type configurations begin ================================================================================= */

    /* PV plants types begin
     */

    // table - month
    private ArrayList<DataType> getDataTypeForTablePlantMonth() {
        // Base table list for PV plants; sub plant and inverter tables and the year and overall
        // tables all reuse it, and each call builds a new list, so every cache entry owns its own
        // object.
        ArrayList<DataType> dataTypes = new ArrayList<DataType>();
        dataTypes.add(DataType.DT_DAILY_YIELD);
        dataTypes.add(DataType.DT_DAILY_YIELD_NORMALIZED);
        dataTypes.add(DataType.DT_INCOME);
        dataTypes.add(DataType.DT_REDUCED_CO2);
        return dataTypes;
    }

    // table - year
    private ArrayList<DataType> getDataTypeForTablePlantYear() {
        // Year tables show the same four types as month tables.
        return getDataTypeForTablePlantMonth();
    }

    // table - overall
    private ArrayList<DataType> getDataTypeForTablePlantOverall() {
        return getDataTypeForTablePlantMonth();
    }

    // graph - day
    private ArrayList<DataType> getDataTypeForGraphPlantDay() {
        // Day graphs show AC power and yield, each raw and normalized; sub plant day graphs reuse
        // this list.
        ArrayList<DataType> dataTypes = new ArrayList<>();
        dataTypes.add(DataType.DT_ACPOWER);
        dataTypes.add(DataType.DT_ACPOWER_NORMALIZED);
        dataTypes.add(DataType.DT_DAILY_YIELD);
        dataTypes.add(DataType.DT_DAILY_YIELD_NORMALIZED);
        return dataTypes;
    }

    // graph - month
    private ArrayList<DataType> getDataTypeForGraphPlantMonth() {
        // Month graph list, with performance ratio where the tables have reduced CO2; year and
        // overall graphs of PV and sub plants reuse it.
        ArrayList<DataType> dataTypes = new ArrayList<>();
        dataTypes.add(DataType.DT_DAILY_YIELD);
        dataTypes.add(DataType.DT_DAILY_YIELD_NORMALIZED);
        dataTypes.add(DataType.DT_INCOME);
        dataTypes.add(DataType.DT_PERFORMANCE_RATIO);
        return dataTypes;
    }

    // graph - year
    private ArrayList<DataType> getDataTypeForGraphPlantYear() {
        return getDataTypeForGraphPlantMonth();
    }

    // graph - overall
    private ArrayList<DataType> getDataTypeForGraphPlantOverall() {
        return getDataTypeForGraphPlantMonth();
    }
    /* PV plants types end
     */



    /* Heating plants begin
     */

    // table - month
    private ArrayList<DataType> getDataTypeForTableHeatingPlantMonth() {
        // Heating plant tables show only the two yield types, and the year and overall tables
        // reuse this list.
        ArrayList<DataType> dataTypes = new ArrayList<DataType>();
        dataTypes.add(DataType.DT_DAILY_YIELD);
        dataTypes.add(DataType.DT_DAILY_YIELD_NORMALIZED);
        return dataTypes;
    }

    // table - year
    private ArrayList<DataType> getDataTypeForTableHeatingPlantYear() {
        return getDataTypeForTableHeatingPlantMonth();
    }

    // table - overall
    private ArrayList<DataType> getDataTypeForTableHeatingPlantOverall() {
        return getDataTypeForTableHeatingPlantMonth();
    }

    // graph - day
    private ArrayList<DataType> getDataTypeForGraphHeatingPlantDay() {

        // Built anew on every call, because its content depends on the selected plant and the
        // signed-in user.
        ArrayList<DataType> dataTypes = new ArrayList<>();

        // Reads the info of the heating plant currently selected in SolarObjectManager; the cast
        // needs that info to be a HeatingPlantInfo.
        HeatingPlantInfo heatingPlantInfo = (HeatingPlantInfo)SolarObjectManager.instance().getSelectedSolarObject(Constants.SolarObjects.SO_HEATING_PLANTS).getInfo();

        // daily energy
        dataTypes.add(DataType.DT_OVERALL_DAILY_ENERGY);
        dataTypes.add(DataType.DT_OVERALL_DAILY_ENERGY_NORMALIZED);

        // gens separate
        if (heatingPlantInfo.hasGen1()) {
            // Only the gens the plant reports are added, so the index of every later entry shifts
            // with the gen count: with gen 1 and gen 2 present DT_OVERALL_POWER sits at index 4,
            // with no gens at index 2.
            dataTypes.add(DataType.DT_ENERGY_GEN_1);
        }
        if (heatingPlantInfo.hasGen2()) {
            dataTypes.add(DataType.DT_ENERGY_GEN_2);
        }
        if (heatingPlantInfo.hasGen3()) {
            dataTypes.add(DataType.DT_ENERGY_GEN_3);
        }

        // power
        dataTypes.add(DataType.DT_OVERALL_POWER);
        // DC power and voltage are added for all three channels whatever gens the plant has.
        dataTypes.add(DataType.DT_OVERALL_POWER_NORMALIZED);
        dataTypes.add(DataType.DT_DCPOWER_1);
        dataTypes.add(DataType.DT_DCPOWER_2);
        dataTypes.add(DataType.DT_DCPOWER_3);

        // voltage
        dataTypes.add(DataType.DT_DCVOLTAGE_1);
        dataTypes.add(DataType.DT_DCVOLTAGE_2);
        dataTypes.add(DataType.DT_DCVOLTAGE_3);

        // temperature
        dataTypes.add(DataType.DT_WATER_TEMPERATURE);
        // Internal and heat sink temperatures appear only for admin users, which moves the two
        // external temperatures down by two places; e.g. a plant with gens 1 and 2 gives a
        // non-admin 15 entries and an admin 17.
        if (UserManager.instance().getUser().isAdmin()) {
            dataTypes.add(DataType.DT_INTERNAL_TEMPERATURE);
            dataTypes.add(DataType.DT_HEAT_SINK_TEMPERATURE);
        }
        // The external temperatures always come last, after the optional admin entries.
        dataTypes.add(DataType.DT_EXTERNAL_TEMPERATURE_1);
        dataTypes.add(DataType.DT_EXTERNAL_TEMPERATURE_2);

        return dataTypes;
    }

    // graph - month
    private ArrayList<DataType> getDataTypeForGraphHeatingPlantMonth() {
        // Month graph for heating plants: the two overall energy types followed by the gens
        // present on the selected plant, so the list holds two to five entries.
        ArrayList<DataType> dataTypes = new ArrayList<>();

        HeatingPlantInfo heatingPlantInfo = (HeatingPlantInfo)SolarObjectManager.instance().getSelectedSolarObject(Constants.SolarObjects.SO_HEATING_PLANTS).getInfo();

        dataTypes.add(DataType.DT_OVERALL_DAILY_ENERGY);
        dataTypes.add(DataType.DT_OVERALL_DAILY_ENERGY_NORMALIZED);
        if (heatingPlantInfo.hasGen1()) {
            dataTypes.add(DataType.DT_ENERGY_GEN_1);
        }
        if (heatingPlantInfo.hasGen2()) {
            dataTypes.add(DataType.DT_ENERGY_GEN_2);
        }
        if (heatingPlantInfo.hasGen3()) {
            dataTypes.add(DataType.DT_ENERGY_GEN_3);
        }
        return dataTypes;
    }

    // graph - year
    private ArrayList<DataType> getDataTypeForGraphHeatingPlantYear() {
        // Year and overall heating graphs reuse the month list and so also depend on the selected
        // plant.
        return getDataTypeForGraphHeatingPlantMonth();
    }

    // graph - overall
    private ArrayList<DataType> getDataTypeForGraphHeatingPlantOverall() {
        return getDataTypeForGraphHeatingPlantMonth();
    }

    /* Heating plants end
     */



    /* SubPlants types begin
     */

    // table - month
    private ArrayList<DataType> getDataTypeForTableSubPlantMonth() {
        // Sub plant tables show the same types as PV plant tables for every interval.
        return getDataTypeForTablePlantMonth();
    }

    // table - year
    private ArrayList<DataType> getDataTypeForTableSubPlantYear() {
        return getDataTypeForTablePlantMonth();
    }

    // table - overall
    private ArrayList<DataType> getDataTypeForTableSubPlantOverall() {
        return getDataTypeForTablePlantMonth();
    }

    // graph - day
    private ArrayList<DataType> getDataTypeForGraphSubPlantDay() {
        // Sub plant graphs mirror PV plant graphs: the day list for days, the month list for the
        // other intervals.
        return getDataTypeForGraphPlantDay();
    }

    // graph - month
    private ArrayList<DataType> getDataTypeForGraphSubPlantMonth() {
        return getDataTypeForGraphPlantMonth();
    }

    // graph - year
    private ArrayList<DataType> getDataTypeForGraphSubPlantYear() {
        return getDataTypeForGraphPlantMonth();
    }

    // graph - overall
    private ArrayList<DataType> getDataTypeForGraphSubPlantOverall() {
        return getDataTypeForGraphPlantMonth();
    }

    /* SubPlants types end
     */




    /* Inverter types begin
     */

    // table - month
    private ArrayList<DataType> getDataTypeForTableInverterMonth() {
        // Inverter tables reuse the PV plant table list.
        return getDataTypeForTablePlantMonth();
    }
    // table - year
    private ArrayList<DataType> getDataTypeForTableInverterYear() {
        return getDataTypeForTablePlantMonth();
    }
    // table - overall
    private ArrayList<DataType> getDataTypeForTableInverterOverall() {
        return getDataTypeForTablePlantMonth();
    }
    // graph - day
    private ArrayList<DataType> getDataTypeForGraphInverterDay() {
        // Starts with the same four entries as the plant day graph, then adds AC voltage, current
        // and frequency and DC voltage and current, nine entries in all.
        ArrayList<DataType> dataTypes = new ArrayList<>();
        dataTypes.add(DataType.DT_ACPOWER);
        dataTypes.add(DataType.DT_ACPOWER_NORMALIZED);
        dataTypes.add(DataType.DT_DAILY_YIELD);
        dataTypes.add(DataType.DT_DAILY_YIELD_NORMALIZED);
        dataTypes.add(DataType.DT_ACVOLTAGE);
        dataTypes.add(DataType.DT_ACCURRENT);
        dataTypes.add(DataType.DT_ACFREQUENCY);
        dataTypes.add(DataType.DT_DCVOLTAGE);
        dataTypes.add(DataType.DT_DCCURRENT);
        return dataTypes;
    }
    // graph - month
    private ArrayList<DataType> getDataTypeForGraphInverterMonth() {
        // Extends the plant month graph with the yield deviation, relative before absolute; year
        // and overall inverter graphs reuse it.
        ArrayList<DataType> dataTypes = new ArrayList<>();
        dataTypes.add(DataType.DT_DAILY_YIELD);
        dataTypes.add(DataType.DT_DAILY_YIELD_NORMALIZED);
        dataTypes.add(DataType.DT_INCOME);
        dataTypes.add(DataType.DT_PERFORMANCE_RATIO);
        dataTypes.add(DataType.DT_NORMALIZED_YIELD_DEVIATION_PERCENT);
        dataTypes.add(DataType.DT_NORMALIZED_YIELD_DEVIATION);
        return dataTypes;
    }
    // graph - year
    private ArrayList<DataType> getDataTypeForGraphInverterYear() {
        return getDataTypeForGraphInverterMonth();
    }
    // graph - overall
    private ArrayList<DataType> getDataTypeForGraphInverterOverall() {
        return getDataTypeForGraphInverterMonth();
    }

    /* Inverter types end
     */


    /* ==== Private Data-Type configurations end =========================================================================================*/




    public ArrayList<DataType> getDataTypeSetForTable(Constants.SolarObjects selectedSolarObjectType, Constants.StatisticsObjInterval selectedInterval) {

        // Null inputs give null, as does any combination without a case below.
        if (selectedSolarObjectType == null || selectedInterval == null) {
            return null;
        }

        // No table case handles SI_DAY, so a day interval leaves the inner switch through its
        // break and ends in null for every object kind.
        switch (selectedSolarObjectType) {
            case SO_PV_PLANTS:
                switch (selectedInterval) {
                    case SI_MONTH:
                        return getDataTypeForTablePlantMonth();
                    case SI_YEAR:
                        return getDataTypeForTablePlantYear();
                    case SI_OVERALL:
                        return getDataTypeForTablePlantOverall();
                }
                break;

            case SO_SUB_PLANTS:
                switch (selectedInterval) {
                    case SI_MONTH:
                        return getDataTypeForTableSubPlantMonth();
                    case SI_YEAR:
                        return getDataTypeForTableSubPlantYear();
                    case SI_OVERALL:
                        return getDataTypeForTableSubPlantOverall();
                }
                break;

            case SO_INVERTER:
                switch (selectedInterval) {
                    case SI_MONTH:
                        return getDataTypeForTableInverterMonth();
                    case SI_YEAR:
                        return getDataTypeForTableInverterYear();
                    case SI_OVERALL:
                        return getDataTypeForTableInverterOverall();
                }
                break;

            case SO_HEATING_PLANTS:
                switch (selectedInterval) {
                    case SI_MONTH:
                        return getDataTypeForTableHeatingPlantMonth();
                    case SI_YEAR:
                        return getDataTypeForTableHeatingPlantYear();
                    case SI_OVERALL:
                        return getDataTypeForTableHeatingPlantOverall();
                }
                break;
        }

        // Reached for object kinds or intervals without a matching case.
        return null;

    }


    /**
     * Same dispatch as the table version, but every object kind here also has a day graph; for
     * heating plants the call reads the selected plant and the signed-in user.
     */
    public ArrayList<DataType> getDataTypeSetForGraph(Constants.SolarObjects selectedSolarObjectType, Constants.StatisticsObjInterval selectedInterval) {

        if (selectedSolarObjectType == null || selectedInterval == null) {
            return null;
        }

        switch (selectedSolarObjectType) {
            case SO_PV_PLANTS:
                switch (selectedInterval) {
                    case SI_DAY:
                        return getDataTypeForGraphPlantDay();
                    case SI_MONTH:
                        return getDataTypeForGraphPlantMonth();
                    case SI_YEAR:
                        return getDataTypeForGraphPlantYear();
                    case SI_OVERALL:
                        return getDataTypeForGraphPlantOverall();
                }
                break;

            case SO_SUB_PLANTS:
                switch (selectedInterval) {
                    case SI_DAY:
                        return getDataTypeForGraphSubPlantDay();
                    case SI_MONTH:
                        return getDataTypeForGraphSubPlantMonth();
                    case SI_YEAR:
                        return getDataTypeForGraphSubPlantYear();
                    case SI_OVERALL:
                        return getDataTypeForGraphSubPlantOverall();
                }
                break;

            case SO_INVERTER:
                switch (selectedInterval) {
                    case SI_DAY:
                        return getDataTypeForGraphInverterDay();
                    case SI_MONTH:
                        return getDataTypeForGraphInverterMonth();
                    case SI_YEAR:
                        return getDataTypeForGraphInverterYear();
                    case SI_OVERALL:
                        return getDataTypeForGraphInverterOverall();
                }
                break;

            // All four intervals are handled here, with the day case listed last.
            case SO_HEATING_PLANTS:
                switch (selectedInterval) {
                    case SI_MONTH:
                        return getDataTypeForGraphHeatingPlantMonth();
                    case SI_YEAR:
                        return getDataTypeForGraphHeatingPlantYear();
                    case SI_OVERALL:
                        return getDataTypeForGraphHeatingPlantOverall();
                    case SI_DAY:
                        return getDataTypeForGraphHeatingPlantDay();
                }
                break;
        }

        // Reached only for object kinds or intervals not named in the switches above.
        return null;

    }


    /**
     * Returns the cached list itself, not a copy, so a caller that changes it changes what later
     * calls and index lookups see. A list is built only on the first request for its key. The
     * heating plant graph lists are the exception: they hold the gens of the selected plant and
     * depend on the admin flag of the signed-in user, so they are built anew on every call.
     */
    public ArrayList<DataType> getDataTypeSet(StatisticsScreenTypes screenType, SolarObjects selectedSolarObjectType, StatisticsObjInterval selectedInterval) {

        // A null argument gives null and leaves the cache untouched.
        if (screenType == null || selectedSolarObjectType == null || selectedInterval == null) {
            return null;
        }

        // get key for hashMap

        String key = getHashMapKey(screenType, selectedSolarObjectType, selectedInterval);


        // check if key already exists in hashMap

        if (mDataTypeSets.containsKey(key)) {

            // get reference to existing set

            return mDataTypeSets.get(key);

        }

        // put key with new dataType-set in hashMap

        if (screenType == StatisticsScreenTypes.ST_TABLE) {
            // Whatever the table dispatcher returns is stored, null included, so a later call with
            // the same key finds it and returns that null without rebuilding; e.g. ST_TABLE with
            // SI_DAY stores null.
            mDataTypeSets.put(key, getDataTypeSetForTable(selectedSolarObjectType, selectedInterval));
            // Reading back from the map returns the very object just stored.
            return mDataTypeSets.get(key);
        }

        if (screenType == StatisticsScreenTypes.ST_GRAPH) {
            // Heating plant graphs bypass the cache so each call reflects the current plant
            // selection and admin flag; storing them would keep the gens and temperatures of
            // whichever plant was selected first.
            if (selectedSolarObjectType == SolarObjects.SO_HEATING_PLANTS) {
                return getDataTypeSetForGraph(selectedSolarObjectType, selectedInterval);
            }
            // Other graph lists depend only on the key, so they are built once and kept.
            mDataTypeSets.put(key, getDataTypeSetForGraph(selectedSolarObjectType, selectedInterval));
            return mDataTypeSets.get(key);
        }

        // Reached for a screen type other than ST_TABLE and ST_GRAPH; nothing is stored then.
        return null;

    }



    /**
     * Joins the three enum names with dots, e.g. ST_TABLE, SO_PV_PLANTS and SI_MONTH give
     * "ST_TABLE.SO_PV_PLANTS.SI_MONTH"; enum constant names cannot contain dots, so each
     * combination gets its own key.
     */
    private String getHashMapKey(StatisticsScreenTypes screenType, SolarObjects selectedSolarObjectType, StatisticsObjInterval selectedInterval) {


        // Both callers reject null arguments before calling, so this guard is not reached from
        // them.
        if (screenType == null || selectedSolarObjectType == null || selectedInterval == null) {
            return null;
        }

        StringBuilder key = new StringBuilder(screenType.name())
                .append(".")
                .append(selectedSolarObjectType.name())
                .append(".")
                .append(selectedInterval.name());

        return key.toString();

    }







    /**
     * Maps a data type to its label string from the app resources; a null type or null resources
     * give an empty string.
     */
    public String getDataTypeLocalizedString(DataType datatype, Resources resources) {

        if (datatype == null || resources == null) {
            return "";
        }

        switch (datatype) {
            case DT_ACPOWER:
                return resources.getString(R.string.screen_statistics_graphs_acPowerLabel);
            case DT_ACPOWER_NORMALIZED:
                return resources.getString(R.string.screen_statistics_graphs_acPowerNormalizedLabel);
            // DT_DAILY_YIELD and DT_OVERALL_DAILY_ENERGY share one label, as do their normalized
            // forms below, so plant and heating plant screens show the same text for them.
            case DT_DAILY_YIELD:
                return resources.getString(R.string.screen_statistics_graphs_energyLabel);
            case DT_DAILY_YIELD_NORMALIZED:
                return resources.getString(R.string.screen_statistics_graphs_energyNormalizedLabel);
            case DT_INCOME:
                return resources.getString(R.string.screen_statistics_graphs_incomeLabel);
            case DT_PERFORMANCE_RATIO:
                return resources.getString(R.string.screen_statistics_graphs_performanceRatioLabel);
            case DT_REDUCED_CO2:
                return resources.getString(R.string.screen_solarobjdata_reduceco);
            case DT_NORMALIZED_YIELD_DEVIATION:
                return resources.getString(R.string.screen_solarobjdata_deviationabsolute);
            case DT_NORMALIZED_YIELD_DEVIATION_PERCENT:
                return resources.getString(R.string.screen_solarobjdata_deviationrelative);
            case DT_ACVOLTAGE:
                return resources.getString(R.string.screen_solarobjdata_acvoltage);
            case DT_ACCURRENT:
                return resources.getString(R.string.screen_solarobjdata_accurrent);
            case DT_ACFREQUENCY:
                return resources.getString(R.string.screen_solarobjdata_acfrequency);
            case DT_DCVOLTAGE:
                return resources.getString(R.string.screen_solarobjdata_dcvoltage);
            case DT_DCCURRENT:
                return resources.getString(R.string.screen_solarobjdata_dccurrent);
            case DT_OVERALL_DAILY_ENERGY:
                return resources.getString(R.string.screen_statistics_graphs_energyLabel);
            case DT_OVERALL_DAILY_ENERGY_NORMALIZED:
                return resources.getString(R.string.screen_statistics_graphs_energyNormalizedLabel);
            case DT_ENERGY_GEN_1:
                return resources.getString(R.string.screen_statistics_graphs_energy_gen_1);
            case DT_ENERGY_GEN_2:
                return resources.getString(R.string.screen_statistics_graphs_energy_gen_2);
            case DT_ENERGY_GEN_3:
                return resources.getString(R.string.screen_statistics_graphs_energy_gen_3);
            case DT_OVERALL_POWER:
                return resources.getString(R.string.screen_statistics_graphs_overall_power);
            case DT_OVERALL_POWER_NORMALIZED:
                return resources.getString(R.string.screen_statistics_graphs_overall_power_normalized);
            case DT_DCPOWER_1:
                return resources.getString(R.string.screen_statistics_graphs_dc_power_1);
            case DT_DCPOWER_2:
                return resources.getString(R.string.screen_statistics_graphs_dc_power_2);
            case DT_DCPOWER_3:
                return resources.getString(R.string.screen_statistics_graphs_dc_power_3);
            case DT_DCVOLTAGE_1:
                return resources.getString(R.string.screen_statistics_graphs_dc_voltage_1);
            case DT_DCVOLTAGE_2:
                return resources.getString(R.string.screen_statistics_graphs_dc_voltage_2);
            case DT_DCVOLTAGE_3:
                return resources.getString(R.string.screen_statistics_graphs_dc_voltage_3);
            case DT_WATER_TEMPERATURE:
                return resources.getString(R.string.screen_statistics_graphs_water_temperature);
            case DT_INTERNAL_TEMPERATURE:
                return resources.getString(R.string.screen_solarobjinfo_internal_temperature);
            case DT_HEAT_SINK_TEMPERATURE:
                return resources.getString(R.string.screen_solarobjinfo_heat_sink_temperature);
            case DT_EXTERNAL_TEMPERATURE_1:
                return resources.getString(R.string.screen_solarobjinfo_external_temperature_1);
            case DT_EXTERNAL_TEMPERATURE_2:
                return resources.getString(R.string.screen_solarobjinfo_external_temperature_2);
        }

        // Any data type without a case above gets an empty label instead of an error.
        return "";

    }


    /**
     * Returns the data type at a list position for the given screen, object kind and interval,
     * read from the same list getDataTypeSet gives; the index must lie between 0 and size minus
     * one, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public DataType getStatisticsDataTypeByIndex(int index, StatisticsScreenTypes screenType, SolarObjects selectedSolarObjectType, StatisticsObjInterval selectedObjInterval) {

        // parameter null check

        if (screenType == null || selectedSolarObjectType == null || selectedObjInterval == null) {
            // A null argument gives null before any list is built or cached.
            return null;
        }

        // try to access existing dataTypeSet

        String key = getHashMapKey(screenType, selectedSolarObjectType, selectedObjInterval);
        // A key already in the cache is answered from it directly; heating plant graph keys are
        // never stored, so they always go on to the rebuild below.
        if (mDataTypeSets.containsKey(key)) {
            ArrayList<DataType> datatypes = mDataTypeSets.get(key);
            // A stored null means the combination has no list, e.g. a table for SI_DAY, and gives
            // null instead of an exception.
            if (datatypes != null) {
                return datatypes.get(index);
            } else {
                return null;
            }
        }

        // try to access dataTypeSet directly - create, if not exists

        ArrayList<DataType> datatypes = getDataTypeSet(screenType, selectedSolarObjectType, selectedObjInterval);
        // getDataTypeSet builds the list and caches it unless it is a heating plant graph, so for
        // heating plants the index is read against the list as it is now, with the current gens
        // and admin flag.
        if (datatypes != null) {
            return datatypes.get(index);
        }

        // Reached when no list exists for the combination.
        return null;

    }

}
