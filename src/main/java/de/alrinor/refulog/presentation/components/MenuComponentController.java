package de.alrinor.refulog.presentation.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.PVPlantInfo;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.data.SubPlantsInfo;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.activities.ConfigurationsActivity;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.presentation.activities.SolarObjErrorsActivity;
import de.alrinor.refulog.presentation.activities.SolarObjGraphActivity;
import de.alrinor.refulog.presentation.activities.SolarObjInfoActivity;
import de.alrinor.refulog.presentation.activities.SolarObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjTableActivity;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Constants.SolarObjects;

/**
 * COmplete controller of the MenuComponent. Screen controllers must call the method 'onCreateMenu',
 * which connect with this class to build the screen menu. Also 'onMenuItemSelected' method is used
 * to get the following screen (if needed). This controller loads data if necessary to reach the
 * child screen.
 *
 */
public class MenuComponentController
{
    /**
     * The single shared instance keeps the receivers and the pending activity below alive across
     * screen changes, so a load started on one screen is finished by this same object.
     */
    private static MenuComponentController sClassInstance;

    /**
     * A non-null receiver field means that receiver is currently registered; unregisterReceivers
     * sets it back to null, so the field doubles as the registration flag.
     */
    private SuccessParsingReceiver mSuccessParsingReceiver = null;
    private FailedParsingReceiver mFailedParsingReceiver = null;

    private ConnectionFailedReceiver mConnectionReceiver = null;

    /**
     * The activity that started the pending child list load. The receivers use it to hide the
     * loading dialog, start the list screen or show errors. It is cleared on final success or when
     * the user cancels a retry.
     */
    private Activity mActivity;
    

    /**
     * Get class static instance
     * @return Class instance
     */
    public static MenuComponentController instance()
    {
        // Created on first use, so no instance exists until a screen first asks for a menu.
        if (sClassInstance == null)
            sClassInstance = new MenuComponentController();

        return sClassInstance;
    }


    /**
     * Choose if we are displaying a list or details, to receive the correct menu items.
     * @param menu Menu root (where we are going to add new items)
     * @param itemTypes Types of objects displayed in the menu
     * @return True if menu filled, False if not
     */
    public boolean onCreateMenu(Activity activity, Menu menu, SolarObjects itemTypes, boolean isListMenu)
    {
        if (isListMenu)
        {
            return onCreateListMenu(activity, menu, itemTypes);
        }
        else
        {
            return onCreateDetailsMenu(activity, menu, itemTypes);
        }
    }

    /**
     * Handle menu items selection. The result is that, depending of the selected item, next screen
     * is called, showing correct data. Nothing is started if the selected screen is the current one.
     * If a new activity is needed, 'startClassActivity' is called to create new instance.
     * @param activity Active activity in use
     * @param item Item selected
     * @param itemTypes Type of object (plant, inverter...)
     * @param isListMenu True if menu for a list, false for details
     * @return Is this handled?
     */
    public boolean onMenuItemSelected(Activity activity, MenuItem item, SolarObjects itemTypes, boolean isListMenu)
    {
        Class cls;

        if (isListMenu)
        {
            cls = onListMenuItemSelected(item, itemTypes);
        }
        else
        {
            cls = onDetailsMenuItemSelected(activity, item);
        }

        // False is returned when the item has no target screen, or when the target is the current
        // screen, which avoids stacking a second copy of it. The child list item also ends here
        // with null, because showChildScreen already handled it.
        if (cls != null && !activity.getClass().equals(cls)) //Exists a new screen action?
        {
            Utility.startClassActivity(activity, cls, itemTypes, isListMenu);
            return true;
        }
        else
            return false;
    }

    /**
     * Method mapped from Activity only used when showing a list of objects
     * @param menu Screen menu
     * @param itemTypes Items in list
     * @return Screen controlled correctly
     */
    private boolean onCreateListMenu(Activity activity, Menu menu, SolarObjects itemTypes)
    {
        boolean filled = true;
        MenuInflater inflater = activity.getMenuInflater();

        //What kind of screen do we are displaying?
        switch (itemTypes)
        {
            //PV Plants
            case SO_PV_PLANTS:
            {
                inflater.inflate(R.menu.menu_plantslist, menu);
                break;
            }

            //Heating Plants
            case SO_HEATING_PLANTS:
            {
                inflater.inflate(R.menu.menu_plantslist, menu);
                break;
            }

            //Sub Plants
            case SO_SUB_PLANTS:
            {
                inflater.inflate(R.menu.menu_subplantlist, menu);
                break;
            }

            //Inverters
            case SO_INVERTER:
            {
                inflater.inflate(R.menu.menu_inverterlist, menu);
                break;
            }

            //Default -> Error
            default:
            {
                // Any other object type gets no menu, and the false result tells the caller
                // nothing was inflated.
                filled = false;
            }
        }

        return filled;
    }

    /**
     * Method mapped from Activity only used when showing details of an object
     * @param menu Screen menu
     * @param itemTypes Details to display
     * @return Screen controlled correctly
     */
    private boolean onCreateDetailsMenu(Activity activity, Menu menu, SolarObjects itemTypes)
    {
        boolean filled = true;
        MenuInflater inflater = activity.getMenuInflater();

        //What kind of screen do we are displaying?
        switch (itemTypes)
        {
            //PV Plants
            case SO_PV_PLANTS:
            {
                inflater.inflate(R.menu.menu_plantdetails, menu);
                //If plant only has one inverter, use the single inverter title and icon
                PVPlantInfo info = (PVPlantInfo)SolarObjectManager.instance()
                        .getSelectedSolarObject(SolarObjects.SO_PV_PLANTS).getInfo();

                // A plant with exactly one inverter relabels the child list entry as the inverter
                // screen. This relies on menu_plantdetails containing menu_details_list, or
                // findItem returns null.
                if (info.getNrInverters() == 1)
                {
                    menu.findItem(R.id.menu_details_list).setTitle(activity.getString(R.string.screen_invertermenu_title));
                    menu.findItem(R.id.menu_details_list).setIcon(R.drawable.menu_list_inverter_icon);
                }

                break;
            }

            //Heating Plants
            case SO_HEATING_PLANTS:
            {
                inflater.inflate(R.menu.menu_heatingplantdetails, menu);
                break;
            }

            //Sub Plants
            case SO_SUB_PLANTS:
            {
                inflater.inflate(R.menu.menu_subplantdetails, menu);
                //If sub-plant only has one inverter, use the single inverter title and icon
                SubPlantsInfo info = (SubPlantsInfo)SolarObjectManager.instance()
                        .getSelectedSolarObject(SolarObjects.SO_SUB_PLANTS).getInfo();

                // Same relabelling as for PV plants. The selected sub-plant's info must be a
                // SubPlantsInfo for this cast to succeed.
                if (info.getNrInverters() == 1)
                {
                    menu.findItem(R.id.menu_details_list).setTitle(activity.getString(R.string.screen_invertermenu_title));
                    menu.findItem(R.id.menu_details_list).setIcon(R.drawable.menu_list_inverter_icon);
                }
                break;
            }

            //Inverters
            case SO_INVERTER:
            {
                inflater.inflate(R.menu.menu_inverterdetails, menu);
                break;
            }

            //Default -> Error
            default:
            {
                filled = false;
            }
        }

        return filled;
    }


    /**
     * Handle menu list actions. It returns what activity must be launched for displaying the desired
     * screen actions
     * @param item Menu item selected
     * @param itemTypes Type of object selected
     * @return Next activity to be launched, null if no changes are needed
     */
    private Class onListMenuItemSelected(MenuItem item, SolarObjects itemTypes)
    {
        Class cls;

        switch (item.getItemId())
        {
            case R.id.menu_list_configurations:
            {
                cls = ConfigurationsActivity.class;
                break;
            }

            case R.id.menu_list_list:
            {
                // Plant types open the plant-specific list screen; every other type uses the
                // generic list.
                if (SolarObjects.isPlant(itemTypes))
                    cls = PlantObjListActivity.class;
                else
                    cls = SolarObjListActivity.class;
                break;
            }

            case R.id.menu_list_map:
            {
                cls = de.alrinor.refulog.presentation.activities.Map.class;
                break;
            }

            case R.id.menu_list_table:
            {
                cls = SolarObjTableActivity.class;
                break;
            }

            default:
            {
                cls = null;
                break;
            }
        }

        return cls;
    }

    /**
     * Handle menu plant actions. It returns what activity must be launched for displaying the desired
     * screen actions
     * @param activity Activity in use
     * @param item Menu item selected
     * @return Next activity to be launched, null if no changes are needed
     */
    private Class onDetailsMenuItemSelected(Activity activity, MenuItem item)
    {
        Class cls;

        switch (item.getItemId())
        {
            case R.id.menu_details_data:
            {
                cls = SolarObjDataActivity.class;
                break;
            }

            case R.id.menu_details_error:
            {
                cls = SolarObjErrorsActivity.class;
                break;
            }

            case R.id.menu_details_graph:
            {
                cls = SolarObjGraphActivity.class;
                break;
            }

            case R.id.menu_details_info:
            {
                cls = SolarObjInfoActivity.class;
                break;
            }

            case R.id.menu_details_list:
            {
                // Returning null after this makes onMenuItemSelected return false, so no second
                // activity is started on top of the one showChildScreen may open.
                showChildScreen(activity);

                //The child screen is started by showChildScreen itself, after loading data if needed
                cls = null;
                break;
            }

            case R.id.menu_details_map:
            {
                cls = de.alrinor.refulog.presentation.activities.Map.class;
                break;
            }

            case R.id.menu_details_table:
            {
                cls = SolarObjTableActivity.class;
                break;
            }

            default:
            {
                cls = null;
                break;
            }
        }

        return cls;
    }

    /**
     * Invoke child screen data loading. If data is already loaded it shows then the child screen.
     * @param activity Activity displayed
     */
    private void showChildScreen(Activity activity)
    {
        //Get data stored
        SolarObjects parentSolarObjectType = SolarObjectManager.instance().getCurrentSolarObject();
        SolarObject parentSolarObject = SolarObjectManager.instance().getSelectedSolarObject(parentSolarObjectType);
        // A null child type means the selected object has nothing below it, and only an error
        // dialog is shown.
        SolarObjects actualSolarObjType = SolarObjectManager.instance().getChild(parentSolarObject);

        if (actualSolarObjType == null)
        {
            Utility.showOkAlertDialog(activity, activity.getString(R.string.error_label), activity.getResources().getString(R.string.no_data_error_message));
        }
        else
        {
            int listCount = SolarObjectManager.instance().getActualListCount(actualSolarObjType);

            // A positive count means the child list is already cached, so the screen opens without
            // a new request.
            if (listCount > 0) //List data already loaded
            {
                Utility.startSolarObjectListActivity(activity, actualSolarObjType);
            }
            else //New search of data
            {
                //Register to intent messages
                registerReceivers();

                //Show loading dialog
                Utility.showLoadingDialog(activity, null);

                // Stored before the request is made, so a broadcast that arrives at once still
                // finds the activity.
                mActivity = activity;

                //Load data
                SolarObjectManager.instance().getListCount(actualSolarObjType, parentSolarObjectType,
                                                            parentSolarObject.getId(), null);
            }
        }
    }

    /**
     * Register for required broadcast receivers
     */
    private void registerReceivers()
    {
        // Receivers are registered on the application context so they survive the activity that
        // started the load. They must be unregistered on that same context.
        Context context = RefulogApplication.getAppContext();

        // The null checks make repeated calls harmless, so a second load never registers a
        // receiver twice.
        if (mSuccessParsingReceiver == null)
        {
            mSuccessParsingReceiver = new SuccessParsingReceiver();
            IntentFilter filterSuccess = new IntentFilter(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT);
            filterSuccess.addAction(ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT);
            context.registerReceiver(mSuccessParsingReceiver, filterSuccess);
        }

        if (mFailedParsingReceiver == null)
        {
            mFailedParsingReceiver = new FailedParsingReceiver();
            IntentFilter filterFailed = new IntentFilter(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT);
            filterFailed.addAction(ManagerConstants.SOM_DATA_COUNT_FAILED_INTENT);
            context.registerReceiver(mFailedParsingReceiver, filterFailed);
        }

        if (mConnectionReceiver == null)
        {
            mConnectionReceiver = new ConnectionFailedReceiver();
            IntentFilter filterFailed = new IntentFilter(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT);
            context.registerReceiver(mConnectionReceiver, filterFailed);
        }
    }

    /**
     * Unregister for intents received
     */
    private void unregisterReceivers()
    {
        // Each receiver is unregistered at most once and its field is nulled, so calling this
        // again does nothing.
        Context context = RefulogApplication.getAppContext();

        if (mSuccessParsingReceiver != null)
        {
            context.unregisterReceiver(mSuccessParsingReceiver);
            mSuccessParsingReceiver = null;
        }

        if (mFailedParsingReceiver != null)
        {
            context.unregisterReceiver(mFailedParsingReceiver);
            mFailedParsingReceiver = null;
        }

        if (mConnectionReceiver != null)
        {
            context.unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
    }

    /**
     * Broadcast receiver for successfully parsed data
     */
    private class SuccessParsingReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Parent and child are read again from the manager when the broadcast arrives. This
            // assumes the selection has not changed since the request was made.
            SolarObjects parentSolarObjectType = SolarObjectManager.instance().getCurrentSolarObject();
            SolarObject parentSolarObject = SolarObjectManager.instance().getSelectedSolarObject(parentSolarObjectType);
            SolarObjects actualSolarObjType = SolarObjectManager.instance().getChild(parentSolarObject);

            // The load takes two steps: the count request answers with COUNT_SUCCESS, which
            // triggers the list request, and that answers with SOURCE_SUCCESS. Receivers stay
            // registered between the steps and are removed only on this final answer.
            if (intent.getAction().equals(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT))
            {
                unregisterReceivers();

                //Start new activity
                SolarObjectManager.instance().setListPage(actualSolarObjType, false);
                // The list screen is started before the loading dialog is hidden, and mActivity is
                // cleared afterwards so the finished activity is no longer held.
                Utility.startSolarObjectListActivity(mActivity, actualSolarObjType);
                Utility.hideLoadingDialog(mActivity);

                mActivity = null;
            }
            else if (intent.getAction().equals(ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT))
            {
                //Search data only of the actual page
                SolarObjectManager.instance().getList(actualSolarObjType, parentSolarObjectType,
                                                      parentSolarObject.getId(), 0,
                                                      Constants.PAGE_SIZE, null, false);
            }
        }
    }

    /**
     * Broadcast receiver for errors that happens during the parsing process
     */
    private class FailedParsingReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT) ||
                    intent.getAction().equals(ManagerConstants.SOM_DATA_COUNT_FAILED_INTENT))
            {
                // Receivers are removed before the error dialog is shown, so no later broadcast
                // reaches this load once it has failed; Retry registers them again.
                unregisterReceivers();
                Utility.hideLoadingDialog(mActivity);

                // The failure broadcast must carry the error code and name extras; without extras
                // getExtras() returns null and this line throws.
                int errorCode = intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE);
                String errorName = intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME);

                //Define what to do if OK or Cancel dialog buttons are pressed
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int button)
                    {
                        if (button == DialogInterface.BUTTON_NEGATIVE) //Retry operation
                        {
                            //Register to intent messages again
                            registerReceivers();

                            //Pop-up operation dialog
                            Utility.showLoadingDialog(mActivity, null);

                            //Try again operation
                            SolarObjects parentSolarObjectType = SolarObjectManager.instance().getCurrentSolarObject();
                            SolarObject parentSolarObject = SolarObjectManager.instance().getSelectedSolarObject(parentSolarObjectType);
                            SolarObjects actualSolarObjType = SolarObjectManager.instance().getChild(parentSolarObject);

                            SolarObjectManager.instance().getListCount(actualSolarObjType, parentSolarObjectType,
                                                                        parentSolarObject.getId(), null);
                        }
                        else if (button == DialogInterface.BUTTON_POSITIVE) //Cancel retry
                        {
                            mActivity = null;
                        }
                    }
                };

                Utility.handleError(errorCode, errorName, mActivity, click);
            }
        }
    }

    /**
     * Broadcast receiver for connection errors errors that happens during the parsing process
     */
    private class ConnectionFailedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT))
            {
                // Unlike a parse failure, a connection failure keeps the receivers registered, so
                // a retried request still reports back. They are removed only when the user
                // cancels at the cancel branch below.
                Utility.hideLoadingDialog(mActivity);

                int errorCode = intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE);
                String errorName = intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME);

                //Define what to do if OK or Cancel dialog buttons are pressed
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int button)
                    {
                        if (button == DialogInterface.BUTTON_NEGATIVE) //Retry operation
                        {
                            //Pop-up operation dialog
                            Utility.showLoadingDialog(mActivity, null);

                            //Try again operation
                            SolarObjects parentSolarObjectType = SolarObjectManager.instance().getCurrentSolarObject();
                            SolarObject parentSolarObject = SolarObjectManager.instance().getSelectedSolarObject(parentSolarObjectType);
                            SolarObjects actualSolarObjType = SolarObjectManager.instance().getChild(parentSolarObject);

                            SolarObjectManager.instance().getListCount(actualSolarObjType, parentSolarObjectType,
                                                                        parentSolarObject.getId(), null);
                        }
                        else if (button == DialogInterface.BUTTON_POSITIVE) //Cancel retry
                        {
                            // Cancelling ends the pending load, so the receivers and the stored
                            // activity are released together.
                            unregisterReceivers();
                            mActivity = null;
                        }
                    }
                };

                Utility.handleError(errorCode, errorName, mActivity, click);
            }
        }
    }
}
