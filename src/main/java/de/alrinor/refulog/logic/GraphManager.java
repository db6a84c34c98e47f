/*
 * Loads chart images for the statistics screens and prepares the point lists drawn in them,
 * building on the per-key selection maps inherited from StatisticsManager. getChart starts a
 * download through a new GCManager and relays its reply as an SM_* broadcast. filterGraphPoints
 * thins a StatisticsData list, and getGraphPointsValue turns it into plain values. The day graph
 * interval is stored per mHashKey, like the inherited selections.
 */
package de.alrinor.refulog.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.alrinor.refulog.access.googleChart.GCConstants;
import de.alrinor.refulog.access.googleChart.GCManager;
import de.alrinor.refulog.data.StatisticsData;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphManager extends StatisticsManager {

    private static GraphManager sClassInstance;

    private ManagerGraphReceiver mManagerGraphReceiver = null;

    /**
     * getChart sets this to true. In this class only setIsChartLoading sets it back; the receiver
     * leaves it unchanged.
     */
    private boolean mIsChartLoading;
    /**
     * Day graph interval per mHashKey, read and written by the two accessors below.
     */
    private HashMap<String, Integer> mDayGraphIntervalTime = new HashMap<>();

    /**
     * The constructor is private, so instances come only from instance(). It makes sure each
     * inherited map exists before any accessor uses it.
     */
    private GraphManager() {
        if (mDayGraphIntervalTime == null)
            mDayGraphIntervalTime = new HashMap<>();

        if (mDataSet == null)
            mDataSet = new HashMap<>();

        if (mSelectedDate == null)
            mSelectedDate = new HashMap<>();

        if (mSelectedStatisticsInterval == null)
            mSelectedStatisticsInterval = new HashMap<>();

        if (mSelectedStatisticsTypes == null)
            mSelectedStatisticsTypes = new HashMap<>();
    }

    public boolean isChartLoading() {
        return mIsChartLoading;
    }

    public void setIsChartLoading(boolean isLoading) {
        mIsChartLoading = isLoading;
    }

    public static GraphManager instance() {
        if (sClassInstance == null)
            sClassInstance = new GraphManager();

        return sClassInstance;
    }

    /**
     * Precondition: setDayGraphIntervalTime has run for the current mHashKey. Unboxing a missing
     * entry throws NullPointerException.
     */
    public int getDayGraphIntervalTime() {
        return mDayGraphIntervalTime.get(mHashKey);
    }

    public void setDayGraphIntervalTime(int dayGraphIntervalTime) {
        mDayGraphIntervalTime.put(mHashKey, dayGraphIntervalTime);
    }

    public void getChart(String url) {
        // While a receiver is pending, later calls reuse it instead of registering another. The
        // first reply of any of the three actions removes all of its registrations at once.
        if (mManagerGraphReceiver == null) {
            mManagerGraphReceiver = new ManagerGraphReceiver();

            // The same receiver is registered once per action with separate filters; the single
            // unregisterReceiver call in the receiver removes all three.
            RefulogApplication.getAppContext().registerReceiver(mManagerGraphReceiver,
                    new IntentFilter(GCConstants.GC_CHART_DATA_SUCCESS_INTENT));
            RefulogApplication.getAppContext().registerReceiver(mManagerGraphReceiver,
                    new IntentFilter(GCConstants.GC_CONNECTION_ERROR_INTENT));
            RefulogApplication.getAppContext().registerReceiver(mManagerGraphReceiver,
                    new IntentFilter(GCConstants.GC_RESPONSE_ERROR_INTENT));
        }

        mIsChartLoading = true;
        new GCManager().getChart(url);
    }

    /**
     * Keeps the first point, then each point at least minUnixTime after the last kept point; it
     * compares with the last kept point, not the previous input. For times 0, 30, 60, 90, 120 and
     * minUnixTime 60: 30 is 30 after 0 and dropped, 60 is kept, 90 is dropped, and 120 is kept,
     * giving 0, 60, 120.
     */
    public ArrayList<StatisticsData> filterGraphPoints(ArrayList<StatisticsData> sArray,
                                                       int minUnixTime) {
        if (sArray == null)
            return null;

        // An empty list is returned as the same object, not a new list.
        if (sArray.size() == 0)
            return sArray;

        ArrayList<StatisticsData> fArray = new ArrayList<>();
        fArray.add(sArray.get(0));

        for (StatisticsData s : sArray)
            if (s.getUnixDateTime() - fArray.get(fArray.size() - 1).getUnixDateTime() >= minUnixTime)
                fArray.add(s);

        return fArray;
    }

    /**
     * Returns the values in input order: null for null input and an empty list for an empty one.
     */
    public ArrayList<Double> getGraphPointsValue(ArrayList<StatisticsData> sArray) {
        if (sArray == null)
            return null;

        ArrayList<Double> fArray = new ArrayList<>();

        for (StatisticsData s : sArray)
            fArray.add(s.getValue());

        return fArray;
    }

    /**
     * A null interval yields DT_NOT_AVAIALBLE; otherwise the result is the selected data type of
     * the graph screen for objType.
     */
    public Constants.DataType getGraphDataType(Constants.StatisticsObjInterval time,
                                               Constants.SolarObjects objType) {
        if (time == null)
            return Constants.DataType.DT_NOT_AVAIALBLE;

        if (time.equals(Constants.StatisticsObjInterval.SI_DAY)) {
            return getSelectedDataType(Constants.StatisticsScreenTypes.ST_GRAPH, objType);
        } else {
            return getSelectedDataType(Constants.StatisticsScreenTypes.ST_GRAPH, objType);
        }
    }

    private class ManagerGraphReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is unregistered before the reply is handled, so the first reply ends
            // listening whatever its action.
            if (mManagerGraphReceiver != null) {
                RefulogApplication.getAppContext().unregisterReceiver(mManagerGraphReceiver);
                mManagerGraphReceiver = null;
            }

            if (intent.getAction().equals(GCConstants.GC_CHART_DATA_SUCCESS_INTENT)) {
                byte[] soChart = null;

                if (intent.hasExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE))
                    soChart = intent.getByteArrayExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE);

                final Intent gmIntent = new Intent(ManagerConstants.SM_SUCCESS_INTENT);
                // The chart bytes travel under ERROR_IDENTIFIER_CODE and are null when the reply
                // had no data extra.
                gmIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, soChart);

                RefulogApplication.getAppContext().sendBroadcast(gmIntent);
            } else if (intent.getAction().equals(GCConstants.GC_CONNECTION_ERROR_INTENT)) {
                // DEFAULT_ERROR is sent when the reply carries no code.
                int identifierCode = intent.getIntExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);

                Intent graphIntent = new Intent(ManagerConstants.SM_CONNECTION_ERROR_INTENT)
                        .putExtra(Constants.ERROR_IDENTIFIER_CODE, identifierCode);

                RefulogApplication.getAppContext().sendBroadcast(graphIntent);
            } else if (intent.getAction().equals(GCConstants.GC_RESPONSE_ERROR_INTENT)) {
                int identifierCode = intent.getIntExtra(GCConstants.GC_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
                String identifierName = intent.getExtras().getString(
                        GCConstants.GC_MESSAGE_IDENTIFIER_NAME);

                // The name is passed on as read, which may be null.
                Intent graphIntent = new Intent(ManagerConstants.SM_RESPONSE_ERROR_INTENT)
                        .putExtra(Constants.ERROR_IDENTIFIER_CODE, identifierCode)
                        .putExtra(Constants.ERROR_IDENTIFIER_NAME, identifierName);

                RefulogApplication.getAppContext().sendBroadcast(graphIntent);
            }
        }
    }
}
