package de.alrinor.refulog.access.webService.managers;

import de.alrinor.refulog.utils.Constants;

/**
 * Provides methods to access the refulog web service.
 */
public class WSManager {

    /**
     * Single shared instance created by instance(). The class holds no other state, and each
     * request method builds a new manager object.
     */
    private static WSManager instance;

    /**
     * Gets the instance of the WSManager class.
     *
     * @return The instance of the WSManager class.
     */
    public static WSManager instance() {
        // Created on the first call, and every later call returns that same object. No locking is
        // done here.
        if (instance == null)
            instance = new WSManager();

        return instance;
    }

    /**
     * Sends a request to authenticate the given user.
     *
     * @param username The username to authenticate with.
     * @param password The password to authenticate with.
     */
    public void authenticateUser(String username, String password) {
        // A new WSAuthentication is created for every call, so nothing here is reused between
        // calls.
        WSAuthentication auth = new WSAuthentication();
        auth.authenticateUser(username, password);
    }

    /**
     * Sends a request to get the data for a certain solar object.
     *
     * @param objectType   The type of the solar object.
     * @param id           The id of the solar object.
     * @param username     The username to authenticate with.
     * @param password     The password to authenticate with.
     */
    public void getSolarObjectData(Constants.SolarObjects objectType, int id, String username, String password) {
        WSDataObjectManager manager = new WSDataObjectManager();
        // WS_PLANT_DATA is the fallback. SO_PV_PLANTS and any type without a case below keep it.
        WSConstants.WSType wsType = WSConstants.WSType.WS_PLANT_DATA;

        // Switching on a null enum throws NullPointerException, so objectType must not be null
        // here, even though nameForSolarObjectType accepts null.
        switch (objectType) {
            case SO_SUB_PLANTS: {
                wsType = WSConstants.WSType.WS_SUBPLANT_DATA;
                break;
            }
            case SO_HEATING_PLANTS: {
                wsType = WSConstants.WSType.WS_HEATING_PLANT_DATA;
                break;
            }
            case SO_INVERTER: {
                wsType = WSConstants.WSType.WS_INVERTER_DATA;
                break;
            }
        }

        // Both the type and the path name come from objectType. A new enum entry needs a case in
        // the switch above and in nameForSolarObjectType.
        manager.getSolarObjectData(wsType, nameForSolarObjectType(objectType), id,
                username, password);
    }

    /**
     * Sends a request to get the amount of errors of a solar object.
     *
     * @param objectType The type of the solar object.
     * @param id         The id of the solar object.
     * @param username   The username to authenticate with.
     * @param password   The password to authenticate with.
     */
    public void getSolarObjectErrorsCount(Constants.SolarObjects objectType, int id, String username, String password) {
        WSObjectCountManager manager = new WSObjectCountManager();
        manager.getErrorsCount(nameForSolarObjectType(objectType), id, username, password);
    }

    /**
     * Sends a request to get the errors of a solar object.
     *
     * @param objectType       The type of the solar object.
     * @param id               The id of the solar object.
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param startIndex       The start index for the request.
     * @param count            The amount of items to get.
     * @param language         The language of the error texts.
     */
    public void getObjectErrors(Constants.SolarObjects objectType, int id, String username, String password,
                                int startIndex, int count, String language) {
        WSErrorDataManager manager = new WSErrorDataManager();
        manager.getErrorsData(nameForSolarObjectType(objectType), id, username,
                password, startIndex, count, language);
    }

    /**
     * Sends a request to get data for pv plants.
     *
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param page             The page to get data for.
     * @param pageSize         The amount of items to get per page.
     * @param searchExpression The search filter to use.
     */
    public void getPlants(String username, String password, int page, int pageSize,
                          String searchExpression) {
        WSDataManager manager = new WSDataManager();
        manager.getPlants(username, password, page, pageSize, searchExpression);
    }

    /**
     * Sends a request to get the amount of pv plants.
     *
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param searchExpression The search filter to use.
     */
    public void getPlantsCount(String username, String password, String searchExpression) {
        WSObjectCountManager manager = new WSObjectCountManager();
        manager.getPlantsCount(username, password, searchExpression);
    }

    /**
     * Sends a request to get data for heating plants.
     *
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param page             The page to get data for.
     * @param pageSize         The amount of items to get per page.
     * @param searchExpression The search filter to use.
     */
    public void getHeatingPlants(String username, String password, int page, int pageSize,
                                 String searchExpression) {
        WSDataManager manager = new WSDataManager();
        manager.getHeatingPlants(username, password, page, pageSize, searchExpression);
    }

    /**
     * Sends a request to get the amount of heating plants.
     *
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param searchExpression The search filter to use.
     */
    public void getHeatingPlantsCount(String username, String password, String searchExpression) {
        WSObjectCountManager manager = new WSObjectCountManager();
        manager.getHeatingPlantsCount(username, password, searchExpression);
    }

    /**
     * Sends a request to get data for inverters or sub plants.
     *
     * @param objectType       The type of object to get data for.
     * @param parentName       The name of the parent solar object type.
     * @param id               The id of the parent solar object.
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param page             The page to get data for.
     * @param pageSize         The amount of items to get per page.
     * @param searchExpression The search filter to use.
     */
    public void getSolarObject(Constants.SolarObjects objectType, String parentName, int id, String username,
                               String password, int page, int pageSize, String searchExpression) {
        WSDataManager manager = new WSDataManager();
        // Every type other than SO_INVERTER is requested as WS_SUB_PLANT, including SO_PV_PLANTS
        // and SO_HEATING_PLANTS.
        WSConstants.WSType type = WSConstants.WSType.WS_SUB_PLANT;
        if (objectType == Constants.SolarObjects.SO_INVERTER)
            type = WSConstants.WSType.WS_INVERTER;

        // Uses the plural list name. SO_HEATING_PLANTS has none, so null is passed on.
        manager.getSolarObjects(type, nameForSolarObjectTypeList(objectType), parentName,
                id, username, password, page, pageSize, searchExpression);
    }

    /**
     * Sends a request to get the amount of inverters or sub plants.
     *
     * @param listType         The type of objects to get data for.
     * @param objectType       The type of the parent object.
     * @param id               The id of the solar object.
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param searchExpression The search filter to use.
     */
    public void getSolarObjectCount(Constants.SolarObjects listType, Constants.SolarObjects objectType, int id,
                                    String username, String password, String searchExpression) {
        WSObjectCountManager manager = new WSObjectCountManager();
        // listType gives the plural child list and objectType gives the singular parent. For
        // example, SO_INVERTER under SO_SUB_PLANTS gives "inverters" and "subplant".
        manager.getSolarObjectCount(nameForSolarObjectTypeList(listType), nameForSolarObjectType(objectType), id,
                username, password, searchExpression);
    }

    /**
     * Sends a request to get statistics data for a certain solar object.
     *
     * @param objectType The type of the solar object.
     * @param interval   The interval to get the data with.
     * @param dataType   The data type to get the data for.
     * @param id         The id of the solar object.
     * @param username   The username to authenticate with.
     * @param password   The password to authenticate with.
     * @param start      The start date of the interval.
     * @param end        The end date of the interval.
     */
    public void getStatisticsData(Constants.SolarObjects objectType, String interval, String dataType, int id,
                                  String username, String password, double start, double end) {
        WSStatisticsDataManager manager = new WSStatisticsDataManager();
        // interval and dataType go into the request path unencoded, so they are expected to be
        // names like those returned by getStatisticsIntervalName and getDataTypeName.
        manager.getStatisticsData(nameForSolarObjectType(objectType), interval, dataType, id,
                username, password, start, end);
    }

    /**
     * Sends a request to get the preview image for a solar object.
     *
     * @param objectId The id of the solar object.
     */
    public void getSolarObjectImage(int objectId) {
        WSSolarObjectImageManager manager = new WSSolarObjectImageManager();
        manager.getSolarObjectImage(objectId);
    }

    /**
     * Gets the name of a given {@link de.alrinor.refulog.utils.Constants.StatisticsObjInterval} enum entry.
     *
     * @param interval The enum entry to get the name for.
     * @return The name for the given interval or <code>null</code> if the given entry is not a valid one.
     */
    public String getStatisticsIntervalName(Constants.StatisticsObjInterval interval) {
        // Returns null before the switch, which would throw NullPointerException on a null enum.
        if (interval == null)
            return null;

        switch (interval) {
            case SI_DAY: {
                return "Day";
            }
            case SI_MONTH: {
                return "Month";
            }
            case SI_YEAR: {
                return "Year";
            }
            case SI_OVERALL: {
                return "Overall";
            }

            // Only reached by enum entries that have no case here.
            default:
                return null;
        }
    }

    /**
     * Gets the data type name for a {@link de.alrinor.refulog.utils.Constants.DataType} enum entry.
     *
     * @param dataType The enum entry to get the data type name for.
     * @return The data type name for the given enum entry or <code>null</code> if the given entry is not a valid
     * {@link de.alrinor.refulog.utils.Constants.DataType} enum entry.
     */
    public String getDataTypeName(Constants.DataType dataType) {
        if (dataType == null)
            return null;

        // The returned strings are web service names and often differ from the enum names; for
        // example, DT_HEAT_SINK_TEMPERATURE maps to "TempInt2". Renaming an enum entry must not
        // change its string.
        switch (dataType) {
            case DT_ACCURRENT: {
                return "ACCurrent";
            }
            case DT_ACFREQUENCY: {
                return "ACFrequency";
            }
            case DT_ACPOWER: {
                return "ACPower";
            }
            case DT_ACPOWER_NORMALIZED: {
                return "ACPowerRelative";
            }
            case DT_ACVOLTAGE: {
                return "ACVoltage";
            }
            case DT_DAILY_YIELD: {
                return "DailyYield";
            }
            case DT_DAILY_YIELD_NORMALIZED: {
                return "DailyEnergyNormalized";
            }
            case DT_DCCURRENT: {
                return "DCCurrent";
            }
            case DT_DCPOWER_1: {
                return "DCPower1";
            }
            case DT_DCPOWER_2: {
                return "DCPower2";
            }
            case DT_DCPOWER_3: {
                return "DCPower3";
            }
            case DT_DCVOLTAGE: {
                return "DCVoltage";
            }
            case DT_DCVOLTAGE_1: {
                return "DCVoltage1";
            }
            case DT_DCVOLTAGE_2: {
                return "DCVoltage2";
            }
            case DT_DCVOLTAGE_3: {
                return "DCVoltage3";
            }
            case DT_ENERGY_GEN_1: {
                return "EnergyGen1";
            }
            case DT_ENERGY_GEN_2: {
                return "EnergyGen2";
            }
            case DT_ENERGY_GEN_3: {
                return "EnergyGen3";
            }
            case DT_EXTERNAL_TEMPERATURE_1: {
                return "TempExt1";
            }
            case DT_EXTERNAL_TEMPERATURE_2: {
                return "TempExt2";
            }
            case DT_HEAT_SINK_TEMPERATURE: {
                return "TempInt2";
            }
            case DT_IDEAL_ENERGY: {
                return "IdealEnergy";
            }
            case DT_IDEAL_INCOME: {
                return "IdealIncome";
            }
            case DT_INCOME: {
                return "Income";
            }
            case DT_INTERNAL_TEMPERATURE: {
                return "TempInt1";
            }
            case DT_NORMALIZED_YIELD_DEVIATION: {
                return "NormalizedYieldDeviation";
            }
            case DT_NORMALIZED_YIELD_DEVIATION_PERCENT: {
                return "NormalizedYieldDeviationPercent";
            }
            // Same name as DT_DAILY_YIELD, so both entries request the same data.
            case DT_OVERALL_DAILY_ENERGY: {
                return "DailyYield";
            }
            // Same name as DT_DAILY_YIELD_NORMALIZED, so both entries request the same data.
            case DT_OVERALL_DAILY_ENERGY_NORMALIZED: {
                return "DailyEnergyNormalized";
            }
            case DT_OVERALL_POWER: {
                return "OverallPower";
            }
            case DT_OVERALL_POWER_NORMALIZED: {
                return "OverallPowerNormalized";
            }
            case DT_PERFORMANCE_RATIO: {
                return "PerformanceRatio";
            }
            case DT_REDUCED_CO2: {
                return "ReducedCO2";
            }
            // Water temperature uses the heating element name, the same tag
            // HeatingPlantDataObjectParser reads into the water temperature.
            case DT_WATER_TEMPERATURE: {
                return "HeatingElementTemp";
            }

            default:
                return null;
        }
    }

    /**
     * Gets the parameter name for a {@link de.alrinor.refulog.utils.Constants.SolarObjects} enum entry. These
     * names are used in Uri's for requests to the web service.
     * Use {@link #nameForSolarObjectTypeList(de.alrinor.refulog.utils.Constants.SolarObjects)} for names for list
     * requests.
     *
     * @param objectType The object type to get the name for.
     * @return The name for the given object type or <code>null</code> if the given object type is not a valid
     * {@link de.alrinor.refulog.utils.Constants.SolarObjects} enum entry.
     */
    private String nameForSolarObjectType(Constants.SolarObjects objectType) {
        // Null and unlisted types give null, which callers then place into the request as is.
        if (objectType == null)
            return null;

        // PV plants are "plant" here but "plants" in nameForSolarObjectTypeList. The two maps must
        // stay in step.
        switch (objectType) {
            case SO_SUB_PLANTS: {
                return "subplant";
            }
            case SO_HEATING_PLANTS: {
                return "heatingplant";
            }
            case SO_INVERTER: {
                return "inverter";
            }
            case SO_PV_PLANTS: {
                return "plant";
            }

            default:
                return null;
        }
    }

    /**
     * Gets the parameter name for a {@link de.alrinor.refulog.utils.Constants.SolarObjects} enum entry. These
     * names are used in Uri's for list requests to the web service.
     * Use {@link #nameForSolarObjectType} for names of single objects.
     *
     * @param objectType The object type to get the name for.
     * @return The name for the given object type or <code>null</code> if the given object type is not a valid
     * {@link de.alrinor.refulog.utils.Constants.SolarObjects} enum entry.
     */
    private String nameForSolarObjectTypeList(Constants.SolarObjects objectType) {
        if (objectType == null)
            return null;

        // There is no case for SO_HEATING_PLANTS, so it falls to default and gives null. Heating
        // plant counts use the literal "heatingplants" in WSObjectCountManager instead.
        switch (objectType) {
            case SO_SUB_PLANTS: {
                return "subplants";
            }
            case SO_INVERTER: {
                return "inverters";
            }
            case SO_PV_PLANTS: {
                return "plants";
            }

            default:
                return null;
        }
    }

}
