/*
 * Fetches solar object images through WSManager and relays each web service reply as an IM_*
 * broadcast. One shared receiver works with the mPendingRequests counter: getSolarObjectImage
 * registers the receiver if none is pending and counts up, and each reply of the three actions
 * counts down. Replies are not matched to requests, so any image or web service error broadcast
 * that arrives while the receiver is registered is counted.
 */
package de.alrinor.refulog.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.alrinor.refulog.access.webService.managers.WSConstants;
import de.alrinor.refulog.access.webService.managers.WSManager;
import de.alrinor.refulog.access.webService.parsers.ParserConstants;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

public class ImageManager extends Object {

    private static ImageManager sInstance;

    private ManagerImageReceiver mImageReceiver = null;

    /**
     * The number of image requests still waiting for their reply.
     */
    private int mPendingRequests = 0;

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        if (sInstance == null)
            sInstance = new ImageManager();

        return sInstance;
    }

    /**
     * The receiver is registered only when none is pending. Overlapping requests share it, and it
     * is removed once each of them has had a reply of any kind.
     */
    public void getSolarObjectImage(int columnId) {
        if (mImageReceiver == null) {
            mImageReceiver = new ManagerImageReceiver();
            RefulogApplication.getAppContext().registerReceiver(mImageReceiver,
                    new IntentFilter(WSConstants.WS_IMAGE_SUCCESS_INTENT));
            RefulogApplication.getAppContext().registerReceiver(mImageReceiver,
                    new IntentFilter(WSConstants.WS_CONNECTION_ERROR_INTENT));
            RefulogApplication.getAppContext().registerReceiver(mImageReceiver,
                    new IntentFilter(WSConstants.WS_RESPONSE_ERROR_INTENT));
        }

        // Counted on every call, including calls that reuse an already registered receiver.
        mPendingRequests++;
        // Request the solar object's image
        WSManager.instance().getSolarObjectImage(columnId);
    }

    private class ManagerImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With two overlapping requests the counter goes to 2. The first reply takes it to 1
            // and keeps the receiver, and the second takes it to 0 and removes the receiver. The
            // null check runs first, so the counter is not decremented once the receiver is gone.
            if (mImageReceiver != null && --mPendingRequests == 0) {
                RefulogApplication.getAppContext().unregisterReceiver(mImageReceiver);
                mImageReceiver = null;
            }

            if (intent.getAction().equals(WSConstants.WS_IMAGE_SUCCESS_INTENT)) {
                byte[] objImage = null;

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER))
                    objImage = intent.getByteArrayExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                final Intent imgIntent = new Intent(ManagerConstants.IM_SUCCESS_INTENT);
                // The image bytes travel under ERROR_IDENTIFIER_CODE and are null when the reply
                // had no image extra.
                imgIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, objImage);
                RefulogApplication.getAppContext().sendBroadcast(imgIntent);
            } else if (intent.getAction().equals(WSConstants.WS_CONNECTION_ERROR_INTENT)) {
                Intent imgIntent = new Intent(ManagerConstants.IM_CONNECTION_ERROR_INTENT);
                // The code is read from ERROR_IDENTIFIER_CODE, with DEFAULT_ERROR when absent; the
                // response error branch below does the same.
                int identifierCode = intent.getIntExtra(Constants.ERROR_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);

                RefulogApplication.getAppContext().sendBroadcast(imgIntent.putExtra(
                        Constants.ERROR_IDENTIFIER_CODE, identifierCode));
            } else if (intent.getAction().equals(WSConstants.WS_RESPONSE_ERROR_INTENT)) {
                Intent imgIntent = new Intent(ManagerConstants.IM_RESPONSE_ERROR_INTENT);
                int identifierCode = intent.getIntExtra(Constants.ERROR_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);

                RefulogApplication.getAppContext().sendBroadcast(imgIntent.putExtra(
                        Constants.ERROR_IDENTIFIER_CODE, identifierCode));
            }
        }
    }
}
