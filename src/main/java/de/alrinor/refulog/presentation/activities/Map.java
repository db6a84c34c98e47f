package de.alrinor.refulog.presentation.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.MenuComponentController;
import de.alrinor.refulog.utils.Constants;

import java.util.ArrayList;

/**
 * manages the Google Maps API, displays pv and heat plants
 */
public class Map extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    public static final String MAP_SCREEN = "Map Screen";

    // animation duration used for the map
    public static final int MAP_ANIMATION_DURATION_MS = 400;

    // flag to check if we are on the list level in the navigation hierarchy
    private boolean mIsListLevel;

    // flag indicating whether map data have been loaded or not
    private boolean mIsMapLoaded;

    // Limits of all plants drawn, kept across the heating and PV calls of drawOverlays. They start
    // inverted so the first plant sets both minimum and maximum. highestLatitude still at -90
    // after the loop means no plant was seen.
    private double lowestLatitude = 90;
    private double highestLatitude = -90;
    private double lowestLongitude = 180;
    private double highestLongitude = -180;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before the layout is set, the activity is registered or any button is wired, so
        // nothing below may be assumed done.
        if (!Utility.isDataAvailable(this)) {
            return;
        }

        // requestWindowFeature has to come before setContentView, and setFeatureInt after it;
        // Android throws if a window feature is requested once content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.screen_map);
        // set title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.screen_title);

        // Leaves the layout shown but unregistered and without button handlers when the current
        // type's list is null.
        if (SolarObjectManager.instance().getSolarObjectsList(SolarObjectManager.instance().getCurrentSolarObject()) == null) {
            return;
        }

        // check if the screen was started with the list level flag
        Intent startIntent = getIntent();
        if (startIntent.hasExtra(Constants.IS_LIST_ACTIVE)) {
            // mIsListLevel stays false, meaning detail level, when the extra is absent.
            mIsListLevel = startIntent.getExtras().getBoolean(Constants.IS_LIST_ACTIVE);
        }

        // register current activity
        ActivityController.instance().addActivity(getClass().getSimpleName(), Constants.SolarObjects.SO_PV_PLANTS, mIsListLevel);

        ((TextView) findViewById(R.id.title_label)).setText(R.string.screen_map_title);

        // set up overflow menu button
        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        // connect button event with the handler
        final Button logoutButton = (Button) findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot stack dialogs. Because the dialog is not
                // cancelable, the button is enabled again only by OK, Cancel or the SEARCH key.
                logoutButton.setEnabled(false);

                // show logout dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Map.this);
                alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returning false lets every key, SEARCH included, go on to the dialog's
                        // default handling.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            // SEARCH key was pressed
                            logoutButton.setEnabled(true);
                        }
                        // pass event to default handler
                        return false;
                    }
                });
                // set alert dialog parameters
                alertDialogBuilder.setTitle(getResources().getString(R.string.alert_logout_title))
                        .setMessage(String.format(getResources().getString(R.string.alert_logout_message),
                                getResources().getString(R.string.application_name)))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok_button_label),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        logoutButton.setEnabled(true);
                                        logout();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel_button_label),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, just close
                                        // the dialog box and do nothing
                                        logoutButton.setEnabled(true);
                                        dialog.cancel();
                                    }
                                });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {

        // unregister current activity
        ActivityController.instance().removeActivity(getClass().getSimpleName(), Constants.SolarObjects.SO_PV_PLANTS, mIsListLevel);
        // Must use the same key and mIsListLevel as the registration in onCreate, so mIsListLevel
        // must not change in between.
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        RefulogApplication.publishAnalytics(MAP_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RefulogApplication.publishAnalytics(MAP_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The indicator is shown on every resume until an onMapLoaded callback from drawOverlays
        // sets mIsMapLoaded.
        if (!mIsMapLoaded) {
            // show loading indicator
            Utility.showLoadingDialog(this, "");
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Requested on every resume, so onMapReady and both drawOverlays calls run once per
        // resume.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean success = MenuComponentController.instance().onCreateMenu(this, menu, SolarObjectManager.instance().getCurrentSolarObject(), mIsListLevel);
        if (!success) {
            return super.onCreateOptionsMenu(menu);

        } else {
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = MenuComponentController.instance().onMenuItemSelected(this, item, SolarObjectManager.instance().getCurrentSolarObject(), mIsListLevel);
        if (!success) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The markers of an earlier resume are removed before all are drawn again.
        googleMap.clear();
        // draw overlays on a map
        drawOverlays(Constants.SolarObjects.SO_HEATING_PLANTS, googleMap);
        // GoogleMap keeps a single OnMapLoadedCallback, so when this PV call sets one it replaces
        // the one from the heating call; its list-level bounds cover the plants of both calls.
        drawOverlays(Constants.SolarObjects.SO_PV_PLANTS, googleMap);
        googleMap.setOnInfoWindowClickListener(this);
    }

    /**
     * draws overlays such as plants on a map
     *
     * @param keySolarObj  solar object key
     * @param googleMap The map
     */
    private void drawOverlays(Constants.SolarObjects keySolarObj, GoogleMap googleMap) {
        LatLng animatePoint = null;
        int selObjId;
        int drawResourceId;
        SolarObjectManager manager = SolarObjectManager.instance();
        ArrayList<SolarObject> allItems = manager.getSolarObjectsList(keySolarObj);

        if (allItems == null) {
            return;
        }

        for (SolarObject item : allItems) {
            // Every item is assumed to be a Plant; any other SolarObject throws
            // ClassCastException.
            Plant plant = (Plant) item;
            double latitude = plant.getLatitude();
            double longitude = plant.getLongitude();

            if (lowestLatitude > latitude) {
                lowestLatitude = latitude;
            }
            if (highestLatitude < latitude) {
                highestLatitude = latitude;
            }
            if (lowestLongitude > longitude) {
                lowestLongitude = longitude;
            }
            if (highestLongitude < longitude) {
                highestLongitude = longitude;
            }

            SolarObject selSolObj = manager.getSelectedSolarObject(keySolarObj);
            // 0 stands for no selection.
            selObjId = selSolObj != null ? selSolObj.getId() : 0;
            // The selected pin and the animate point are set only at detail level and only for the
            // current type. A plant of the other type with the same id keeps the normal pin.
            if (!mIsListLevel
                    && item.getId() == selObjId
                    && keySolarObj == SolarObjectManager.instance().getCurrentSolarObject()) {
                double selLatitude = ((Plant) manager.getSelectedSolarObject(keySolarObj)).getLatitude();
                double selLongitude = ((Plant) manager.getSelectedSolarObject(keySolarObj)).getLongitude();
                animatePoint = new LatLng(selLatitude, selLongitude);
                drawResourceId = R.drawable.screen_map_pin_selected;
            } else {
                drawResourceId = R.drawable.screen_map_pin_icon;
            }

            // Anchor (0, 1) puts the icon's bottom-left corner on the plant position.
            MarkerOptions marker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(drawResourceId)).anchor(0.0f, 1.0f).position(new LatLng(latitude, longitude)).title(item.getName());
            googleMap.addMarker(marker);
        }

        // move to a calculated center point
        if (mIsListLevel) {
            // Starts at zoom 16 on the box centre, for example latitudes 48.0 and 49.0 give 48.5.
            // Without any plant drawn the camera stays where it is.
            if (highestLatitude != -90) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((highestLatitude + lowestLatitude) / 2, (highestLongitude + lowestLongitude) / 2), 16));
            }

            // The limits are reassigned in the loop, so effectively final copies are needed for
            // the anonymous callback.
            double finalHighestLatitude = highestLatitude;
            double finalLowestLatitude = lowestLatitude;
            double finalLowestLongitude = lowestLongitude;
            double finalHighestLongitude = highestLongitude;
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // update map load flag
                    mIsMapLoaded = true;
                    // hide loading indicator
                    Utility.hideLoadingDialog(Map.this);
                    // if latitude was not set, do nothing
                    if (finalHighestLatitude == -90) {
                        // -90 means the loop never ran, so the camera keeps its initial position.
                        return;
                    }
                    // set the bounding box for the camera
                    LatLngBounds bounds = new LatLngBounds(new LatLng(finalLowestLatitude, finalLowestLongitude), new LatLng(finalHighestLatitude, finalHighestLongitude));
                    // Bounds are applied only after the map has loaded, because newLatLngBounds
                    // with padding needs a laid-out map. The 100 is padding in pixels.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), MAP_ANIMATION_DURATION_MS, null);
                }
            });

        } else {
            // At detail level the current type's list sets the callback; the camera moves only when
            // the selected plant is in it.
            if (keySolarObj == manager.getCurrentSolarObject()) {
                LatLng finalAnimatePoint = animatePoint;
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // update map load flag
                        mIsMapLoaded = true;
                        // hide loading indicator
                        Utility.hideLoadingDialog(Map.this);
                        // move the camera to this new position
                        if (finalAnimatePoint != null) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(finalAnimatePoint, 15), MAP_ANIMATION_DURATION_MS, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * logs out current user trough the user manager
     */
    private void logout() {
        UserManager.instance().logoutUser(this);
    }

    /**
     *
     * @param solarObjArray A solar object list
     * @param objName A solar object name
     * @return the solar object with the specified name
     */
    public SolarObject getSolarObjectWithTitle(ArrayList<SolarObject> solarObjArray, String objName) {
        if (solarObjArray == null) {
            return null;
        }
        // goes through the array of all solar objects
        for (SolarObject item : solarObjArray) {
            // if the name is the same, then we can save this one
            if (item.getName().equals(objName)) {
                // return the found item
                return item;
            }
        }
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        SolarObject clickedObj = null;
        SolarObjectManager manager = SolarObjectManager.instance();

        // check if a heating plant was clicked
        clickedObj = getSolarObjectWithTitle(manager.getSolarObjectsList(Constants.SolarObjects.SO_HEATING_PLANTS), marker.getTitle());
        if (clickedObj == null) {
            // no heating
            clickedObj = getSolarObjectWithTitle(manager.getSolarObjectsList(Constants.SolarObjects.SO_PV_PLANTS), marker.getTitle());
        }

        if (clickedObj == null) {
            // something went wrong with the selected plant, just exit
            return;

        } else if (!mIsListLevel && manager.getSelectedSolarObject(manager.getCurrentSolarObject()) != null
                && manager.getSelectedSolarObject(manager.getCurrentSolarObject()).equals(clickedObj)) {
            // if we are on the detail level currently and if there is a selected object,
            // and if the selected solar object is the same, just return.
            // this means that nothing has changed for us
            return;
        }

        SolarObject oldObj = manager.getSelectedSolarObject(manager.getCurrentSolarObject());
        // Sub-lists are cleared only when a different plant was selected before.
        if (oldObj == null || oldObj.getId() == clickedObj.getId()) {
            // no previous selection or same plant selected, nothing to do here
        } else {
            manager.clearSubListsAndSelection(oldObj);
        }

        // Falls back to the current type when the plant type is neither PV nor heating.
        Constants.SolarObjects key = manager.getCurrentSolarObject();
        if (Plant.isPVPlant(((Plant) clickedObj).getPlantType())) {
            key = Constants.SolarObjects.SO_PV_PLANTS;
        } else if (Plant.isHeatingPlant(((Plant) clickedObj).getPlantType())) {
            key = Constants.SolarObjects.SO_HEATING_PLANTS;
        }
        // The selection is stored under the new key before that key becomes current, and the
        // detail screen then opens for it.
        manager.setSelectedSolarObject(clickedObj, key);
        manager.setCurrentSolarObject(key);
        // show detail view
        Utility.startClassActivity(this, SolarObjDataActivity.class, manager.getCurrentSolarObject());
    }

}
