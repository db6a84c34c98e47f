package de.alrinor.refulog.access.webService.managers;

import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.utils.ConfigurationConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Provides methods for getting the statistics data for a certain solar object.
 */
public class WSStatisticsDataManager extends WSBaseManager {

    /**
     * Sends a request to a web service to get statistics data for the given solar object.
     *
     * @param objectName The singular name of the object type to get the statistics data for.
     * @param interval   The interval to get the data with.
     * @param dataType   The data type to get the data for.
     * @param id         The id of the object to get the data for.
     * @param username   The username to authenticate with.
     * @param password   The password to authenticate with.
     * @param start      The start date of the interval.
     * @param end        The end date of the interval.
     */
    public void getStatisticsData(String objectName, String interval, String dataType, int id, String username,
                                  String password, double start, double end) {
        // %.0f prints start and end with no fraction, rounding half up; for example, 1400000000.6
        // becomes "1400000001". interval and dataType are inserted unencoded.
        String uriString = String.format("%s%s/%d/%s/%s/%s?%s=%s&%s=%s&%s=%.0f&%s=%.0f", ConfigurationsManager
                        .instance().getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL), objectName, id, "data", interval, dataType,
                "username", encode(username), "password", encode(password), "start", start, "end", end);

        setWSTypeAndMakeRequest(uriString, WSConstants.WSType.WS_STATISTICS);
    }

    /**
     * Same encoding as in WSObjectCountManager: spaces become "%20" and null becomes "null".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
