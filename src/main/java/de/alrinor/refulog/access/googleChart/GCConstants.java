/*
 * Intent action names and extra keys that GCManager uses to broadcast how a chart download ended.
 * Each value is prefixed with this class's fully qualified name, so these actions stay distinct
 * from the WSConstants actions that share the same suffixes.
 */
package de.alrinor.refulog.access.googleChart;

public class GCConstants {

    // Message identifier constants
    private static final String PACKAGE_NAME = GCConstants.class.getName();

    public static final String GC_CHART_DATA_SUCCESS_INTENT = PACKAGE_NAME + ".graphDataSuccess";
    public static final String GC_CONNECTION_ERROR_INTENT = PACKAGE_NAME + ".connection.error";
    public static final String GC_RESPONSE_ERROR_INTENT = PACKAGE_NAME + ".response.error";

    public static final String GC_MESSAGE_IDENTIFIER_CODE = PACKAGE_NAME + ".httpMessageCode";
    public static final String GC_MESSAGE_IDENTIFIER_NAME = PACKAGE_NAME + ".httpMessageName";
}
