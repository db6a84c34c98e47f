package de.alrinor.refulog.presentation.activities;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.ConfigurationConstants;
import de.alrinor.refulog.utils.Constants;

// class that is used on the screen that shows list of plants
public class PlantObjListActivity extends SolarObjListActivity {

    // key for the PV tab
    protected static final String PV_PLANT_TAB = "pvPlantTab";

    // key for the heating tab
    protected static final String HEATING_PLANT_TAB = "heatingPlantTab";

    // the tab that is selected now
    protected String mSelectedTab;

    // the tab switcher
    protected LinearLayout mTabsWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create a list of tabs
        if (shouldHaveTabs()) {
            // Tabs appear only when the config enables them and both plant lists have downloaded
            // items.
            createTabs();
        }
        ConfigurationsManager.setConfigValuesByPlant();
    }

    @Override
    protected void onStart() {
        super.onStart();

        new IntentFilter(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT).addAction(
                ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT);
    }

    @Override
    public void cancelSearch() {
        super.cancelSearch();
        // Search always hides the tabs, so they are shown again only when they should exist at
        // all.
        if (shouldHaveTabs()) {
            findViewById(R.id.screen_solarobj_list_tabs).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchAction() {
        super.searchAction();
        findViewById(R.id.screen_solarobj_list_tabs).setVisibility(View.GONE);
    }

    /**
     * create tabbed bar with the list of the solar object plant types, for
     * example: PV and Heating solar object
     */
    public void createTabs() {
        findViewById(R.id.screen_solarobj_list_tabs).setVisibility(View.VISIBLE);

        mTabsWrapper = (LinearLayout) findViewById(R.id.screen_plants_main_tabs_wrapper);
        // A weight sum of 2 matches the two tabs added below.
        mTabsWrapper.setWeightSum(2.0f);
        Resources rsc = getResources();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the layout params come from the wrapper but addView does the
        // attaching.
        LinearLayout tabLayout = (LinearLayout) inflater.inflate(R.layout.screen_statistics_tabview, mTabsWrapper, false);
        TextView labelTxt = (TextView) tabLayout.findViewById(R.id.screen_graphs_tabview_text);
        labelTxt.setText(rsc.getString(R.string.screen_plants_pvplantslist_label));
        tabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing, so there is no reload.
                if (PV_PLANT_TAB.equals(mSelectedTab)) {
                    return;
                }
                onTabClicked(view, PV_PLANT_TAB);
            }
        });

        mTabsWrapper.addView(tabLayout);

        LinearLayout heatingTabLayout = (LinearLayout) inflater.inflate(R.layout.screen_statistics_tabview, mTabsWrapper, false);
        labelTxt = (TextView) heatingTabLayout.findViewById(R.id.screen_graphs_tabview_text);
        labelTxt.setText(rsc.getString(R.string.screen_plants_heatingplantslist_label));
        heatingTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HEATING_PLANT_TAB.equals(mSelectedTab)) {
                    return;
                }
                onTabClicked(view, HEATING_PLANT_TAB);
            }
        });

        mTabsWrapper.addView(heatingTabLayout);

        Bundle intentData = getIntent().getExtras();
        Object target = intentData.get(Constants.BUNDLE_SO_TYPE);
        // The extra is compared with a boxed int ordinal, so it matches only when it was stored as
        // an Integer. Any other stored form falls through to PV.
        if (target != null && target.equals(Constants.SolarObjects.SO_HEATING_PLANTS.ordinal())) {
            heatingTabLayout.setSelected(true);
            mSelectedTab = HEATING_PLANT_TAB;

        } else {
            tabLayout.setSelected(true);
            // PV is the default tab.
            mSelectedTab = PV_PLANT_TAB;
        }
    }

    /**
     * a functionality when the tab is clicked
     *
     * @param v        The view
     * @param tabName the name (an id) of the selected tab view
     */
    private void onTabClicked(View v, String tabName) {
        int i;
        int count = mTabsWrapper.getChildCount();
        View tabView;
        // Every tab is deselected first so that exactly one ends up selected.
        for (i = 0; i < count; i++) {
            tabView = mTabsWrapper.getChildAt(i);
            tabView.setSelected(false);
        }

        v.setSelected(true);

        // The list is hidden and a loading dialog shown while the other type is fetched.
        mListView.setVisibility(View.GONE);
        Utility.showLoadingDialog(this, getString(R.string.loading_indicator_message));
        // Cached pages belong to the previous type, so they are cleared before the new list loads.
        SolarObjectManager.instance().clearPageHashTable();

        if (tabName.equals(PV_PLANT_TAB)) {
            setDataForPlantOnTabSelected(PV_PLANT_TAB, Constants.SolarObjects.SO_PV_PLANTS);

        } else if (tabName.equals(HEATING_PLANT_TAB)) {
            setDataForPlantOnTabSelected(HEATING_PLANT_TAB, Constants.SolarObjects.SO_HEATING_PLANTS);
            // Config states are loaded only when switching to heating.
            ConfigurationsManager.instance().loadConfigStates(Constants.SolarObjects.SO_HEATING_PLANTS);
        }
        // Runs after setDataForPlantOnTabSelected, so the config values follow the newly current
        // plant type.
        ConfigurationsManager.setConfigValuesByPlant();

        // mSelectedTab was already updated, so the event reports the new tab.
        RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_CLICK_EVENTS, "User selected " + mSelectedTab);
    }

    /**
     * sets data for selected tab (and for an appropriate solar object)
     *
     * @param tabName     the name (id) of the selected tab
     * @param plantFlavor the selected plant flavor (pv or heating plant)
     */
    private void setDataForPlantOnTabSelected(String tabName, Constants.SolarObjects plantFlavor) {
        // Set before the list request, so the click guards see the new tab at once.
        mSelectedTab = tabName;
        // The current type is switched before the first page of 25 is requested for it.
        SolarObjectManager.instance().setCurrentSolarObject(plantFlavor);

        // reload the list
        SolarObjectManager.instance().getList(plantFlavor, null, 0, 0, Constants.PAGE_SIZE, null, false);

        // set new screen flavor
        mScreenFlavour = plantFlavor;
    }

    /**
     * Checks if the list should have the bar tab with several plant types.
     * The decision is made by this logic:
     * 1) check the config to see if the tab bar should be displayed
     * 2) number of pv objects is greater than 0
     * 3) number of heating objects is greater than 0
     *
     * @return true if all of the above conditions are true
     */
    private boolean shouldHaveTabs() {
        // The config check comes first, and short-circuiting skips both list counts when the bar
        // is disabled.
        return ConfigurationsManager.instance().isAppConfigKeyEnabled(ConfigurationConstants.FEATURE_DISPLAY_TABBED_BAR)
                && SolarObjectManager.instance().getDownloadedListCount(Constants.SolarObjects.SO_PV_PLANTS) > 0
                && SolarObjectManager.instance().getDownloadedListCount(Constants.SolarObjects.SO_HEATING_PLANTS) > 0;
    }
}
