package de.alrinor.refulog.logic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import de.alrinor.refulog.access.webService.managers.WSConstants;
import de.alrinor.refulog.access.webService.managers.WSManager;
import de.alrinor.refulog.access.webService.parsers.ParserConstants;
import de.alrinor.refulog.data.User;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.ConfigurationConstants;
import de.alrinor.refulog.utils.Constants;

import java.util.ArrayList;

/**
 * This class manages User specific data and the authentication process.
 *
 */
public class UserManager
{
	//Instance variables
	private boolean mLoginFlag;
	private boolean mDemoUserType;

	private User mUser;
	private ConnectivityFailedReceiver mConnectivityReceiver;
	private LoginReceiver mReceiver;
	private LoginFailedReceiver mFailedReceiver;
	//End of instance variables

	//Class variables
	private static final String PREFS_NAME    = "preferenceFile";
	private static final String USER          = "userName";
	private static final String PASSWORD      = "hashPassword";

	private static final String REFU_STRING   = "REFU";

	/**
	 * Created lazily on the first call to instance() and kept for the life of the process.
	 */
	private static UserManager sClassInstance = null;
	//End of class variables

	/**
	 * Private constructor
	 */
	private UserManager()
    {
		mLoginFlag 			   = false;
		mDemoUserType 		   = false;
		mConnectivityReceiver  = null;
		mReceiver              = null;
		mFailedReceiver        = null;
	}

	/**
	 * Static accessor method
	 * @return UserManager
	 */
	public static UserManager instance()
    {
		if (sClassInstance == null)
        {
			sClassInstance = new UserManager();
		}

		return sClassInstance;
	}

	/**
	 * Setter
	 * @param loginFlag
	 * 		- boolean
	 */
	public void setLoginFlag(boolean loginFlag)
    {
		this.mLoginFlag = loginFlag;
	}

	/**
	 * Getter
	 * @return boolean
	 */
	public boolean isLoginFlag()
    {
		return this.mLoginFlag;
	}

	/**
	 * Setter
	 * @param user
	 * 		- User
	 */
	public void setUser(User user) {
		mUser = user;
	}

	/**
	 * Getter
	 * @return User
	 */
	public User getUser()
    {
		return mUser;
	}

	/**
	 * Method is used to indicate user is demo user
	 */
	public void demoUser()
    {
		mDemoUserType = true;
	}

	/**
	 * Method is used to indicate user is not a demo user
	 */
	public void notDemoUser()
    {
		mDemoUserType = false;
	}

	/**
	 * Get user type as demo or not demo
	 * @return boolean
	 */
	public boolean getUserType()
    {
		return mDemoUserType;
	}

	/**
	 * Get demo user name
	 * @return
	 */
	public static String getDemoUsername()
	{
		return (ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.DEMO_USER_NAME));
	}

	/**
	 * Get demo password
	 * @return
	 */
	public static String getDemoPassword()
	{
		return (ConfigurationsManager.instance().getAppConfigValueForKey(ConfigurationConstants.DEMO_USER_PASSWORD));
	}

	/**
	 * This method is used to check for valid User state
	 * @return boolean
	 */
	public static boolean isUserValid()
	{
		// Returns false only when there is no user in memory and no complete stored pair.
		// Otherwise a missing user is rebuilt from the stored values and kept.
		boolean valid = true;

		User user = UserManager.instance().getUser();
		if(user == null)
		{
			if(UserManager.instance().isDataStored())
			{
				String username = UserManager.instance().getStoredUsername();
				String password = UserManager.instance().getStoredPassword();
				user            = new User(username, password);
				UserManager.instance().setUser(user);
			}
			else
			{
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * This method is used to authenticate User
	 */
	public void authenticateUser()
	{
		/*
		 * broadcast listeners for WS and Parser
		 */
		//Connectivity error listener
		unregisterReceivers();
		mConnectivityReceiver = new ConnectivityFailedReceiver();

		// All three receivers are registered before the request goes out, so a fast reply is still
		// caught. Each receiver calls unregisterReceivers() on its first broadcast, so whichever
		// outcome arrives first ends the attempt for all three. Those of an earlier attempt still
		// waiting are unregistered first.
		IntentFilter connectivityFilter = new IntentFilter(WSConstants.WS_CONNECTION_ERROR_INTENT);
		registerAppReceiver(mConnectivityReceiver, connectivityFilter);

		//Login success listener
		mReceiver = new LoginReceiver();

		IntentFilter successFilter = new IntentFilter(ParserConstants.PARSER_PARSE_USER_SUCCESS);
		registerAppReceiver(mReceiver, successFilter);

		//Login error listener
		IntentFilter errorFilter = new IntentFilter(WSConstants.WS_RESPONSE_ERROR_INTENT);
		// One receiver handles both a web service response error and a parser failure.
		errorFilter.addAction(ParserConstants.PARSER_PARSING_FAILED);
		mFailedReceiver = new LoginFailedReceiver();
		registerAppReceiver(mFailedReceiver, errorFilter);

		//login with existing data
		if(isDataStored())
		{
			String name = null;
			String password = null;

			SharedPreferences settings = RefulogApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			name = settings.getString(USER, null);
			password = settings.getString(PASSWORD, null);

			User user = new User(name, password);
			setUser(user);

			WSManager.instance().authenticateUser(name, password);
		}
		else
		{
			WSManager.instance().authenticateUser(mUser.getUserName(), mUser.getPassword());
		}
	}

	/**
	 * User logout logic is performed in this method
	 * @param activity
	 * 			- Activity
	 */
	public void logoutUser(Activity activity)
	{
		UserManager instance = UserManager.instance();

		//clear flag of loggedIn status
		instance.setLoginFlag(false);

		//clear Shared preference data
		instance.clearUserData();

		//clear all managers and its info
		SolarObjectManager.instance().clearAllCachedListsAndSelections();

		//load Login screen
		Utility.startLoginActivity(activity);

		//Analytics
		RefulogApplication.publishAnalytics(activity.getClass().getSimpleName(), RefulogApplication.ANALYTICS_CATEGORY_CLICK_EVENTS, "User logged out");
	}

	/**
	 * This method is used to store user data in Shared preferences
	 */
	public void storeUserData()
	{
        Context context                                = RefulogApplication.getAppContext();
        SharedPreferences settings                     = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor                = settings.edit();

        editor.putString(USER, mUser.getUserName());
        editor.putString(PASSWORD, mUser.getPassword());

        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so getStoredUsername() right after sees the new value.
        editor.apply();
	}

	/**
	 * This method is used to clear all user data from SharedPrefernces
	 */
	public void clearUserData()
	{
		Context context							   = RefulogApplication.getAppContext();
		SharedPreferences settings				   = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor 		   = settings.edit();
		// Removes every key in this preferences file, not just the name and password.
		editor.clear();
		editor.apply();
	}
	
	/**
	 * Method used to check if stored data are there
	 * @return boolean
	 */
	public boolean isDataStored()
    {
	    String name     = getStoredUsername();
        String password = getStoredPassword();

        // A stored name without a password, or the reverse, counts as nothing stored.
        return (name != null && password != null);
	}

	/**
	 * Getter from shared preferences
	 * @return
	 */
	public String getStoredUsername()
	{
		SharedPreferences settings				   = RefulogApplication.getAppContext().
				getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return (settings.getString(USER, null));
	}

	/**
	 * Getter from shared preferences
	 * @return
	 */
	public String getStoredPassword()
	{
		SharedPreferences settings				   = RefulogApplication.getAppContext().
				getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return (settings.getString(PASSWORD, null));
	}

	/**
	 * Registers a receiver for broadcasts sent within this application
	 */
	private static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		Context context = RefulogApplication.getAppContext();
		// The RECEIVER_NOT_EXPORTED flag exists from API 33 on. It keeps broadcasts from other
		// apps away from these receivers, while older versions use the two-argument form.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Method used to unregister receivers
	 */
	private void unregisterReceivers()
	{
		// Each reference is nulled after unregistering, so a second call skips it; unregistering
		// an unknown receiver throws IllegalArgumentException.
		if(mReceiver != null)
		{
			RefulogApplication.getAppContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(mFailedReceiver != null)
		{
			RefulogApplication.getAppContext().unregisterReceiver(mFailedReceiver);
			mFailedReceiver = null;
		}
		if(mConnectivityReceiver != null)
		{
			RefulogApplication.getAppContext().unregisterReceiver(mConnectivityReceiver);
			mConnectivityReceiver = null;
		}
	}

	/**
	 * Getter for the REFU string
	 * @return String
	 */
	public static String getRefuString(){
		return REFU_STRING;
	}
	
	/**
	 * Broadcast receiver class listens to connection failure messages.
	 *
	 */
	private class ConnectivityFailedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Unregisters before checking the action, so any delivered broadcast ends the attempt.
			UserManager.this.unregisterReceivers();

			if(intent.getAction().equals(WSConstants.WS_CONNECTION_ERROR_INTENT))
			{
				//Get response from the intent
				int messageCode = Constants.DEFAULT_ERROR;

				if(intent.hasExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE))
				{
					Bundle extra    = intent.getExtras();
					messageCode     = extra.getInt(WSConstants.WS_MESSAGE_IDENTIFIER_CODE);
				}
				
				//Broadcast the intent further to the activities
				Intent notifyIntent = new Intent(ManagerConstants.UM_CONNECTION_FAILED_INTENT);

				notifyIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, messageCode);
				RefulogApplication.getAppContext().sendBroadcast(notifyIntent);
			}
		}
	}

	/**
	 * Broadcast receiver class listens to authentication failure messages.
	 *
	 */
	private class LoginFailedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			UserManager.this.unregisterReceivers();

			if(intent.getAction().equals(ParserConstants.PARSER_PARSING_FAILED) ||
					intent.getAction().equals(WSConstants.WS_RESPONSE_ERROR_INTENT))
			{
				//Get response from the intent
				int messageCode    = Constants.DEFAULT_ERROR;
				String messageName = null;
				// A parser code takes precedence over a web service code. A message name is read
				// only together with a web service code.
				if(intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER))
				{
					Bundle extra   = intent.getExtras();
					messageCode    = extra.getInt(ParserConstants.PARSER_MESSAGE_IDENTIFIER);
				}
				else if(intent.hasExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE))
				{
					Bundle extra   = intent.getExtras();
					messageCode    = extra.getInt(WSConstants.WS_MESSAGE_IDENTIFIER_CODE);
					messageName    = extra.getString(WSConstants.WS_MESSAGE_IDENTIFIER_NAME);
				}
				
				//Broadcast the intent further to the activities
				Intent notifyIntent = new Intent(ManagerConstants.UM_AUTHENTICATION_FAILED_INTENT);

				notifyIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, messageCode);
				// The name extra is left out rather than sent as null.
				if(messageName != null)
				{
					notifyIntent.putExtra(Constants.ERROR_IDENTIFIER_NAME, messageName);
				}
				RefulogApplication.getAppContext().sendBroadcast(notifyIntent);
			}
		}
	}

	/**
	 * Broadcast receiver class listens to authentication success messages.
	 *
	 */
	private class LoginReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			UserManager.this.unregisterReceivers();

			if(intent.getAction().equals(ParserConstants.PARSER_PARSE_USER_SUCCESS))
			{
				//Get response from intent
				if(intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER))
				{
					Bundle extra                                 = intent.getExtras();
					ArrayList<User> currReceivedData             = extra.getParcelableArrayList(ParserConstants.PARSER_MESSAGE_IDENTIFIER);

					// Only the first parsed user is read, and only its admin flag is copied onto
					// the current mUser. The success broadcast is sent even when the extra is
					// missing or the list is empty.
					User tempUser = null;
					if(!currReceivedData.isEmpty())
					{
						tempUser = currReceivedData.get(0);
					}

					if(tempUser != null)
					{
						UserManager.this.mUser.setAdmin(tempUser.isAdmin());
					}
				}

				//Broadcast the intent further to the activities
				Intent notifyIntent = new Intent(ManagerConstants.UM_AUTHENTICATION_SUCCESS_INTENT);

				RefulogApplication.getAppContext().sendBroadcast(notifyIntent);
			}
		}
	}
}
