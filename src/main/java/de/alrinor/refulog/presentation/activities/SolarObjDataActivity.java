/*
 * Shows the detail data of the selected solar object in a list, choosing the title and list
 * adapter by the screen flavour that the superclass sets up. onCreate builds the list and wires a
 * refresh button: it disables itself, shows a loading dialog and asks SolarObjectManager for the
 * object's data by id. The answer comes back only as broadcasts. Three receivers are registered in
 * onStart and removed in onStop. On success the list is rebuilt; on a parse or connection failure
 * an error dialog offers a retry. On every path the button is re-enabled and the dialog hidden.
 */
package de.alrinor.refulog.presentation.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Inverter;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.data.SubPlant;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.HeatingPlantDataAdapter;
import de.alrinor.refulog.presentation.components.InverterDataAdapter;
import de.alrinor.refulog.presentation.components.PlantDataAdapter;
import de.alrinor.refulog.presentation.components.SubPlantDataAdapter;
import de.alrinor.refulog.utils.Constants;

/**
 * Activity for a solar object data overview list.
 */
public class SolarObjDataActivity extends SolarObjDetailsMenuActivity {

  /** Listview to present the data. **/
  private ListView mListView;
  /** Instance describing the displayed solar object. **/
  private SolarObject mDisplayedSolarObject;
  
  /**
   * Broadcast receiver for events regarding successful returned data.
   */
  private SuccessParsingReceiver mSuccessReceiver = null;
  /** Receiver for failed parsing data.*/
  private FailedParsingReceiver mFailedReceiver = null;
  /** Receiver for connection failed data.*/
  private ConnectionFailedReceiver mConnectionReceiver;
  /** Adapter for heating plant data screens. */
  private HeatingPlantDataAdapter mHeatingPlantDataAdapter;
  
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.screen_solarobj_data_listview);
    
    // The selected object depends on mScreenFlavour, which the superclass onCreate has just set.
    // If no object is selected, the method returns early: no title, list view or refresh button is
    // set up, and mListView stays null.
    mDisplayedSolarObject = SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour);
    if (mDisplayedSolarObject == null) {
      return;
    }
    
    setTitle(mScreenFlavour);
    // Read after setTitle so the analytics in onStart and onStop report the flavour-specific
    // title. If setTitle matched no case, this holds whatever text the title view already had.
    mScreenTitle = mTitleTextView.getText().toString();
    
    mListView = (ListView)findViewById(R.id.screen_solarobjdatalist_view);
        
    // get refresh button and initialize
    mLeftTitleButton.setImageResource(R.drawable.refresh_button);
    setTitleButton(true);
    mLeftTitleButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Disabling the button blocks a second request while one is pending. Only one of the three
        // receivers turns it back on.
        mLeftTitleButton.setEnabled(false);
        Utility.showLoadingDialog(SolarObjDataActivity.this, null);
        // Nothing is returned here. The result arrives as one of the three broadcast intents
        // handled by the inner receivers.
        SolarObjectManager.instance().getData(mScreenFlavour, mDisplayedSolarObject.getId());
      }
    });
    
    setListContent(mScreenFlavour);
  }
  
  @Override protected void onStart() {
    // Receivers live only between onStart and onStop, so any result broadcast while the screen is
    // stopped is not seen by this activity.
    registerReceivers();
    super.onStart();
    RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
  }
  
  @Override protected void onStop() {
    unregisterReceivers();
    // Hides the dialog before the screen stops, since the receivers that would normally hide it
    // are now unregistered.
    Utility.hideLoadingDialog(this);
    super.onStop();
    RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
  }
  
  
  /**
   * Registers broadcast receivers for events.
   */
  private void registerReceivers() {
    // Each receiver is created and registered only while its field is null, so a repeated call
    // cannot register it twice. unregisterReceivers resets the fields, so the next onStart
    // registers fresh ones.
    if (mConnectionReceiver == null) {
      mConnectionReceiver = new ConnectionFailedReceiver();
      IntentFilter filterConnectionFailed = new IntentFilter(ManagerConstants.SOM_CONNECTION_FAILED_DETAILS_INTENT);
      super.registerReceiver(mConnectionReceiver, filterConnectionFailed);
    }
    
    if (mSuccessReceiver == null) {
      mSuccessReceiver = new SuccessParsingReceiver();
      IntentFilter filterSuccessParsing = new IntentFilter(ManagerConstants.SOM_DATA_DATA_SOURCE_SUCCESS_INTENT);
      super.registerReceiver(mSuccessReceiver, filterSuccessParsing);
    }
    if (mFailedReceiver == null) {
      mFailedReceiver = new FailedParsingReceiver();
      IntentFilter filterFailedParsing = new IntentFilter(ManagerConstants.SOM_DATA_DATA_SOURCE_FAILED_INTENT);
      super.registerReceiver(mFailedReceiver, filterFailedParsing);
    }
  }
  
  /**
   * Unregister broadcast receivers.
   */
  private void unregisterReceivers() {
    if (mSuccessReceiver != null) {
      super.unregisterReceiver(mSuccessReceiver);
      // Clearing the field keeps a later call from unregistering the same receiver again, which
      // Android rejects with an IllegalArgumentException.
      mSuccessReceiver = null;
    }
    
    if (mFailedReceiver != null) {
      super.unregisterReceiver(mFailedReceiver);
      mFailedReceiver = null;
    }
 
    if (mConnectionReceiver != null) {
      super.unregisterReceiver(mConnectionReceiver);
      mConnectionReceiver = null;
    }
  }
  
  /**
   * Set the title for the given solar object screen
   * 
   * @param screenFlavour Define the type of solar object displayed.
   */
  private void setTitle(Constants.SolarObjects screenFlavour) {
    if (screenFlavour == null) {
      return;
    }
    // Flavours not listed here leave the title view unchanged.
    switch (screenFlavour) {
      case SO_PV_PLANTS:
        mTitleTextView.setText(R.string.screen_plantdata_title);
        break;
      case SO_HEATING_PLANTS:
        mTitleTextView.setText(R.string.screen_heatingplantdata_title);
        break;
      case SO_SUB_PLANTS:
        mTitleTextView.setText(R.string.screen_subplantdata_title);
        break;
      case SO_INVERTER: 
        mTitleTextView.setText(R.string.screen_inverterdata_title);
        break;

      default:
        break;
    }
  }
  
  
  /**
   * Set the content for the displayed screen.
   * 
   * @param screenFlavour Define the type of solar object displayed.
   */
  private void setListContent(Constants.SolarObjects screenFlavour) {
    if (screenFlavour == null) {
      return;
    }
    // Called from onCreate and again after every successful refresh, so each time a new adapter
    // reads the object's current state. Each cast must match the flavour: both plant flavours
    // expect a Plant, SO_SUB_PLANTS a SubPlant and SO_INVERTER an Inverter; any other object type
    // throws ClassCastException.
    switch (screenFlavour) {
      case SO_PV_PLANTS:
        PlantDataAdapter adapter = new PlantDataAdapter(this, (Plant)mDisplayedSolarObject);  
        mListView.setAdapter(adapter);
        break;
      case SO_HEATING_PLANTS:        
        // Only this adapter is kept in a field, because it is handed the list view itself. Without
        // removing the old footer, each refresh would stack one more footer under the list.
        if (mHeatingPlantDataAdapter != null) {
          // Remove footer view because it was added to the listview on creation.
          mHeatingPlantDataAdapter.removeFooterView();
        }
        mHeatingPlantDataAdapter = new HeatingPlantDataAdapter(this, (Plant)mDisplayedSolarObject, mListView);  
        mListView.setAdapter(mHeatingPlantDataAdapter);
        break;
      case SO_SUB_PLANTS:
        SubPlantDataAdapter subPlantAdapter = new SubPlantDataAdapter(this, (SubPlant)mDisplayedSolarObject);  
        mListView.setAdapter(subPlantAdapter);
        break;
      case SO_INVERTER: 
        InverterDataAdapter inverterAdapter = new InverterDataAdapter(this, (Inverter)mDisplayedSolarObject); 
        mListView.setAdapter(inverterAdapter);
        break;

      default:
        break;
    }
  }
    
  /**
   * Inner class to handle the broadcast intent to notify about connection errors for solar obj details.
   */
  private class ConnectionFailedReceiver extends BroadcastReceiver {
    
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The filter already limits the action, so this check only guards against a mismatched
      // intent. getExtras() must not be null here, or reading the error code throws
      // NullPointerException.
      if (action.equals(ManagerConstants.SOM_CONNECTION_FAILED_DETAILS_INTENT)) {
        Utility.hideLoadingDialog(SolarObjDataActivity.this);
        mLeftTitleButton.setEnabled(true);
        Utility.handleError(
            intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE), 
            intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME), 
            context, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // Only the negative button retries. It reshows the loading dialog and repeats the
                // same request for the same id and flavour, and the outcome again arrives through
                // these receivers.
                if(which == DialogInterface.BUTTON_NEGATIVE) {
                  Utility.showLoadingDialog(SolarObjDataActivity.this, null);
                  SolarObjectManager.instance().getData(mScreenFlavour, mDisplayedSolarObject.getId());
                }
              }
            });
      }
    }
  }
  
  /** 
   * Inner class to handle the broadcast intent when parsing the data failed.
   */
  private class FailedParsingReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Same handling as a connection failure: hide the dialog, re-enable refresh, and show the
      // error code and name from the extras with a retry on the negative button.
      if (action.equals(ManagerConstants.SOM_DATA_DATA_SOURCE_FAILED_INTENT)) {
        Utility.hideLoadingDialog(SolarObjDataActivity.this);
        mLeftTitleButton.setEnabled(true);
        Utility.handleError(
            intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE), 
            intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME), 
            context, 
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_NEGATIVE) {
                  Utility.showLoadingDialog(SolarObjDataActivity.this, null);
                  SolarObjectManager.instance().getData(mScreenFlavour, mDisplayedSolarObject.getId());
                }
              }
            });
      }
    } 
  }
  
  /** 
   * Inner class to handle the broadcast intent when solar object data was returned.
   */
  private class SuccessParsingReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(ManagerConstants.SOM_DATA_DATA_SOURCE_SUCCESS_INTENT)) {
        // Re-enables refresh, rebuilds the list from the refreshed object and only then hides the
        // loading dialog.
        mLeftTitleButton.setEnabled(true);
        setListContent(mScreenFlavour);
        Utility.hideLoadingDialog(SolarObjDataActivity.this);
      }
    } 
  }
}
