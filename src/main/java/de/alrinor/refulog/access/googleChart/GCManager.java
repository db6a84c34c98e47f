/*
 * Fetches a chart over HTTP GET off the main thread and reports the outcome as a broadcast intent
 * instead of a return value. getChart percent-encodes only the query part of the given url and
 * starts an AsyncTask. The task's background step turns the HTTP result or network exception into
 * one intent. Its post-execute step sends that intent through the application context, and
 * receivers tell the outcomes apart by the GCConstants action names.
 */
package de.alrinor.refulog.access.googleChart;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

import java.io.IOException;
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

public class GCManager {

    /**
     * Characters Uri.encode leaves as they are, so the separators and name=value pairs of the
     * query keep their meaning while everything else is percent-encoded.
     */
    private static final String CHARACTERS_NOT_TO_ENCODE = ",:&=";

    public void getChart(String parameters) {
        int queryIndex = parameters.indexOf('?');
        String url = parameters.substring(0, queryIndex + 1)
        		+ Uri.encode(parameters.substring(queryIndex + 1), CHARACTERS_NOT_TO_ENCODE);
        new DownloadDataTask().execute(url);
    }

    /**
     * An AsyncTask instance can run only once, so getChart creates a new task for each call.
     */
    private class DownloadDataTask extends AsyncTask<String, Void, Intent> {

        /**
         * Only url[0] is read. The returned intent is handed to onPostExecute on the main thread,
         * and each catch branch below also assigns one.
         */
        protected Intent doInBackground(String... url) {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url[0]);
            HttpEntity responseEntity;
            Intent br = null;
            byte[] byteStream;
            // ClientProtocolException, UnknownHostException, ConnectTimeoutException and
            // ConnectException all extend IOException, so they must be caught before the final
            // IOException branch, which maps any other I/O failure to DEFAULT_ERROR.
            try {
                HttpResponse response = client.execute(request);

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // becomes a response error carrying that code and its reason phrase.
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    responseEntity = response.getEntity();
                    if (responseEntity != null) {
                        byteStream = EntityUtils.toByteArray(responseEntity);
                        br = new Intent(GCConstants.GC_CHART_DATA_SUCCESS_INTENT);
                        // On success the CODE key carries the whole body as a byte array, while
                        // the error intents put an int under the same key, so receivers must check
                        // the action before reading it.
                        br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, byteStream);
                    } else {
                        br = new Intent(GCConstants.GC_RESPONSE_ERROR_INTENT);
                        // A 200 response without an entity is reported as a response error with
                        // code 204 and no reason name.
                        br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, HttpURLConnection.HTTP_NO_CONTENT);
                    }
                } else {
                    br = new Intent(GCConstants.GC_RESPONSE_ERROR_INTENT);
                    br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, response.getStatusLine().getStatusCode());
                    br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_NAME, response.getStatusLine().getReasonPhrase());
                }
            } catch (ClientProtocolException protocolException) {

                br = new Intent(GCConstants.GC_CONNECTION_ERROR_INTENT);
                br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
            } catch (UnknownHostException unknownHostException) {

                br = new Intent(GCConstants.GC_CONNECTION_ERROR_INTENT);
                br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, Constants.NO_CONNECTIVITY_ERROR);
            } catch (ConnectTimeoutException timeoutException) {

                br = new Intent(GCConstants.GC_CONNECTION_ERROR_INTENT);
                br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, Constants.TIME_OUT_ERROR);
            } catch (ConnectException connectException) {

                br = new Intent(GCConstants.GC_CONNECTION_ERROR_INTENT);
                br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, Constants.NO_CONNECTIVITY_ERROR);
            } catch (IOException ioe) {

                br = new Intent(GCConstants.GC_CONNECTION_ERROR_INTENT);
                br.putExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
            }
            return br;
        }

        protected void onPostExecute(Intent br) {

            // Skips the broadcast if no intent was built.
            if (br != null) {

                RefulogApplication.getAppContext().sendBroadcast(br);
            }
        }
    }
}
