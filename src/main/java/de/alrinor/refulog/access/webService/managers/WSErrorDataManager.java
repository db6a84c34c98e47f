/*
 * Requests one page of an object's error entries in a given language, and WSBaseManager hands the
 * response to the error-data parser.
 */
package de.alrinor.refulog.access.webService.managers;

import android.net.Uri;

import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.utils.ConfigurationConstants;

public class WSErrorDataManager extends WSBaseManager {

    public void getErrorsData(String objectType, int id, String username, String password, int startIndex, int count, String language) {

        // startIndex and count select the window. Example: objectType "plant", id 3, startIndex
        // 20, count 10, language "de" gives base +
        // "plant/3/errors?username=…&password=…&startIndex=20&count=10&language=de".
        String url = String.format("%s%s/%d/%s?%s=%s&%s=%s&%s=%d&%s=%d&%s=%s",
                ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL),
                objectType, id, WSConstants.ERRORS_STRING,
                WSConstants.WS_USERNAME_STRING, Uri.encode(username),
                WSConstants.WS_PASSWORD_STRING, Uri.encode(password),
                WSConstants.START_INDEX_STRING, startIndex,
                WSConstants.COUNT_STRING, count,
                WSConstants.LANGUAGE_STRING, Uri.encode(language));

        setWSTypeAndMakeEncodedRequest(url, WSConstants.WSType.WS_ERROR_DATA);
    }
}
