/*
 * Shows the launch screen, clears cached solar object data and selects PV plants as the current
 * type. Each resume then either starts authenticating a stored user behind a loading dialog or
 * schedules the login screen after a short delay.
 */
package de.alrinor.refulog.presentation.activities;

import android.os.Bundle;
import android.os.Handler;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

public class SplashScreenActivity extends LaunchBaseActivity
{
    /**
     * Delay in milliseconds, one second, before the login screen opens.
     */
    private static final int SPLASH_SCREEN_DURATION = 1000;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_launch);

        // Clear any data remaining from last run.
        SolarObjectManager.instance().clearAllCachedListsAndSelections();

        SolarObjectManager.instance().setCurrentSolarObject(Constants.SolarObjects.SO_PV_PLANTS);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        String screenMessage = getResources().getString(R.string.screen_launch_message);
        final boolean isDataStored = UserManager.instance().isDataStored();

        // Stored data leads straight to authentication; without it, login follows the delay.
        if (isDataStored)
        {
            // Show a loading dialog while the stored user is authenticated.
            Utility.showLoadingDialog(SplashScreenActivity.this, screenMessage);
            UserManager.instance().authenticateUser();
        }
        else
        {
            // Posted to a Handler, so the launch runs later and is skipped if the app is no longer
            // visible then.
            Handler handler = new Handler();
            final Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    // Launch the LoginActivity if application is running.
                    if (RefulogApplication.isActivityVisible())
                    {
                        Utility.startLoginActivity(SplashScreenActivity.this);
                    }
                }
            };
            // Launch LoginActivity after the specified duration.
            handler.postDelayed(r, SPLASH_SCREEN_DURATION);
        }
    }
}
