/*
 * Base for solar object detail screens, handling the screen flavour and menu. onCreate takes the
 * flavour and parent type from SolarObjectManager; an int extra in the starting intent can
 * override the flavour and is written back to the manager. onStart pushes both values to the
 * manager again, so the manager matches the screen that is starting. The activity is added to
 * ActivityController on create and removed on destroy, keyed by class name and flavour. Menu
 * creation and item selection go to MenuComponentController, falling back to the superclass when
 * it returns false.
 */
package de.alrinor.refulog.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.components.MenuComponentController;
import de.alrinor.refulog.utils.Constants;

/**
 * Main Activity class that handles solar obj details screen menu bar.
 */
public class SolarObjDetailsMenuActivity extends MainActivity {
  
  /** Define the view the activity created for. */
  protected Constants.SolarObjects mScreenFlavour;
  /** Define parent type. */
  protected Constants.SolarObjects mParentType = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Returning here leaves mScreenFlavour and mParentType null and skips registering with
    // ActivityController. onDestroy still calls removeActivity, with a null flavour.
    if (!Utility.isDataAvailable(this)) {
      return;
    }
    
    // initialize screen flavor
    mScreenFlavour = SolarObjectManager.instance().getCurrentSolarObject();
    mParentType = SolarObjectManager.instance().getParentSolarObject();
    
    Intent starterIntent = this.getIntent();
    if (starterIntent.hasExtra(Constants.BUNDLE_SO_TYPE)) {
      // The extra is an enum ordinal: 0, the default, picks the first constant, and an index past
      // the last constant throws ArrayIndexOutOfBoundsException.
      mScreenFlavour = Constants.SolarObjects.values()[starterIntent.getIntExtra(Constants.BUNDLE_SO_TYPE, 0)];
      SolarObjectManager.instance().setCurrentSolarObject(mScreenFlavour);      
    }
    
    setMenuTitleButton(true);
    
    ActivityController.instance().addActivity(getClass().getSimpleName(), mScreenFlavour, false);
  }
  
  @Override
  protected void onDestroy() {
    ActivityController.instance().removeActivity(getClass().getSimpleName(), mScreenFlavour, false);
    super.onDestroy();
  }
  
  @Override
  protected void onStart() {
    // The manager keeps a single current and parent value, so returning to this screen restores
    // its own values over those set by whichever detail screen started last.
    SolarObjectManager.instance().setCurrentSolarObject(mScreenFlavour);
    SolarObjectManager.instance().setParentSolarObject(mParentType);
    super.onStart();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present. 
    if (MenuComponentController.instance().onCreateMenu(this, menu, mScreenFlavour, false)) {
      // return true if menu inflated.
      return true;
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (MenuComponentController.instance().onMenuItemSelected(this, item, mScreenFlavour, false)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }
}
