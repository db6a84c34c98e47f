package de.alrinor.refulog.access.webService.managers;

import de.alrinor.refulog.logic.ConfigurationsManager;

/**
 * Provides methods for getting the preview image of a solar object.
 */
public class WSSolarObjectImageManager extends WSBaseManager {

    private final static String IMAGE_PATH =
            ConfigurationsManager.instance().getAppConfigValueForKey("ImageBaseUrl");
    private final static String IMAGE_SUFFIX = "_prev.jpg";

    /**
     * Sends a request to a web service to get the preview image for the given object.
     *
     * @param objectId The id of the object to get the image for.
     */
    public void getSolarObjectImage(int objectId) {
        // Built from the ImageBaseUrl config value, without WsBaseUrl. For example, objectId 42
        // gives IMAGE_PATH followed by "42_prev.jpg".
        String uriString = IMAGE_PATH + objectId + IMAGE_SUFFIX;

        setWSTypeAndMakeRequest(uriString, WSConstants.WSType.WS_IMAGE);
    }

}
