package de.alrinor.refulog.utils;

/**
 * Collection of (String) constants used for configuration in Refulog.
 */
public class ConfigurationConstants {

    /**
     * These are key names looked up in configuration, not the values themselves. For example,
     * WS_BASE_URL holds the key "WsBaseUrl", not a URL.
     */
    public static final String FEATURE_DISPLAY_TABBED_BAR = "DisplayTabbedBar";

    /*
     * URL to webservices
     */
    public static final String WS_BASE_URL = "WsBaseUrl";

    /*
     * user for accessing demo data
     */
    public static final String DEMO_USER_NAME = "DemoUserName";

    /*
     * user password for accessing demo data
     */
    public static final String DEMO_USER_PASSWORD = "DemoUserPassword";
}
