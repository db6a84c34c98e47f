package de.alrinor.refulog.presentation.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.components.MenuComponentController;
import de.alrinor.refulog.utils.Constants;

/**
 * <h1>SolarObjListMenuActivity</h1>
 *
 * <p>This class implements action menu handling for the list screens.</p>
 */
public class SolarObjListMenuActivity extends MainActivity {
    /****************************** Objects  ************************************************/
    // Solar Objects
    protected Constants.SolarObjects mScreenFlavour;
    protected Constants.SolarObjects mParentType = null;

    
    /****************************** Activity Lifecycle *********************************************/
    
    /**
     * Initialise the screen and register the activity with the activity controller.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check for available data.
        if (!Utility.isDataAvailable(this)) {
            // Without data, the types are not read and the activity is not added to the
            // controller.
            return;
        }
        
        // Get screen type and parent type
        mScreenFlavour = SolarObjectManager.instance().getCurrentSolarObject();
        mParentType = SolarObjectManager.instance().getParentSolarObject();
        
        // Show a specific list menu in the action bar.
        setMenuTitleButton(true);
        // Add the current activity to the activity controller.
        ActivityController.instance().addActivity(this.getClass().getSimpleName(), mScreenFlavour, true);
    }
    
    @Override
    protected void onDestroy() {
        // Remove the current activity from the activity controller.
        ActivityController.instance().removeActivity(this.getClass().getSimpleName(), mScreenFlavour, true);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Restore the current and parent solar object types in the SolarObjectManager.
        SolarObjectManager.instance().setCurrentSolarObject(mScreenFlavour);
        SolarObjectManager.instance().setParentSolarObject(mParentType);
        // Hand over to super class.
        super.onStart();
    }
    
    /****************************** Menu Action ****************************************************/
    
    /**
     * Pass a reference of the option menu to the menu action controller.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Let the menu action controller handle the menu for the current activity.
        boolean isCustomMenu = MenuComponentController.instance().onCreateMenu(this, menu, mScreenFlavour, true);
        // The title menu button is shown only when the controller supplied a custom menu, and in
        // that case the superclass menu is skipped.
        setMenuTitleButton(isCustomMenu);
        if (isCustomMenu) {
            return true;
        }
        else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    /**
     * Pass on the id of the selected menu item to the menu action controller.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the menu action controller handle the selected item.
        if (MenuComponentController.instance().onMenuItemSelected(this, item, mScreenFlavour, true)) {
            // Consume the menu event.
            return true;
        }
        else {
            // Handle item selection with the superclass.
            return super.onOptionsItemSelected(item);
        }
    }

}
