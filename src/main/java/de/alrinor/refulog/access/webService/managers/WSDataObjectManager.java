/*
 * Requests a single object by type and id, with credentials in the query, and leaves the parser
 * choice to the WSType the caller passes.
 */
package de.alrinor.refulog.access.webService.managers;

import android.net.Uri;

import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.utils.ConfigurationConstants;

public class WSDataObjectManager extends WSBaseManager {

    public void getSolarObjectData(WSConstants.WSType type, String objectType, int id, String username, String password) {

        // Example: objectType "inverter", id 42 gives base + "inverter/42?username=…&password=…".
        String url = String.format("%s%s/%d?%s=%s&%s=%s",
                ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.WS_BASE_URL),
                objectType, id,
                WSConstants.WS_USERNAME_STRING, Uri.encode(username),
                WSConstants.WS_PASSWORD_STRING, Uri.encode(password));

        setWSTypeAndMakeEncodedRequest(url, type);
    }
}
