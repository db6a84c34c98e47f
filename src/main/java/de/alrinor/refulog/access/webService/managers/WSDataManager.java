/*
 * Builds the paged search urls for plant lists and for objects under a given parent, then sends
 * them through WSBaseManager with the matching WSType. All user input is encoded value by value
 * with Uri.encode, so each request takes the encoded path to avoid encoding it twice.
 */
package de.alrinor.refulog.access.webService.managers;

import android.net.Uri;

import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.utils.ConfigurationConstants;
import de.alrinor.refulog.utils.Utils;

public class WSDataManager extends WSBaseManager {

    /**
     * Example: page 2, size 10, search "a b" gives base +
     * "user/<user>/plants/search/paged?password=…&page=2&pagesize=10&searchexpression=a%20b".
     */
    public void getPlants(String username, String password, int page, int pageSize, String searchExpression) {

        String url = getFormattedUrl(WSConstants.PLANTS_STRING, username, password, page, pageSize, searchExpression);

        setWSTypeAndMakeEncodedRequest(url, WSConstants.WSType.WS_PLANT);
    }

    public void getHeatingPlants(String username, String password, int page, int pageSize, String searchExpression) {

        String url = getFormattedUrl(WSConstants.HEATING_PLANTS_STRING, username, password, page, pageSize, searchExpression);

        setWSTypeAndMakeEncodedRequest(url, WSConstants.WSType.WS_HEATING_PLANT);
    }

    /**
     * Unlike getFormattedUrl, the username goes in the query instead of the path, and the caller
     * chooses the WSType, which decides the parser.
     */
    public void getSolarObjects(WSConstants.WSType type, String objectType, String dataObject, int id, String username, String password, int page, int pageSize, String searchExpression) {

        // With "" in place of null, the query ends with "searchexpression=" and an empty value.
        if (searchExpression == null)
            searchExpression = "";

        // Example: dataObject "plant", id 7, objectType "inverters", page 0, size 20 gives base +
        // "plant/7/inverters/search/paged?username=…&password=…&page=0&pagesize=20&searchexpression=".
        String url = String.format("%s%s/%d/%s/%s/%s?%s=%s&%s=%s&%s=%d&%s=%d&%s=%s",
                ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL),
                dataObject, id, objectType, WSConstants.SEARCH_STRING, WSConstants.PAGED_STRING,
                WSConstants.WS_USERNAME_STRING, Uri.encode(username),
                WSConstants.WS_PASSWORD_STRING, Uri.encode(password),
                WSConstants.PAGE_STRING, page,
                WSConstants.PAGE_SIZE_STRING, pageSize,
                WSConstants.SEARCH_EXPRESSION_STRING, Uri.encode(searchExpression));

        setWSTypeAndMakeEncodedRequest(url, type);
    }

    /**
     * Shared by getPlants and getHeatingPlants, which differ only in filterString; the encoded
     * username forms a path segment, so characters like "/" in it become "%2F" and do not split
     * the path.
     */
    private String getFormattedUrl(String filterString, String username, String password, int page, int pageSize, String searchExpression) {

        return String.format("%s%s/%s/%s/%s/%s?%s=%s&%s=%d&%s=%d&%s=%s",
                ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL),
                WSConstants.USER_STRING, Uri.encode(username), filterString,
                WSConstants.SEARCH_STRING, WSConstants.PAGED_STRING,
                WSConstants.WS_PASSWORD_STRING, Uri.encode(password),
                WSConstants.PAGE_STRING, page,
                WSConstants.PAGE_SIZE_STRING, pageSize,
                WSConstants.SEARCH_EXPRESSION_STRING, Uri.encode(Utils.replaceNull(searchExpression)));
    }
}
