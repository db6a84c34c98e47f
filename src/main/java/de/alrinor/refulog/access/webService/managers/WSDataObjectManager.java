package de.alrinor.refulog.access.webService.managers;

import de.alrinor.refulog.logic.ConfigurationsManager;

public class WSDataObjectManager extends WSBaseManager {

    public void getSolarObjectData(WSConstants.WSType type, String objectType, int id, String username, String password) {

        String url = String.format("%s%s/%d?%s=%s&%s=%s",
                ConfigurationsManager.instance().getAppConfigValueForKey("WsBaseUrl"),
                objectType, id,
                WSConstants.WS_USERNAME_STRING, username,
                WSConstants.WS_PASSWORD_STRING, password);

        setWSTypeAndMakeRequest(url, type);
    }
}
