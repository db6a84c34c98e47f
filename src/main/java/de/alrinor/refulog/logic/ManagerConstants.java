/*
 * Holds the broadcast action names that the logic managers send to the screens, plus two type
 * counts for the statistics manager. Each action is the class name followed by a dotted suffix, so
 * the names stay distinct as long as their suffixes differ.
 */
package de.alrinor.refulog.logic;

public class ManagerConstants {
    /**
     * This is the fully qualified class name rather than a package. For example, SM_SUCCESS_INTENT
     * becomes "de.alrinor.refulog.logic.ManagerConstants.statistics.success".
     */
    private static final String PACKAGE_NAME = ManagerConstants.class.getName();

    /**
     * Statistics Manager (SM) Constants
     */
    static final int NO_OF_TABLE_TYPES = 3;
    /**
     * Package-private, so only classes in this package can read these counts.
     */
    static final int NO_OF_GRAPHS_TYPES = 4;

    /**
     * Statistics manager (SM)
     */
    public static final String SM_DATA_SUCCESS_INTENT = PACKAGE_NAME + ".statistics.data.success";
    /**
     * GraphManager sends this with the chart bytes under Constants.ERROR_IDENTIFIER_CODE.
     */
    public static final String SM_SUCCESS_INTENT = PACKAGE_NAME + ".statistics.success";
    public static final String SM_STATISTICS_CHILD_SUCCESS_INTENT = PACKAGE_NAME
            + ".table.statistics.success";
    /**
     * GraphManager sends both error actions with an int code, and the response error also with a
     * name that may be null.
     */
    public static final String SM_CONNECTION_ERROR_INTENT = PACKAGE_NAME
            + ".statistics.connection.error";
    public static final String SM_RESPONSE_ERROR_INTENT = PACKAGE_NAME
            + ".statistics.response.error";
    public static final String SM_PARSER_ERROR_INTENT = PACKAGE_NAME + ".statistics.parser.error";

    /**
     * Errors Manager (EM)
     */
    public static final String EM_PARSING_NUMBER_SUCCESS_INTENT = PACKAGE_NAME
            + ".errors.number.success";
    /**
     * Both failure actions carry the parser's int code under Constants.ERROR_IDENTIFIER_CODE,
     * while the two success actions carry no extras.
     */
    public static final String EM_PARSING_NUMBER_FAILED_INTENT = PACKAGE_NAME
            + ".errors.number.failed";
    public static final String EM_PARSING_ERRORS_SUCCESS_INTENT = PACKAGE_NAME
            + ".errors.data.success";
    public static final String EM_PARSING_ERRORS_FAILED_INTENT = PACKAGE_NAME
            + ".errors.data.failed";
    /**
     * Sent for both connection and response errors of either errors request. A name is added only
     * for response errors that had one.
     */
    public static final String EM_CONNECTION_FAILED_INTENT = PACKAGE_NAME
            + ".errors.connection.failed";

    /**
     * Image Manager (IM)
     */
    public static final String IM_SUCCESS_INTENT = PACKAGE_NAME + ".image.success";
    /**
     * Both image error actions carry an int code, which is DEFAULT_ERROR when the web service gave
     * none.
     */
    public static final String IM_CONNECTION_ERROR_INTENT = PACKAGE_NAME
            + ".image.connection.error";
    public static final String IM_RESPONSE_ERROR_INTENT = PACKAGE_NAME
            + ".image.response.error";

    /**
     * Solar Object Manager (SOM)
     */
    public static final String SOM_DATA_SOURCE_FAILED_INTENT = PACKAGE_NAME
            + ".solarObject.dataSource.failed";
    /**
     * The success and failed names of each pair differ only in their last suffix part, so
     * receivers must match the full string.
     */
    public static final String SOM_DATA_SOURCE_SUCCESS_INTENT = PACKAGE_NAME
            + ".solarObject.dataSource.success";
    public static final String SOM_DATA_DATA_SOURCE_FAILED_INTENT = PACKAGE_NAME
            + ".solarObject.dataDataSource.failed";
    public static final String SOM_DATA_DATA_SOURCE_SUCCESS_INTENT = PACKAGE_NAME
            + ".solarObject.dataDataSource.success";
    public static final String SOM_CONNECTION_FAILED_LIST_INTENT = PACKAGE_NAME
            + ".solarObject.connection.failed.list";
    public static final String SOM_CONNECTION_FAILED_DETAILS_INTENT = PACKAGE_NAME
            + ".solarObject.connection.failed.details";
    public static final String SOM_DATA_COUNT_SUCCESS_INTENT = PACKAGE_NAME
            + ".solarObject.dataCount.success";
    public static final String SOM_DATA_COUNT_FAILED_INTENT = PACKAGE_NAME
            + ".solarObject.dataCount.failed";

    /**
     * User Manager (UM)
     */
    public static final String UM_AUTHENTICATION_SUCCESS_INTENT = PACKAGE_NAME
            + ".user.authentication.succeeded";
    /**
     * Receivers match the exact action string, so changing a suffix changes which receivers hear
     * the broadcast.
     */
    public static final String UM_AUTHENTICATION_FAILED_INTENT = PACKAGE_NAME
            + ".user.authentication.failed";
    public static final String UM_CONNECTION_FAILED_INTENT = PACKAGE_NAME + ".user.connection.failed";

}
