package de.alrinor.refulog.presentation.application;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.alrinor.refulog.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

/**
 * @class    RefulogApplication
 * @brief    The Application class derived class.
 * @details  This class it the Application extended object that contains the singleton object of the application.
 * NOTE: This class need to be registered in the manifest file.
 */
public class RefulogApplication extends Application {
    /**
     * By default we track the application so we have one tracker, if need, to follow every fragment separately we
     * should declare one tracker for each.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }

    // Google Analytics object.
    static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    // The application context.
    private static Context sContext;
    // Flag to determine if an activity of the application is visible.
    private static boolean sActivityVisible = false;
    // Google Analytic Actions Strings.
    public static final String ANALYTICS_ACTION_STARTED = "Started";
    public static final String ANALYTICS_ACTION_STOPPED = "Stopped";
    public static final String ANALYTICS_CATEGORY_SCREEN = "Screen";
    public static final String ANALYTICS_CATEGORY_CLICK_EVENTS = "Click Events";

    /**
     * A method used to return the application object contest that we extended.
     *
     * @return - The Object context.
     */
    public static Context getAppContext() {
        // Stays null until onCreate has run, so callers must not use it before the application
        // object exists.
        return sContext;
    }

    /**
     * The application Main method. It is called when the application creates and perform initializations of crashlytics
     * and saves the application singleton object.
     */
    @Override
    public void onCreate() {
        // The context is saved only after Crashlytics is set up, so getAppContext is still null
        // while Fabric initializes.
        super.onCreate();
        // Initialize 3rd party crash management SDK.
        Fabric.with(this, new Crashlytics());
        // Save application context.
        sContext = this;
    }

    /**
     * Method to check if the application is visible.
     *
     * @return - true if the application in visible false otherwise.
     */
    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    /**
     * Method to set screen to be visible.
     */
    public static void activityResumed() {
        // The flag keeps no count of activities, so whichever of activityResumed or activityPaused
        // ran last decides the result.
        sActivityVisible = true;
    }

    /**
     * Method to set screen to be un-visible.
     */
    public static void activityPaused() {
        sActivityVisible = false;
    }

    /**
     * Method used to receive the Google Analytic tracker object. We create a new tracker object and return it
     * when trackers already exists it just return them with no extra memory or processing. In this app we use a global
     * tracker object.
     *
     * @param trackerId - The ID of the tracker to be used.
     * @return - The GA tracker.
     */
    synchronized public static Tracker getTracker(TrackerName trackerId) {
        // Each tracker is created once per name and then reused; the method is synchronized so two
        // threads cannot both create one for the same name.
        if (!mTrackers.containsKey(trackerId)) {
            // Uses the context saved in onCreate.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(sContext);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                // Get the tracker.
                t = analytics.newTracker(R.xml.global_tracker);
            }
            // For names other than APP_TRACKER a null is stored, and later calls return that null
            // without trying again.
            mTrackers.put(trackerId, t);

        }
        // Return the tracker.
        return mTrackers.get(trackerId);
    }

    /**
     * Method used to publish an analytics for this application. We create a analytics object and send it to Google
     * Analytics server.
     *
     * @param screenName    -  Requested screen name.
     * @param categoryName  -  Description text of the category.
     * @param actionName    -  Description text of the action.
     */
    public static void publishAnalytics(String screenName, String categoryName, String actionName) {
        // Get the global tracker object and set as the current screen that we want to send to Google Analytic.
        Tracker t = getTracker(RefulogApplication.TrackerName.APP_TRACKER);
        // The screen name is set for this one event only.
        t.setScreenName(screenName);
        // Send an event.
        t.send(new HitBuilders.EventBuilder()
                .setAction(actionName)
                .setCategory(categoryName)
                .build());
        // Clearing it keeps later hits sent through the shared tracker from carrying this screen
        // name.
        t.setScreenName(null);
    }
}
