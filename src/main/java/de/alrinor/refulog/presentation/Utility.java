package de.alrinor.refulog.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.data.SolarObjectData;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.activities.ActivityController;
import de.alrinor.refulog.presentation.activities.LaunchBaseActivity;
import de.alrinor.refulog.presentation.activities.LoginActivity;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.presentation.activities.SolarObjListActivity;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class includes utility methods of the Presentation layer.
 *
 */
public class Utility
{
	//Class variables
	private static ProgressDialog sLoadingDialog               = null;
	private static Context sLoadingDialogContext               = null;

	private static AlertDialog sAlertDialog                    = null;
	
	/**
	 * A value of 0 means the density has not been read yet; it is read once and then cached.
	 */
	private static float sScreenDensity                        = 0;
	
	/**
	 * A null value means not yet computed. Only XLARGE screens count as tablets, and the result is
	 * cached.
	 */
	private static Boolean isTablet                            = null;
	//End of class variables
	
	/**
	 * This method is used to start login Activity
	 * @param activity - Activity
	 */
	public static void startLoginActivity(Activity activity)
	{
		//Start new Login activity
		Intent loginIntent = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP removes activities above an existing LoginActivity, and the caller is finished
		// as well.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(loginIntent);
		activity.finish();
	}

    /**
     * This method is used to start particular class Activity.
     * This method is supported for less number of flags.
     * Class: Starting Activity class
     * objects: Enum of SolarObject
     */
	public static void startClassActivity(Activity activity, Class<?> startingClass, Constants.SolarObjects objects)
	{
		startClassActivity(activity, startingClass, objects, false);
	}

	/**
     * This method is used to start particular class Activity.
     * This method is supported for less number of flags.
     * Class: Starting Activity class
     * objects: Enum of SolarObject
	 * isListActive: Get value if Activity is List Activity or not
     */
	public static void startClassActivity(Activity activity, Class<?> startingClass,
			Constants.SolarObjects objects, boolean isListActive)
	{
		//Start new activity
		Intent startIntent = new Intent(activity, startingClass);

        boolean exists = ActivityController.instance().activityExists(startingClass.getSimpleName(), objects, isListActive);
        // CLEAR_TOP brings an existing instance forward and removes the activities above it,
        // instead of stacking a duplicate. LaunchBaseActivity always gets it.
        if (exists || startingClass.equals(LaunchBaseActivity.class))
        {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if(objects != null)
        {
        	// The enum travels as its ordinal, so the receiving side depends on the constant
        	// order. A null type falls back to SO_PV_PLANTS.
        	startIntent.putExtra(Constants.BUNDLE_SO_TYPE, objects.ordinal());
        }
        else
        {
        	startIntent.putExtra(Constants.BUNDLE_SO_TYPE, Constants.SolarObjects.SO_PV_PLANTS.ordinal());
        }
        startIntent.putExtra(Constants.IS_LIST_ACTIVE, isListActive);

		activity.startActivity(startIntent);
	}

	/**
	 * This method perform validity checks on solar objects, then call next activity
	 * @param activity
	 * 			- Activity
	 * @param startObject
	 * 			- SolarObjects
	 */
	public static void startSolarObjectListActivity(Activity activity, Constants.SolarObjects startObject)
	{
		// Any plant type marks the login flag as set.
		if(Constants.SolarObjects.isPlant(startObject))
		{
			//Set plant data loaded flag, when plants are selected on login screen
			UserManager.instance().setLoginFlag(true);
		}

		SolarObjectManager manager  = SolarObjectManager.instance();
		ArrayList<SolarObject> list = manager.getSolarObjectsList(startObject);
		// A null list leaves the user on the current screen with no error shown.
		if(list != null)
		{
			//downloaded plant counts
			int pvPlantsCount        = manager.getDownloadedListCount(Constants.SolarObjects.SO_PV_PLANTS);
			int heatingPlantsCount   = manager.getDownloadedListCount(Constants.SolarObjects.SO_HEATING_PLANTS);

			Constants.SolarObjects listObject = startObject;
			// Whenever any PV plants are downloaded, the current object becomes the parent,
			// whichever type is being opened.
			if(pvPlantsCount > 0)
			{
				//If PV plants are downloaded, set the current object as parent
				manager.setParentSolarObject(manager.getCurrentSolarObject());
			}

			if(manager.isOnlyOneSolarObject(pvPlantsCount, heatingPlantsCount, startObject))
			{
				// PV is checked first. For non-plant types the list type stays startObject.
				if(Constants.SolarObjects.isPlant(startObject))
				{
					if(pvPlantsCount == 1)
					{
						listObject = Constants.SolarObjects.SO_PV_PLANTS;
					}
					else if(heatingPlantsCount == 1)
					{
						listObject = Constants.SolarObjects.SO_HEATING_PLANTS;
					}
				}

				//If only one solar object present, Set selected solar objects and open solar object data activity
				ArrayList<SolarObject> tempList = manager.getSolarObjectsList(listObject);
				// An empty or invalid list shows the no-data error instead of opening the data
				// screen.
				if(Utils.isArrayListValid(tempList))
				{
					SolarObject selectedObject = manager.getSolarObjectsList(listObject).get(0);
					manager.setSelectedSolarObject(selectedObject, listObject);

					startClassActivity(activity, SolarObjDataActivity.class, listObject, false);
				}
				else
				{
					showNoDataError(activity);
				}
			}
			//If there is more than one solar object
			else if(manager.isOnlyOneSolarObject(pvPlantsCount, heatingPlantsCount, startObject) == false)
			{
				//Load states of plants
				ConfigurationsManager.instance().loadConfigStates(startObject);
				
				Class<?> targetClass = SolarObjListActivity.class;
				if(Constants.SolarObjects.isPlant(startObject))
				{
					targetClass = PlantObjListActivity.class;
				}

				//Open the next level list
				startClassActivity(activity, targetClass, listObject, true);
			}
			else
			{
				showNoDataError(activity);
			}
		}
	}

	/**
	 * Method to show no data error
	 * @param activity
	 */
	private static void showNoDataError(Activity activity)
	{
		Resources resources = activity.getResources();
		
		//Below method is to display AlertDialog
		showOkAlertDialog(activity, resources.getString(R.string.error_label),
				resources.getString(R.string.no_data_error_message));
	}

	/**
	 * Method is used to display ok dialog
	 * @param context
	 * 			- Activity
	 * @param title
	 * 			- String
	 * @param message
	 * 			- String
	 */
	public static void showOkAlertDialog(Context context, String title, String message)
	{
		Resources resources = context.getResources();
		
		// Creating the builder for the dialog window
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);

		// set a positive button and its click listener
		builder.setPositiveButton(resources.getString(R.string.ok_button_label),
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		// display the alert dialog
		builder.show();
	}

	/**
	 * This method is used to show progress dialog
	 * @param context
	 * 			- Context
	 * @param dialogMessage
	 * 			- String
	 */
    public static void showLoadingDialog(Context context, String dialogMessage)
    {
    	// Closes an earlier dialog, of this or another screen, before replacing the static
    	// reference.
    	if (sLoadingDialog != null)
    	{
    		hideLoadingDialog(sLoadingDialogContext);
    	}

        sLoadingDialogContext = context;
        sLoadingDialog = new ProgressDialog(context);
        sLoadingDialog.setIndeterminate(true);

        if(dialogMessage != null)
        {
            sLoadingDialog.setMessage(dialogMessage);
        }
        else
        {
            Resources resources = context.getResources();
             sLoadingDialog.setMessage(resources.getString(R.string.loading_indicator_message));
        }

        sLoadingDialog.show();
    }

    /**
     * Method is used to hide loading dialog
     * @param context
     * 			- Activity
     */
    public static void hideLoadingDialog(Context context)
    {
    	// A dialog is closed only by the context that showed it, so one screen cannot hide another
    	// screen's loading dialog.
    	if(sLoadingDialog != null && context.equals(sLoadingDialogContext))
        {
            sLoadingDialog.dismiss();
            sLoadingDialog = null;
            sLoadingDialogContext = null;
        }
    }

    /*
     * Device related methods
     */
    /**
     * This method can be used to get device screen density relative value
     * @param activity
     * 			- Activity
     * @return float
     */
    public static float getDeviceScreenDensity(Activity activity)
	{
		if(sScreenDensity == 0)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			sScreenDensity         = metrics.density;
		}
		return sScreenDensity;
	}
    //End of device related methods

    /**
     * Method is used to set proper status image based on extended information,
     * against a postive or negative state
     * @param data
     * 			- SolarObjectData
     * @param maxDaysAlive
     * 			- int
     * @param timeStampValue
     * 			- long
     * @param statusImage
     * 			- ImageView
     */
    public static void setStatusImage(SolarObjectData data, int maxDaysAlive, long timeStampValue, ImageView statusImage)
	{
		int status                              = data.getStatus();
		
		// Extended status can replace the plain status with one of the combined codes 5 to 8.
		if(data.getExtendedStatusEnabled())
		{
			status = getStatusImage(status, maxDaysAlive, timeStampValue);
		}
		
		switch (status)
		{
			case Constants.STATUS_ERROR: // error
				statusImage.setImageResource(R.drawable.status_error);
				break;
				
			case Constants.STATUS_WARNING: // warning
				statusImage.setImageResource(R.drawable.status_warning);
				break;
				
			case Constants.STATUS_NORMAL: // normal
				statusImage.setImageResource(R.drawable.status_normal);
				break;
				
			case Constants.STATUS_NO_DATA: // no data
				statusImage.setImageResource(R.drawable.status_nodata);
				break;
				
			case Constants.STATUS_INVERTER_UPDATE: // update
				statusImage.setImageResource(R.drawable.status_update);
				break;	
				
			case Constants.STATUS_EXTENDED_NORMAL_ERROR: // normal error
				statusImage.setImageResource(R.drawable.status_normal_error);
				break;
				
			case Constants.STATUS_EXTENDED_NORMAL_WARNING: // normal warning
				statusImage.setImageResource(R.drawable.status_normal_warning);
				break;
				
			case Constants.STATUS_EXTENDED_WARNING_ERROR: // warning error
				statusImage.setImageResource(R.drawable.status_warning_error);
				break;	
				
			default:
				statusImage.setImageResource(R.drawable.status_nodata);
				break;
		}
	}

    /**
     * Method is used get proper status image based on 0/1/2 state against positive day state
     * @param status
     * 			- int
     * @param maxDaysAlive
     * 			- int
     * @param timeStampValue
     * 			- long
     * @return
     */
	private static int getStatusImage(int status, int maxDaysAlive, long timeStampValue)
	{
		Calendar currDateCal = Calendar.getInstance();

		Utils.calendarToUTC(currDateCal);
		Utils.clearTimeFromCalendar(currDateCal);

		Calendar tempDateCal                    = Calendar.getInstance();
		// timeStampValue is in seconds. Both calendars pass through the same two Utils calls
		// before their milliseconds are compared.
		tempDateCal.setTimeInMillis(timeStampValue * 1000);
		Utils.calendarToUTC(tempDateCal);
		Utils.clearTimeFromCalendar(tempDateCal);
		
		// Worked values for a status 3 stamped today: maxDaysAlive 0 gives 5 (update), 1 gives 6
		// (normal error), 2 gives 7 (normal warning).
		if (maxDaysAlive < 3
				&& status == Constants.STATUS_NORMAL
				&& tempDateCal.getTimeInMillis() == currDateCal.getTimeInMillis())
		{
			status                              = maxDaysAlive + 5;
		}
		else if ( maxDaysAlive < 2
				&& status == Constants.STATUS_WARNING
				&& tempDateCal.getTimeInMillis() == currDateCal.getTimeInMillis()) {
			status                              = maxDaysAlive + 7;
		}

		return status;
	}
	
	/**
	 * This method is used to perform data validation, check user/solar objects are loaded properly or not
	 * @return true or false
	 */
	public static boolean isDataAvailable(Activity activity)
	{
		boolean dataAvailable = true;

		boolean objectsExist = SolarObjectManager.instanceExists();
		// The short-circuit means the user is not restored from preferences when no
		// SolarObjectManager exists.
		boolean isUserValid = objectsExist && UserManager.isUserValid();

		if(!objectsExist || !isUserValid)
		{
			dataAvailable = false;
			//Open Base activity
			startClassActivity(activity, LaunchBaseActivity.class, null);
			if(!activity.isFinishing())
			{
				activity.finish();
			}
		}

		return dataAvailable;
	}
	
	/**
     * This is to detect if the device is tablet or not
     *
     * @return boolean
     * 			True : if tablet else false
     */
    public static boolean isTablet()
    {
        if(isTablet == null)
        {
            isTablet = (RefulogApplication.getAppContext().getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }

        return isTablet;
    }

    /**
     * This method is used to handle server errors
     * @param error - error code
     * @param failingUrl - failing url
     */
	public static void handleError(int error, String failingUrl,
                                   final Context context, DialogInterface.OnClickListener listener)
	{
		Utility.ErrorAlertDialog dialog = null;
		Resources resources             = context.getResources();
		// ErrorAlertDialog is an inner class, so creating it needs an enclosing Utility instance.
		Utility utility                 = new Utility();
		
		switch (error)
		{
            case Constants.NO_CONNECTIVITY_ERROR: // no connectivity
                String connErrMsg = resources.getString(R.string.no_connectivity_error_message);
                dialog = utility.new ErrorAlertDialog(connErrMsg, context, listener);
                dialog.createDialog();
                break;

            case Constants.AUTHENTICATION_FAILED_ERROR: // login problem
                String loginErrorMsg = resources.getString(R.string.screen_login_error_valid_label);
                dialog = utility.new ErrorAlertDialog(loginErrorMsg,
                        context, listener);
                dialog.createDialog();
                break;

            case Constants.TIME_OUT_ERROR: // Timeout
                String timeErrMsg = resources.getString(R.string.timed_out_error_message);
                dialog = utility.new ErrorAlertDialog(timeErrMsg, context, listener);
                dialog.createDialog();
                break;

            case 204: // no data
                String fourZeroFourErrorMsg = resources.getString(R.string.no_data_error_message);
			    dialog = utility.new ErrorAlertDialog(fourZeroFourErrorMsg,
                        context, listener);
                dialog.createDialog();
                break;

            case 404: // not found
                fourZeroFourErrorMsg = resources.getString(R.string.not_found_error_message);
                dialog = utility.new ErrorAlertDialog(fourZeroFourErrorMsg,
                        context, listener);
                dialog.createDialog();
                break;

            case Constants.DEFAULT_ERROR: // UnKnown Error
                String unknownErrorMsg = resources.getString(R.string.unknown_error_message);
                dialog = utility.new ErrorAlertDialog(unknownErrorMsg,
                        context, listener);
                dialog.createDialog();
                break;

            default: // generic response error
                String errMsg = resources.getString(R.string.unknown_error_message);
                // With a failing URL, the URL and code are formatted into the message. Without
                // one, the unknown-error text is shown.
                if (failingUrl != null)
                {
                    errMsg = String.format(resources.getString(R.string.default_response_error),
                            failingUrl, error);
                }
			    dialog = utility.new ErrorAlertDialog(errMsg, context, listener);
                dialog.createDialog();
                break;
		}
	}

    public static void dismissAlertDialog()
    {
        // Nulled after dismissal so repeated calls do nothing.
        if (sAlertDialog != null)
        {
            sAlertDialog.dismiss();
            sAlertDialog = null;
        }
    }

    /**
     * This class is responsible to create Alert dialog with specific environment attributes which are
     * required to display error messages for the various errors that can take place.
     */
    private class ErrorAlertDialog
    {

        private DialogInterface.OnClickListener listener;

        private String message;
        private Context context;

        public ErrorAlertDialog(String currErrMsg, Context currContext,
                                DialogInterface.OnClickListener currListener)
        {
            this.context = currContext;
            this.message = currErrMsg;
            this.listener = currListener;
        }

        private AlertDialog createDialog() {
            Resources resources = context.getResources();

            // Only the latest error dialog is kept in sAlertDialog, and dismissAlertDialog()
            // closes just that one.
            sAlertDialog = new AlertDialog.Builder(context).create();
            sAlertDialog.setTitle(resources.getString(R.string.error_label));
            sAlertDialog.setMessage(message);

            sAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The listener is called without a null check, so callers must pass one. It
                    // receives BUTTON_POSITIVE for OK and BUTTON_NEGATIVE for retry.
                    listener.onClick(dialog, which);
                }
            });

            sAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.retry_button_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onClick(dialog, which);
                }
            });

            sAlertDialog.show();

            return sAlertDialog;
        }
    }
}
