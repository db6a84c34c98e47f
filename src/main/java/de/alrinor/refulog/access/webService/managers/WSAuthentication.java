/*
 * Sends the user's credentials to the web service's users/authenticate endpoint, and WSBaseManager
 * hands the response to the user-data parser.
 */
package de.alrinor.refulog.access.webService.managers;

import android.net.Uri;

import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.utils.ConfigurationConstants;

public class WSAuthentication extends WSBaseManager {

    public void authenticateUser(String username, String password) {

        // Each value is encoded on its own, so the url takes the encoded-request path. Example:
        // username "a b" gives base + "users/authenticate?username=a%20b&password=…".
        String url = String.format("%s%s/%s?%s=%s&%s=%s",
                ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL),
                WSConstants.USERS_STRING,
                WSConstants.AUTHENTICATION_STRING,
                WSConstants.WS_USERNAME_STRING, Uri.encode(username),
                WSConstants.WS_PASSWORD_STRING, Uri.encode(password));

        setWSTypeAndMakeEncodedRequest(url, WSConstants.WSType.WS_AUTHENTICATION);
    }
}
