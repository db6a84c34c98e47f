/*
 * Shows solar statistics as a table with month, year and overall tabs, built on
 * StatisticsMainActivity with TableManager as its statistics manager. onCreate picks the
 * configuration type and interval, restores the tab after recreation and decides whether data sets
 * already held can be reused. onResume then calls refreshStatistics, which either replays stored
 * data sets into a fresh CustomTableView or starts a fetch through getStatisticsData. Fetching is
 * a chain: each success broadcast handled by TableViewDataReceiver adds one row through
 * addTableToList, advances mSOListIndex and requests the next object until the list is exhausted.
 * mSOListIndex is the shared cursor that keeps data-set order and object-list order in step.
 */
package de.alrinor.refulog.presentation.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.logic.DataTypeManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.logic.TableManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.CustomTableView;
import de.alrinor.refulog.presentation.components.DatePicker;
import de.alrinor.refulog.presentation.components.DatePickerListener;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Constants.ConfigurationType;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Constants.SolarObjects;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;
import de.alrinor.refulog.utils.Constants.StatisticsScreenTypes;
import de.alrinor.refulog.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Registers itself as mIntervalChangedListener in onCreate, so interval changes from the base
 * class's tabs reach this screen.
 */
public class SolarObjTableActivity extends StatisticsMainActivity implements IntervalChangedListener
{
    /**
     * Replaced on every setTabContent call, so rows added to the previous instance are discarded
     * whenever the tab content is redrawn.
     */
    private CustomTableView mTableView;
    /**
     * Created and registered in onCreate; onResume creates and registers one again only when the
     * base field mReceiver is null.
     */
    private TableViewDataReceiver mBroadcastReceiver = null;
    /**
     * Cursor shared by the fetch chain: the number of rows added so far and the list position
     * whose data is requested next. addTableToList advances it and getStatisticsData resets it to
     * 0 when new data is loaded.
     */
    private int mSOListIndex = 0;
    private NumberFormat mNumberFormat = null;
    /**
     * Screen name passed with every analytics event this activity publishes.
     */
    public static final String TABLE_STATISTICS_SCREEN = "Table Statistics Screen";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup stops here when the base class left mSolarObjectManager null, so no tabs, receiver
        // or table are created.
        if (mSolarObjectManager == null)
        {
            return;
        }

        mStatisticsManager = TableManager.instance();
        mScreenType = StatisticsScreenTypes.ST_TABLE;

        // List level shows one row per object of the current type (CT_TABLE_LIST); otherwise rows
        // are the children of the selected object (CT_TABLE). getStatisticsData and the receiver
        // branch on this choice.
        if (mIsListLevel)
        {
            ConfigurationsManager.setCurrConfigType(Constants.ConfigurationType.CT_TABLE_LIST);
        }
        else
        {
            ConfigurationsManager.setCurrConfigType(Constants.ConfigurationType.CT_TABLE);
        }

        // The hash key includes the configuration type, so it must be set after setCurrConfigType;
        // the stored configurations are then refreshed for this object type's ordinal.
        mStatisticsManager.setHashKey(mCurrentSolarObject, mScreenType, ConfigurationsManager.getCurrConfigType());
        mStatisticsManager.refreshSelectedStatisticsConfigurations(mCurrentSolarObject.ordinal());

        if (mNumberFormat == null)
        {
            // Uses only the language of the default locale, with exactly one fraction digit and
            // grouping; for English, 1234.56 formats as 1,234.6.
            mNumberFormat = NumberFormat.getInstance(new Locale(Locale.getDefault().getLanguage()));
            mNumberFormat.setMaximumFractionDigits(1);
            mNumberFormat.setMinimumFractionDigits(1);
            mNumberFormat.setMinimumIntegerDigits(1);
            mNumberFormat.setGroupingUsed(true);
        }

        if (savedInstanceState != null)
        {
            // Check if the screen orientation has changed and we need to show the activity back
            // as he was before orientation change. Choose the right values.
            if (savedInstanceState.containsKey(TAB_CHANGED_KEY))
            {
                mSelectedTab = savedInstanceState.getString(TAB_CHANGED_KEY);

                // if the size of the statistics list of current intervals is less than expected
                // then reload data else get it from statistics manager
                int listSize = getStatisticsListSize();
                int totalNumberOfRecords = mStatisticsManager.getNumberOfDataSets();
                // Stored data is kept when it is either still arriving or complete (&& binds
                // before ||). With 3 objects expected: 2 stored while loading keeps them, 3 stored
                // after loading keeps them, but 2 stored with loading finished leaves mLoadNewData
                // as it was.
                if ((totalNumberOfRecords < listSize) && mStatisticsManager.isStatisticsDataLoading()
                        || (totalNumberOfRecords == listSize) && !mStatisticsManager.isStatisticsDataLoading())
                {
                    mLoadNewData = false;
                }
            }
        }

        // Null or the month tab gives SI_MONTH; year and overall tabs set their own intervals; any
        // other non-null name keeps the current mStatisticsInterval.
        if (mSelectedTab != null && !mSelectedTab.equals(MONTH_TAB))
        {
            if (mSelectedTab.equals(YEAR_TAB))
            {
                mSelectedTab = YEAR_TAB;
                mStatisticsInterval = Constants.StatisticsObjInterval.SI_YEAR;
            }
            else if (mSelectedTab.equals(OVERALL_TAB))
            {
                mSelectedTab = OVERALL_TAB;
                mStatisticsInterval = Constants.StatisticsObjInterval.SI_OVERALL;
            }
        }
        else
        {
            mSelectedTab = MONTH_TAB;
            mStatisticsInterval = Constants.StatisticsObjInterval.SI_MONTH;
        }

        // Registered before any request is made below, since fetched results are handled in its
        // onReceive.
        mBroadcastReceiver = new TableViewDataReceiver();
        registerStatisticsDataReceiver(mBroadcastReceiver);

        createStatisticsTabs();
        mIntervalChangedListener = this;

        // Only a fresh start resets the selected date to the current period of the interval; after
        // recreation the manager keeps the date chosen before.
        if (savedInstanceState == null)
        {
            mStatisticsManager.setSelectedDate(mStatisticsManager.getDate(new Date(), mStatisticsInterval));
        }

        mStatisticsManager.setSelectedStatisticsInterval(mStatisticsInterval);
        setTabContent();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registers again only when the base class holds no receiver, reusing the instance from
        // onCreate if it still exists.
        if (mReceiver == null)
        {
            if (mBroadcastReceiver == null)
            {
                mBroadcastReceiver = new TableViewDataReceiver();
            }

            registerStatisticsDataReceiver(mBroadcastReceiver);
        }

        // Re-read from the singleton before refreshing, because refreshStatistics and the receiver
        // read object lists through this field.
        mSolarObjectManager = SolarObjectManager.instance();
        // mLoadNewData is false only when onCreate found reusable data; refreshStatistics sets it
        // back to true after the replay, so later resumes fetch again.
        refreshStatistics(mLoadNewData);
    }

    @Override
    protected void onStart()
    {
        // The configuration type is set through a static call, so it is re-applied on every start,
        // before super.onStart runs.
        if (mIsListLevel)
        {
            ConfigurationsManager.setCurrConfigType(Constants.ConfigurationType.CT_TABLE_LIST);
        }
        else
        {
            ConfigurationsManager.setCurrConfigType(Constants.ConfigurationType.CT_TABLE);
        }

        super.onStart();

        // Analytics.
        RefulogApplication.publishAnalytics(TABLE_STATISTICS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Analytics.
        RefulogApplication.publishAnalytics(TABLE_STATISTICS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
    }

    public void setTabContent()
    {
        // Drops the previous table and its rows; rows must be added afterwards, which
        // refreshStatistics does right after calling this.
        mContentWrapper.removeAllViews();
        mTableView = new CustomTableView(SolarObjTableActivity.this, mStatisticsInterval);
        mTableView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mContentWrapper.addView(mTableView);

        mDateTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens at the manager's selected date; for year and month intervals
                // its components are narrowed to the year, or the year and month, while the
                // overall interval leaves it as created.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(TableManager.instance().getSelectedDate());

                DatePicker datepicker = new DatePicker(SolarObjTableActivity.this, selectedDate);

                switch (mStatisticsInterval)
                {
                    case SI_OVERALL:
                        break;
                    case SI_YEAR:
                        datepicker.updatePickerDateComponents(
                                selectedDate.get(Calendar.YEAR),
                                null,
                                null
                        );
                        break;
                    case SI_MONTH:
                        datepicker.updatePickerDateComponents(
                                selectedDate.get(Calendar.YEAR),
                                selectedDate.get(Calendar.MONTH),
                                null
                        );
                        break;
                    default:
                        break;
                }

                datepicker.setOnDateChangedListener(new DatePickerListener()
                {
                    @Override
                    public void onDateChanged(Calendar newCalendar, boolean userDidSelect)
                    {
                        // Only a date the user actually picked is applied through setNewDate;
                        // other change notifications are ignored.
                        if (userDidSelect)
                        {
                            setNewDate(newCalendar);
                        }
                    }
                });

                datepicker.show();
            }
        });

        // The overall interval has no date to step through, so the content's touch listener is
        // removed and the date controls are hidden.
        if (mSelectedTab.equals(OVERALL_TAB))
        {
            findViewById(R.id.screen_statistics_content).setOnTouchListener(null);
            mControlsLayout.setVisibility(View.GONE);
        }
        else
        {
            mControlsLayout.setVisibility(View.VISIBLE);
        }
        // Analytics.
        RefulogApplication.publishAnalytics(TABLE_STATISTICS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_CLICK_EVENTS, "User selected " + mSelectedTab);
    }

    /**
     * Requests the data set for one object by id as a follow-up in the running chain, passing
     * false as the last argument, unlike the chain's first request in getStatisticsData, which
     * passes loadNewData.
     */
    private void getTableData(Constants.SolarObjects solarObjects, int solarObjectId)
    {
        Constants.DataType selDataType = mStatisticsManager.getSelectedDataType(StatisticsScreenTypes.ST_TABLE,
                mCurrentSolarObject);
        mStatisticsManager.getStatisticsData(solarObjects, mStatisticsInterval, selDataType,
                solarObjectId, mStatisticsManager.getSelectedDate(), false);
    }

    @Override
    public void refreshStatistics(boolean loadNewData)
    {
        setTabContent();

        // Replays data sets the manager already holds instead of fetching. Inverter screens show
        // one row; other screens add one row per stored set, named after children or, with no
        // child type, PV plants. As mSOListIndex starts at 0 in a new instance, the replay leaves
        // it at the count of stored sets, where the receiver continues appending.
        if (!loadNewData)
        {
            int numberOfObjs = mStatisticsManager.getNumberOfDataSets();

            if (mCurrentSolarObject == SolarObjects.SO_INVERTER)
            {
                if (numberOfObjs > 0)
                {
                    addTableToList(mCurrentSolarObject);
                }
            }
            else
            {
                for (int i = 0; i < numberOfObjs; i++)
                {
                    addTableToList(mChildrenType == null ? SolarObjects.SO_PV_PLANTS : mChildrenType);
                }
            }

            int statisticsListSize = getStatisticsListSize();
            // Fewer sets than expected rows means the fetch is still running, so the loading
            // dialog is shown until the receiver hides it at the end of the chain.
            if (numberOfObjs < statisticsListSize)
            {
                // Show progress for statistics data fetch.
                Utility.showLoadingDialog(SolarObjTableActivity.this, null);
            }
            // Later refreshes fetch again instead of replaying.
            mLoadNewData = true;
        }
        else
        {
            getStatisticsData(loadNewData);
        }

        setDataTypeTitle();
        setDateHeading();
    }

    @Override
    public void getStatisticsData(boolean loadNewData)
    {
        // The dialog stays up until a branch below or the receiver hides it.
        Utility.showLoadingDialog(SolarObjTableActivity.this, null);

        // Only a new load restarts the chain at the first object; otherwise the request continues
        // at the current cursor.
        if (loadNewData)
        {
            mSOListIndex = 0;
        }

        int listIndex = mSOListIndex;

        // A heating plant screen below list level shows only the selected plant, so its list
        // position is used instead of the cursor.
        if (SolarObjects.isHeatingPlant(mCurrentSolarObject) && !mIsListLevel)
        {
            listIndex = getSolarObjectIndex(mCurrentSolarObject);
        }

        Constants.DataType selDataType = mStatisticsManager.getSelectedDataType(StatisticsScreenTypes.ST_TABLE,
                mCurrentSolarObject);

        // List level and heating plants request an object from the list of the current type; other
        // table screens request children of the current object.
        if ((ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE_LIST)
                || SolarObjects.isHeatingPlant(mCurrentSolarObject))
        {
            ArrayList<SolarObject> items = mSolarObjectManager.getSolarObjectsList(mCurrentSolarObject);

            if (Utils.isArrayListValid(items))
            {
                SolarObject solObj = items.get(listIndex);
                int objId = solObj.getId();

                mStatisticsManager.getStatisticsData(mCurrentSolarObject, mStatisticsInterval,
                        selDataType, objId, mStatisticsManager.getSelectedDate(), loadNewData);
            }
            else
            {
                Utility.hideLoadingDialog(SolarObjTableActivity.this);
            }
        }
        else
        {
            // For child tables the first request goes to the child at the cursor; on inverter
            // screens the id is replaced by the selected inverter's while the type stays
            // mChildrenType.
            ArrayList<SolarObject> children = mSolarObjectManager.getSolarObjectsList(mChildrenType);

            if ((children != null) && (children.size() != 0))
            {
                children = mSolarObjectManager.getSolarObjectsList(mChildrenType);
                SolarObject child = children.get(mSOListIndex);
                int id = child.getId();

                if (mCurrentSolarObject == SolarObjects.SO_INVERTER)
                {
                    SolarObject selectedInverter = mSolarObjectManager.getSelectedSolarObject
                            (Constants.SolarObjects.SO_INVERTER);
                    id = selectedInverter.getId();
                }

                mStatisticsManager.getStatisticsData(mChildrenType, mStatisticsInterval,
                        selDataType, id, mStatisticsManager.getSelectedDate(), loadNewData);
            }
            else if (mChildrenType == null)
            {
                Utility.hideLoadingDialog(SolarObjTableActivity.this);
                Utility.showOkAlertDialog(SolarObjTableActivity.this, getString(R.string.error_label),
                        getString(R.string.no_data_error_message));
            }
            else
            {
                // Children are not loaded yet; once the manager delivers them,
                // SM_STATISTICS_CHILD_SUCCESS_INTENT starts the data chain in the receiver.
                mStatisticsManager.getChildrenList(mCurrentSolarObject, mChildrenType);
            }
        }
    }


    @Override
    public void selectedDataType(int position)
    {
        mToolButton.setEnabled(true);

        // Picking the active data type changes nothing; a new one is stored under a key of object
        // type, configuration type and interval, persisted, and triggers a full reload.
        if (position != mStatisticsManager.getSelectedDataTypeIndex(StatisticsScreenTypes.ST_TABLE))
        {
            mStatisticsManager.setSelectedDataTypeIndex(position, StatisticsScreenTypes.ST_TABLE);
            ConfigurationsManager.instance().setStatisticsConfigState(
                    ConfigurationsManager.formatKey(mCurrentSolarObject,
                            ConfigurationsManager.getCurrConfigType(),
                            StatisticsObjInterval.values()[mStatisticsManager.
                                    getSelectedIntervalTypeIndex(StatisticsScreenTypes.ST_TABLE)]),
                    mStatisticsManager.getSelectedDataTypeIndex(StatisticsScreenTypes.ST_TABLE));
            ConfigurationsManager.instance().storeConfigStates(mCurrentSolarObject);
            refreshStatistics(true);
        }
    }

    /**
     * Builds the header as the localized data type label followed by its unit or currency in
     * square brackets.
     */
    public void setDataTypeTitle()
    {

        StringBuilder title = new StringBuilder();
        Constants.DataType dataType = mStatisticsManager.getSelectedDataType(StatisticsScreenTypes.ST_TABLE,
                mCurrentSolarObject);

        DataTypeManager dta = DataTypeManager.instance();
        String dataTypeLbl = dta.getDataTypeLocalizedString(dataType, getResources());
        title.append(dataTypeLbl);
        title.append(" [");

        // Income shows currency instead of a unit: on child tables the selected object's symbol,
        // on list tables the distinct symbols of all listed objects.
        if (mStatisticsManager.getSelectedDataType(StatisticsScreenTypes.ST_TABLE, mCurrentSolarObject)
                == DataType.DT_INCOME)
        {
            if (ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE)
            {
                SolarObject selectedSO = SolarObjectManager.instance().getSelectedSolarObject(mCurrentSolarObject);
                String currencySymbol = SolarObjectManager.instance().getCurrencySymbol(selectedSO);
                title.append(currencySymbol);
            }
            else
            {
                // Check if all plants are assigned the same currency. If so, set it in
                // header title, otherwise just write the currencies of all plants in
                // the list side by side
                boolean firstRun = true;
                // The list is cast to Plant, so at list level every object of the current type
                // must be a Plant for its currency symbol to be read.
                ArrayList<Plant> plants = (ArrayList<Plant>) (ArrayList) SolarObjectManager.instance()
                        .getSolarObjectsList(mCurrentSolarObject);
                // The set drops duplicates, so three plants with two distinct symbols give two
                // entries joined by a comma; HashSet defines no order for them.
                Set<String> currencies = new HashSet<String>();

                for (Plant plnt : plants)
                {
                    String cSymbol = plnt.getCurrencySymbol();
                    currencies.add(cSymbol);
                }

                for (String symbol : currencies)
                {
                    if (firstRun)
                    {
                        firstRun = false;
                    }
                    else
                    {
                        title.append(", ");
                    }

                    title.append(symbol);
                }
            }
        }
        else
        {
            // Other data types show the code of their measurement unit.
            String code = Utils.getCode(Utils.getMeasurementUnit(dataType));
            title.append(code);
        }
        title.append("]");

        mTableView.setTableHeaderTitle(title.toString());
    }

    /**
     * Appends one row for the data set at the cursor, named after the object at the chosen list
     * position, then advances the cursor.
     */
    public void addTableToList(SolarObjects type)
    {
        // Cancelled work adds no row and leaves the cursor unchanged.
        if (mCancelWork) { return; }

        int index = mSOListIndex;

        // The name comes from the selected inverter, or from the selected heating plant below list
        // level; otherwise from the object at the cursor.
        if (mCurrentSolarObject == SolarObjects.SO_INVERTER)
        {
            index = getSolarObjectIndex(SolarObjects.SO_INVERTER);
        }
        else if ((mCurrentSolarObject == SolarObjects.SO_HEATING_PLANTS) && !mIsListLevel)
        {
            index = getSolarObjectIndex(SolarObjects.SO_HEATING_PLANTS);
        }

        // Inverter screens hold a single data set, so set 0 is read while the name comes from the
        // selected inverter's position; the values are padded to the interval before display.
        int actualIndex = mCurrentSolarObject == SolarObjects.SO_INVERTER ? 0 : mSOListIndex;
        ArrayList<Double> arrayValues = mStatisticsManager.getPaddedData(
                mStatisticsManager.getDataSetAtIndex(actualIndex), mStatisticsInterval);
        ArrayList<SolarObject> items = mSolarObjectManager.getSolarObjectsList(type);
        String title = items.get(index).getName();

        mTableView.addValues(title, arrayValues);
        mSOListIndex++;
    }

    /**
     * Number of rows the table should end up with: 1 for inverters, the current type's count at
     * list level, the children's count on child tables, and 0 for any other configuration.
     */
    private int getStatisticsListSize()
    {
        int listSize = 0;
        if (mCurrentSolarObject.equals(SolarObjects.SO_INVERTER))
        {
            listSize = 1;
        }
        else if (ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE_LIST)
        {
            listSize = mSolarObjectManager.getActualListCount(mCurrentSolarObject);
        }
        else if (ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE)
        {
            listSize = mSolarObjectManager.getActualListCount(mChildrenType);
        }
        return listSize;
    }

    /**
     * Looks up the list position of the currently selected object of the given type by its id.
     */
    private int getSolarObjectIndex(Constants.SolarObjects initialSOType)
    {
        SolarObject selectedObject = mSolarObjectManager.getSelectedSolarObject(initialSOType);
        int selectedObjectId = selectedObject.getId();
        return mSolarObjectManager.getSolarObjectIndexById(selectedObjectId, initialSOType);
    }

    /**
     * Drives the fetch chain: each broadcast from the managers either advances it or reports an
     * error.
     */
    private class TableViewDataReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ManagerConstants.SM_DATA_SUCCESS_INTENT))
            {
                mSolarObjectManager = SolarObjectManager.instance();
                enableButtons();
                // The first result of a chain clears stale rows; cancelled work then stops before
                // a row is added or another request made.
                if (mSOListIndex == 0) mTableView.resetTable(mStatisticsInterval);
                if (mCancelWork) return;

                // List level adds the row, then requests the next object until the cursor reaches
                // the list size. With 3 objects, three successes add rows 0, 1 and 2, and the
                // third hides the dialog.
                if (ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE_LIST)
                {
                    addTableToList(mCurrentSolarObject);

                    boolean moreTablesToLoad = mSOListIndex < mSolarObjectManager.getSolarObjectsList
                            (mCurrentSolarObject).size();

                    if (moreTablesToLoad)
                    {
                        SolarObject nextSO = mSolarObjectManager.getSolarObjectsList(mCurrentSolarObject)
                                .get(mSOListIndex);
                        getTableData(mCurrentSolarObject, nextSO.getId());
                    }
                    else
                    {
                        Utility.hideLoadingDialog(SolarObjTableActivity.this);
                    }
                }
                else if (ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE)
                {
                    // Child tables chain through the children in the same way; inverter and
                    // heating plant screens add their single row and finish.
                    if ((mSolarObjectManager.getSolarObjectsList(mChildrenType) != null)
                            && (mCurrentSolarObject != SolarObjects.SO_INVERTER))
                    {
                        addTableToList(mChildrenType);

                        boolean moreTablesToLoad = mSOListIndex < mSolarObjectManager.getSolarObjectsList
                                (mChildrenType).size();

                        if (moreTablesToLoad)
                        {
                            SolarObject nextSO = mSolarObjectManager.getSolarObjectsList(mChildrenType)
                                    .get(mSOListIndex);
                            getTableData(mChildrenType, nextSO.getId());
                        }
                        else
                        {
                            Utility.hideLoadingDialog(SolarObjTableActivity.this);
                        }
                    }
                    else if (mCurrentSolarObject == SolarObjects.SO_INVERTER
                            || SolarObjects.isHeatingPlant(mCurrentSolarObject))
                    {
                        addTableToList(mCurrentSolarObject);
                        Utility.hideLoadingDialog(SolarObjTableActivity.this);
                    }
                    else
                    {
                        Utility.hideLoadingDialog(SolarObjTableActivity.this);
                    }
                }
                else
                {
                    Utility.hideLoadingDialog(SolarObjTableActivity.this);
                }
            }
            else if (intent.getAction().equals(ManagerConstants.SM_STATISTICS_CHILD_SUCCESS_INTENT))
            {
                Constants.DataType selDataType = mStatisticsManager.getSelectedDataType
                        (StatisticsScreenTypes.ST_TABLE, mCurrentSolarObject);
                Constants.SolarObjects childType = mChildrenType;
                // The child list has just arrived. Fetching starts with the child at mSOListIndex
                // and asks for new data; an empty list has nothing to fetch.
                ArrayList<SolarObject> children = mSolarObjectManager.getSolarObjectsList(mChildrenType);
                if (mSOListIndex < children.size())
                {
                    int childId = children.get(mSOListIndex).getId();

                    mStatisticsManager.getStatisticsData(childType, mStatisticsInterval,
                            selDataType, childId, mStatisticsManager.getSelectedDate(), true);
                }
                else
                {
                    Utility.hideLoadingDialog(SolarObjTableActivity.this);
                }
            }

            else
            {
                // Any other action is treated as an error; a missing code falls back to the
                // default error.
                int errorCode = intent.getIntExtra(Constants.ERROR_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
                String errorType = intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME);

                showErrorDialog(errorCode, errorType);
            }
        }
    }
}
