package de.alrinor.refulog.access.webService.managers;

import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.utils.ConfigurationConstants;
import de.alrinor.refulog.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Provides methods for getting the count for different objects.
 */
public class WSObjectCountManager extends WSBaseManager {

    /**
     * Sends a request to a web service to get the count of errors for the given object.
     *
     * @param objectName The object type name to get the count for.
     * @param id         The id of the object to get errors for.
     * @param username   The username to authenticate with.
     * @param password   The password to authenticate with.
     */
    public void getErrorsCount(String objectName, int id, String username, String password) {
        // WsBaseUrl is joined to the object name with no separator, so it must end with "/". For
        // example, "inverter" with id 7 gives
        // "<base>inverter/7/errors/count?username=...&password=...".
        String uriString = String.format("%s%s/%d/%s/%s?%s=%s&%s=%s", ConfigurationsManager.instance()
                        .getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL), objectName, id, "errors", "count",
                "username", encode(username), "password", encode(password));
        setWSTypeAndMakeRequest(uriString, WSConstants.WSType.WS_OBJECT_COUNT);
    }

    /**
     * Sends a request to a web service to get the count of pv plants.
     *
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param searchExpression The search filter to use.
     */
    public void getPlantsCount(String username, String password, String searchExpression) {
        // Here the username is a path segment, for example
        // "<base>user/jo%20doe/plants/search/count?password=...&searchexpression=...".
        constructPVPlantOrHeatingPlantURL("plants", username, password, searchExpression);
    }

    /**
     * Sends a request to a web service to get the count of heating plants.
     *
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param searchExpression The search filter to use.
     */
    public void getHeatingPlantsCount(String username, String password, String searchExpression) {
        constructPVPlantOrHeatingPlantURL("heatingplants", username, password, searchExpression);
    }

    /**
     * Sends a request to a web service to get the count of the given solar objects.
     *
     * @param listName         The full list name of the given object type.
     * @param objectName       The singular name of the given object type.
     * @param id               The id of the object to get the count for.
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param searchExpression The search filter to use.
     */
    public void getSolarObjectCount(String listName, String objectName, int id, String username, String password,
                                    String searchExpression) {
        // The path is the parent followed by the child list, for example
        // "<base>subplant/3/inverters/search/count?username=...".
        String uriString = String.format("%s%s/%d/%s/%s/%s?%s=%s&%s=%s&%s=%s",
                ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL),
                objectName, id, listName, "search", "count", "username", encode(username), "password",
                encode(password), "searchexpression", encode(Utils.replaceNull(searchExpression)));
        setWSTypeAndMakeRequest(uriString, WSConstants.WSType.WS_OBJECT_COUNT);
    }

    /**
     * Constructs the uri string for sending a get request to get pv plants or heating plants count.
     *
     * @param type             Which objects to get the count for.
     * @param username         The username to authenticate with.
     * @param password         The password to authenticate with.
     * @param searchExpression The search filter to use.
     */
    private void constructPVPlantOrHeatingPlantURL(String type, String username, String password,
                                                   String searchExpression) {
        String uriString = String.format("%s%s/%s/%s/%s/%s?%s=%s&%s=%s", ConfigurationsManager.instance()
                .getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL), "user", encode(username), type, "search", "count", "password",
                encode(password), "searchexpression", encode(Utils.replaceNull(searchExpression)));

        setWSTypeAndMakeRequest(uriString, WSConstants.WSType.WS_OBJECT_COUNT);
    }

    /**
     * Form-encodes as UTF-8, then turns the "+" used for spaces into "%20" so the value also fits
     * a path segment. A literal "+" is already "%2B" and is left alone, so "a b+c" becomes
     * "a%20b%2Bc". A null value becomes the text "null".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to be reached. It is wrapped so
            // callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }

}
