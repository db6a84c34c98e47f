/*
 * Base of the web service managers: it runs one HTTP GET per request on an AsyncTask and passes
 * the response body to the parser that matches the request type. Subclasses build a url and call
 * one of the two setWSType methods, which store the type before the task starts. On the background
 * thread, doInBackground stores the body in mInputStream or mByteStream and calls parseData, which
 * switches on the stored type. A successful request broadcasts nothing from here, since parsing or
 * sendByteData reports it. Only HTTP errors and network exceptions come back as an intent, which
 * onPostExecute broadcasts.
 */
package de.alrinor.refulog.access.webService.managers;

import android.content.Intent;
import android.os.AsyncTask;

import de.alrinor.refulog.access.webService.parsers.ParserConstants;
import de.alrinor.refulog.access.webService.parsers.ParserManager;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WSBaseManager {

    // ATTRIBUTES
    private byte[] mByteStream = null;
    /**
     * Response content for every type except WS_IMAGE. It is set on the background thread just
     * before parseData reads it.
     */
    private InputStream mInputStream;
    /**
     * Type of the latest request, read by doInBackground and parseData while the task runs. Each
     * instance holds one type at a time, so a new request on the same instance replaces it.
     */
    private WSConstants.WSType mWsType;

    // PRIVATE HELPERS
    protected void getData(String url) {

        // Each call starts a new task, since an AsyncTask instance can be executed only once.
        new DownloadDataTask().execute(url);
    }

    /**
     * Runs on the background thread inside doInBackground, so the parsers read the response stream
     * off the main thread. Every WSType constant has a case; a constant added to the enum without
     * a case here would end the request with no broadcast at all.
     */
    private void parseData() {
        switch (mWsType) {

            case WS_AUTHENTICATION:
                ParserManager.instance().parseUserData(mInputStream);
                break;
            case WS_PLANT:
                ParserManager.instance().parsePlantData(mInputStream);
                break;
            case WS_HEATING_PLANT:
                ParserManager.instance().parseHeatingPlantData(mInputStream);
                break;
            case WS_PLANT_DATA:
                ParserManager.instance().parsePlantDataObject(mInputStream);
                break;
            case WS_HEATING_PLANT_DATA:
            	ParserManager.instance().parseHeatingPlantDataObject(mInputStream);
            	break;
            case WS_SUB_PLANT:
                ParserManager.instance().parseSubPlantData(mInputStream);
                break;
            case WS_SUBPLANT_DATA:
                ParserManager.instance().parseSubPlantDataObject(mInputStream);
                break;
            case WS_INVERTER:
                ParserManager.instance().parseInverterData(mInputStream);
                break;
            case WS_INVERTER_DATA:
                ParserManager.instance().parseInverterDataObject(mInputStream);
                break;
            case WS_OBJECT_COUNT:
                ParserManager.instance().parseObjectCountData(mInputStream);
                break;
            case WS_ERROR_DATA:
                ParserManager.instance().parseErrorData(mInputStream);
                break;
            case WS_STATISTICS:
                ParserManager.instance().parseStatisticsData(mInputStream);
                break;
            case WS_IMAGE:
                sendByteData();
                break;
        }
    }

    /**
     * Broadcasts the image bytes stored by doInBackground under the parser's message key. If it is
     * called before any image response arrives, the extra is null.
     */
    public void sendByteData () {
        Intent br = new Intent(WSConstants.WS_IMAGE_SUCCESS_INTENT);
        br.putExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER, this.mByteStream);
        RefulogApplication.getAppContext().sendBroadcast(br);
    }

    /**
     * Counterpart of setWSTypeAndMakeEncodedRequest for urls built from raw, unencoded values; the
     * type must be set before getData so the task reads the right one.
     */
    protected void setWSTypeAndMakeRequest(String url, WSConstants.WSType type) {

        this.mWsType = type;
        this.getData(Utils.encodeUrl(url));
    }

    /**
     * For an url whose values are already percent-encoded one by one with Uri.encode: it is sent
     * as it is, since encoding the whole url again would turn each "%" into "%25".
     */
    protected void setWSTypeAndMakeEncodedRequest(String url, WSConstants.WSType type) {

        this.mWsType = type;
        this.getData(url);
    }

    /**
     * Non-static inner class: it writes the response into the enclosing manager's fields and calls
     * its parseData.
     */
    private class DownloadDataTask extends AsyncTask<String, Void, Intent> {

        /**
         * Returns null when the response was handed to a parser, so onPostExecute broadcasts
         * nothing; otherwise it returns an error intent.
         */
        protected Intent doInBackground(String... url) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url[0]);
            HttpEntity responseEntity;
            Intent br = null;
            try {
                HttpResponse response = client.execute(request);

                // Only status 200 is parsed; any other code is broadcast with its reason phrase.
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    responseEntity = response.getEntity();

                    if (responseEntity != null) {

                        // Images are read fully into memory as bytes, while other types hand the
                        // open content stream straight to a parser.
                        if (mWsType == WSConstants.WSType.WS_IMAGE) {
                            mByteStream = EntityUtils.toByteArray(responseEntity);
                        } else {
                            mInputStream = responseEntity.getContent();
                        }

                        parseData();
                    } else {
                        // A 200 response without an entity is reported like a 204 response error.
                        br = new Intent(WSConstants.WS_RESPONSE_ERROR_INTENT);
                        br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, HttpURLConnection.HTTP_NO_CONTENT);
                    }
                } else {
                    br = new Intent(WSConstants.WS_RESPONSE_ERROR_INTENT);
                    br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, response.getStatusLine().getStatusCode());
                    br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_NAME, response.getStatusLine().getReasonPhrase());
                }
            } catch (ClientProtocolException protocolException) {

                br = new Intent(WSConstants.WS_CONNECTION_ERROR_INTENT);
                br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
            } catch (UnknownHostException unknownHostException) {

                br = new Intent(WSConstants.WS_CONNECTION_ERROR_INTENT);
                br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, Constants.NO_CONNECTIVITY_ERROR);
            } catch (ConnectTimeoutException timeoutException) {

                br = new Intent(WSConstants.WS_CONNECTION_ERROR_INTENT);
                br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, Constants.TIME_OUT_ERROR);
            } catch (ConnectException connectException) {

                br = new Intent(WSConstants.WS_CONNECTION_ERROR_INTENT);
                br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, Constants.NO_CONNECTIVITY_ERROR);
            } catch (IOException ioe) {

                br = new Intent(WSConstants.WS_CONNECTION_ERROR_INTENT);
                br.putExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
            }
            return br;
        }

        /**
         * Runs on the main thread and broadcasts only error intents.
         */
        protected void onPostExecute(Intent br) {

            if (br != null) {

                RefulogApplication.getAppContext().sendBroadcast(br);
            }
        }
    }
}
