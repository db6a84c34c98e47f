/*
 * Base activity that, while started, listens for broadcasts from the user and solar-object
 * managers and drives a startup chain. A login success requests the list count for the current
 * solar object, and a count success then requests that object's list. A data-source success for
 * heating plants opens the list screen; any other object switches to heating plants and requests
 * their count. A PV-plant failure falls back to heating plants. A heating-plant failure opens the
 * list if PV plants were counted, and otherwise shows an error dialog whose negative button
 * retries. Subclasses hook in by overriding handleDataAfterLoginSuccessful, setupUI and
 * showErrorMessageOnLoginFailed.
 */
package de.alrinor.refulog.presentation.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

/**
 * Handhabt Manager Intents, wenn mehr als ein Manager in einer Activity gestartet wird
 */
public class LaunchBaseActivity extends Activity {
	
	/**
	 * Registrierter SUCCESS_LOGIN_RECEIVER
	 */
	private SuccessLoginReceiver mSuccessLoginReceiver = null;
	
	/**
	 * Registrierter FAILED_LOGIN_RECEIVER
	 */
	private FailedLoginReceiver mFailedLoginReceiver = null;
	
	/**
	 * Registrierter SUCCESS_LIST_RECEIVER
	 */
	private SuccessParsingReceiver mSuccessParsingReceiver = null;
	
	/**
	 * Registrierter FAILED_LIST_RECEIVER
	 */
	private FailedParsingReceiver mFailedParsingReceiver = null;
	
	/**
	 * Registrierter CONNECTION_RECEIVER
	 */
	private ConnectionFailedReceiver mConnectionReceiver = null;

	/**
	 * The receivers are created once per instance, so the same objects can be registered in
	 * onStart and unregistered in onStop on every cycle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Receiver instantiieren
		mSuccessParsingReceiver = new SuccessParsingReceiver();
		mFailedParsingReceiver = new FailedParsingReceiver();
		mConnectionReceiver = new ConnectionFailedReceiver();
		mSuccessLoginReceiver = new SuccessLoginReceiver();
		mFailedLoginReceiver = new FailedLoginReceiver();
	}
	
	/**
	 * Registration here pairs with unregistration in onStop. Broadcasts sent while the activity is
	 * stopped are not received. Unregistering a receiver that was never registered throws
	 * IllegalArgumentException, so the two methods must stay in step.
	 */
	@Override
	protected void onStart() {
		// Intent-Filter registrieren
		// Receiver fuer Connection und Parsing
		IntentFilter filter = new IntentFilter(ManagerConstants.UM_CONNECTION_FAILED_INTENT);
		// One receiver handles connection failures from both the user manager and the list
		// loading.
		filter.addAction(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT);
		registerReceiver(mConnectionReceiver, filter);

		filter = new IntentFilter(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT);
		filter.addAction(ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT);
		registerReceiver(mSuccessParsingReceiver, filter);

		filter = new IntentFilter(ManagerConstants.SOM_DATA_COUNT_FAILED_INTENT);
		filter.addAction(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT);
		registerReceiver(mFailedParsingReceiver, filter);

		// Receiver fuer Login-Activity
		filter = new IntentFilter(ManagerConstants.UM_AUTHENTICATION_SUCCESS_INTENT);
		registerReceiver(mSuccessLoginReceiver, filter);

		filter = new IntentFilter(ManagerConstants.UM_AUTHENTICATION_FAILED_INTENT);
		registerReceiver(mFailedLoginReceiver, filter);

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity as in the foreground; activityPaused reverses it in onPause.
		RefulogApplication.activityResumed();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		RefulogApplication.activityPaused();
	}
	
	@Override
	protected void onStop() {
		// Intent-Filter deregistrieren
		unregisterReceiver(mConnectionReceiver);
		unregisterReceiver(mFailedParsingReceiver);
		unregisterReceiver(mSuccessLoginReceiver);
		unregisterReceiver(mFailedLoginReceiver);
		unregisterReceiver(mSuccessParsingReceiver);
		
		// Hides the loading dialog so it does not stay up after the screen stops.
		Utility.hideLoadingDialog(LaunchBaseActivity.this);
		
		super.onStop();
	}

	/**
	 * Wird nach erfolgreichem Login aufgerufen
	 * 
	 * @param intent Soll Kind der Klasse Intent sein
	 */
	protected void handleDataAfterLoginSuccessful(Intent intent) {
		if (intent.getAction().equals(ManagerConstants.UM_AUTHENTICATION_SUCCESS_INTENT)) {
			// The count request leads into the chain below: a count-success broadcast makes
			// SuccessParsingReceiver request the list itself.
			final Constants.SolarObjects currentSolarObject = SolarObjectManager.instance().getCurrentSolarObject();
			SolarObjectManager.instance().getListCount(currentSolarObject,
				null, 0, null);
			RefulogApplication.publishAnalytics(
					this.getClass().getSimpleName(),
					RefulogApplication.ANALYTICS_CATEGORY_CLICK_EVENTS,
					"User Logged In");
		}
	}

	/**
	 * Stoppt LoadingDialog
	 */
	protected void setupUI() {
		// Subclasses extend this to re-enable their own controls after a request ends.
		Utility.hideLoadingDialog(LaunchBaseActivity.this);
	}

	/**
	 * Zeigt Fehlermeldung an, falls der Login gescheitert ist
	 * 
	 * Bei den Fehlercodes 404 und 401 wird der Benutzer abgemeldet.
	 * 
	 * @param c Enstoerender Context
	 * @param intent Enthaelt Intent Informationen der Ursache
	 */
	protected void showErrorMessageOnLoginFailed(Context c, Intent intent) {

		setupUI();

		// Assumes the intent carries extras holding the error code and message.
		int code = intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE);
		String message = intent.getExtras().getString(
				Constants.ERROR_IDENTIFIER_NAME);

		// For codes 404 and 401 the user is logged out with no dialog; any other code shows the
		// error dialog.
		if (code == 404 || code == 401) {
			UserManager.instance().logoutUser(this);
		} else {
			Utility.handleError(code, message, c,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The negative button acts as retry: it shows the loading dialog and
							// authenticates again.
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								Utility.showLoadingDialog(LaunchBaseActivity.this, null);
								UserManager.instance().authenticateUser();
							}
						}
					});
		}
	}

	/**
	 * Oeffnet ListObjektActivity
	 */
	private void openListActivity() {
		// PV plants are chosen when their known count is above zero, and heating plants otherwise.
		// For example, a PV count of 3 opens the PV list, and a count of 0 opens the heating list.
		Constants.SolarObjects solarObject = Constants.SolarObjects.SO_HEATING_PLANTS;

		if (SolarObjectManager.instance().getActualListCount(Constants.SolarObjects.SO_PV_PLANTS) > 0) {
			solarObject = Constants.SolarObjects.SO_PV_PLANTS;
		}
		
		SolarObjectManager.instance().setCurrentSolarObject(solarObject);
		
		// The login activity is started first and the list activity second, so the list screen
		// ends up above the login screen.
		Utility.startLoginActivity(LaunchBaseActivity.this);
		SolarObjectManager.instance().setListPage(solarObject, false);
		Utility.startSolarObjectListActivity(LaunchBaseActivity.this, solarObject);
		setupUI();
	}
	
	/**
	 * Zeigt Fehlermeldung an, falls das Parsen nicht erfolgreich war
	 * 
	 * @param c Enstoerender Context
	 * @param intent enthaelt Intentinformationen der Ursache
	 */
	private void showErrorMessage(Context c, Intent intent) {

		setupUI();

		// On retry, the count request is repeated for whatever object is current at that moment.
		Utility.handleError(intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE),
				intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME),
				c, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							Utility.showLoadingDialog(LaunchBaseActivity.this, null);

							Constants.SolarObjects currentSolarObject = SolarObjectManager.instance().getCurrentSolarObject();
							SolarObjectManager.instance().getListCount(currentSolarObject,
								null, 0, null);
						}
					}
				});
	}
	
	/**
	 * Implementiert den Broadcast Receiver fuer Success-Parsing-Events
	 */
	private class SuccessParsingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {
			// Heating plants are loaded last. A success for any other object switches to heating
			// plants and requests their count. Only a later heating success opens the list.
			if (intent.getAction().equals(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT)) {
				Constants.SolarObjects solarObject = SolarObjectManager.instance().getCurrentSolarObject();
				if (Constants.SolarObjects.isHeatingPlant(solarObject)) {
					openListActivity();
				} else {
					solarObject = Constants.SolarObjects.SO_HEATING_PLANTS;
					SolarObjectManager.instance().setCurrentSolarObject(solarObject);
					SolarObjectManager.instance().getListCount(solarObject,
						null, 0, null);
				}
			} else if (intent.getAction().equals(ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT)) {
				final Constants.SolarObjects currentSolarObject = SolarObjectManager.instance().getCurrentSolarObject();
				// After a count success, the list of the current object is requested with
				// Constants.PAGE_SIZE as the page size argument.
				SolarObjectManager.instance().getList(currentSolarObject,
					null, 0, 0, Constants.PAGE_SIZE, null, false);
			}
		}
	}
	
	/**
	 * Implementiert den Broadcast Receiver fuer Failed-Parsing-Events bei denen es <b>nicht</b> um Logindaten geht
	 */
	private class FailedParsingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context c, final Intent intent) {
			if (intent.getAction().equals(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT)
				|| intent.getAction().equals(ManagerConstants.SOM_DATA_COUNT_FAILED_INTENT)) {
				
				Constants.SolarObjects solarObject = SolarObjectManager.instance().getCurrentSolarObject();
				// A PV failure is not shown; loading moves on to heating plants. A heating failure
				// opens the list only if PV plants have a nonzero count. Objects that are neither
				// type are ignored.
				if (Constants.SolarObjects.isPVPlant(solarObject)) {
					solarObject = Constants.SolarObjects.SO_HEATING_PLANTS;
					SolarObjectManager.instance().setCurrentSolarObject(solarObject);
					SolarObjectManager.instance().getListCount(solarObject,
						null, 0, null);
				} else if (Constants.SolarObjects.isHeatingPlant(solarObject)) {
					if (SolarObjectManager.instance().getActualListCount(Constants.SolarObjects.SO_PV_PLANTS) != 0) {
						openListActivity();
					} else {
						showErrorMessage(c, intent);
					}
				}
			}
		}
	}
	
	/**
	 * Implementiert den Broadcast Receiver fuer Connection-Error-Events
	 */
	private class ConnectionFailedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context c, final Intent intent) {
			if (intent.getAction().equals(ManagerConstants.UM_CONNECTION_FAILED_INTENT)
				|| intent.getAction().equals(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT)) {
				// The loading dialog is hidden before the error is shown.
				setupUI();

				Utility.handleError(intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE),
						intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME),
						c, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Retry always re-authenticates, even when the failure came from
								// list loading.
								if (which == DialogInterface.BUTTON_NEGATIVE) {
									Utility.showLoadingDialog(LaunchBaseActivity.this, null);
									UserManager.instance().authenticateUser();
								}
							}
						});
			}
		}
	}

	/**
	 * Implementiert den Broadcast Receiver fuer Success-Login-Events
	 */
	private class SuccessLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {
			// Delegates to an overridable method so subclasses can add their own steps after a
			// login.
			handleDataAfterLoginSuccessful(intent);
		}
	}

	/**
	 * Implementiert den Broadcast Receiver fuer Failed-Login-Events
	 */
	private class FailedLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent.getAction().equals(ManagerConstants.UM_AUTHENTICATION_FAILED_INTENT)) {
				// Delegates to an overridable method; LoginActivity replaces the logout on 401 and
				// 404 with an error dialog.
				showErrorMessageOnLoginFailed(c, intent);
			}
		}
	}

}
