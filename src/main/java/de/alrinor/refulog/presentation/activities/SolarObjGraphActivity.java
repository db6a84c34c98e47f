/*
 * Shows statistics for the current solar object as a chart image for a day, month, year or overall
 * interval, with tabs, a date picker and swipes to move between periods. Loading runs through two
 * broadcast stages: getStatisticsData asks the GraphManager for data, GraphViewDataReceiver
 * handles the data replies and calls setGraph once the data is complete, GraphUtils then requests
 * the chart, and GraphViewReceiver receives the rendered image and shows it. For year and overall
 * income or daily yield charts, mMultipleData makes the screen fetch a second data set (ideal
 * income or ideal energy) before drawing. mReloadChart and the manager's chart-loading flag stop a
 * new chart request from overlapping one still in flight.
 */
package de.alrinor.refulog.presentation.activities;

import static de.alrinor.refulog.utils.Constants.ConfigurationType.CT_GRAPH;
import static de.alrinor.refulog.utils.Constants.StatisticsScreenTypes.ST_GRAPH;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.logic.GraphManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.DatePicker;
import de.alrinor.refulog.presentation.components.DatePickerListener;
import de.alrinor.refulog.presentation.components.SwipeDetector;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;
import de.alrinor.refulog.utils.GraphUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * The Class SolarObjGraphActivity which extends the StatisticsMainActivity 
 * This class displays the plants statistics in the form of Graph
 * 
 * @see StatisticsMainActivity
 */
public class SolarObjGraphActivity extends StatisticsMainActivity implements IntervalChangedListener {

	/** Receiver to receive the information regarding updated. GoogleChartApi i.e. Graph */
	private GraphViewReceiver mViewGraphReceiver = null;	
	
	/**
	 * Handles data replies: data success, child-statistics success, or any other action, which is
	 * treated as an error. Created in onCreate and reused in onResume when the parent's receiver
	 * field is null.
	 */
	private GraphViewDataReceiver mDataBroadcastReceiver = null;
	
	/** Image View used to display the chart on the UI */
    private ImageView mImageView;
    
    /** Text View used to display a title before displaying the chart */
    private TextView mGraphTitle;
    
    /**
     * Flag to indicate if chart requires reloading, this will happen when on requesting for a new chart, 
     * this screen has not received all neccessary data from the manager but has started the process of chart loading
     */
    private boolean mReloadChart = false;
    
    /** Image to hold the chart*/
    private Bitmap mBitmap = null;
        
    /**
     * Flag to indicate if the chart requires data from multiple data types
     * for example to create comparison graph for income and ideal income for year interval
     */
    private boolean mMultipleData;
    
    /** Screen name for analytics */
    public static final String GRAPH_STATISTICS_SCREEN = "Graph Statistics Screen";
    
    @Override
	public void onCreate(Bundle extra) {
		super.onCreate(extra);
		
		// When the parent left no solar object manager, onCreate stops here and sets up no
		// receivers, tabs or content.
		if (mSolarObjectManager == null) return;
		
		mStatisticsManager = GraphManager.instance();
		mScreenType = ST_GRAPH;		
		ConfigurationsManager.setCurrConfigType(CT_GRAPH);
		// The key includes the config type, so CT_GRAPH has to be set on the line before.
		mStatisticsManager.setHashKey(mCurrentSolarObject, mScreenType, ConfigurationsManager.getCurrConfigType());
		mStatisticsManager.refreshSelectedStatisticsConfigurations(mCurrentSolarObject.ordinal());
		
		// After recreation for a tab change, the stored tab is used. If the data is already
		// complete or still loading, the resume refresh reuses it instead of requesting it again.
		if (extra != null && extra.containsKey(TAB_CHANGED_KEY)) {
			mSelectedTab = extra.getString(TAB_CHANGED_KEY);
			if (isAllDataAvailable() || mStatisticsManager.isStatisticsDataLoading())
				mLoadNewData = false;
		}
		
		// A null tab or the day tab selects the day interval. Month, year and overall map to their
		// intervals, and any other tab name keeps the current tab and interval.
		if (mSelectedTab != null && !mSelectedTab.equals(DAY_TAB)) {
			if (mSelectedTab.equals(MONTH_TAB)) {
				mSelectedTab = MONTH_TAB;
				mStatisticsInterval = StatisticsObjInterval.SI_MONTH;
			} else if (mSelectedTab.equals(YEAR_TAB)) {
				mSelectedTab = YEAR_TAB;
				mStatisticsInterval = StatisticsObjInterval.SI_YEAR;
			} else if (mSelectedTab.equals(OVERALL_TAB)) {
				mSelectedTab = OVERALL_TAB;
				mStatisticsInterval = StatisticsObjInterval.SI_OVERALL;
			}	
		} else {
			mSelectedTab = DAY_TAB;
			mStatisticsInterval = StatisticsObjInterval.SI_DAY;
		}

		// The data receiver goes through the parent helper. The chart receiver is added only if it
		// is not already registered.
		mDataBroadcastReceiver = new GraphViewDataReceiver();
		registerStatisticsDataReceiver(mDataBroadcastReceiver);
		registerGoogleChartReceiver();
		
		createStatisticsTabs();
		mIntervalChangedListener = this;
		
		// Set the current date only if the screen is being set for the first time
		if (extra == null)
			mStatisticsManager.setSelectedDate(mStatisticsManager.getDate(new Date(), mStatisticsInterval));
		// The interval is stored on every creation so the manager matches the tab, while the date
		// is only reset on a first start.
		mStatisticsManager.setSelectedStatisticsInterval(mStatisticsInterval);
		
		// The views are built here and built again by refreshStatistics when onResume runs.
		setTabContent();
	}
	
	@Override
	public void selectedDataType(int clickedIndex) {
		mToolButton.setEnabled(true);
		
		if (clickedIndex != mStatisticsManager.getSelectedDataTypeIndex(ST_GRAPH)) {
			mStatisticsManager.setSelectedDataTypeIndex(clickedIndex, ST_GRAPH);
			// The interval comes from the index the manager keeps for the graph screen, not from
			// mStatisticsInterval.
			StatisticsObjInterval interval = StatisticsObjInterval.values()[mStatisticsManager.getSelectedIntervalTypeIndex(ST_GRAPH)];
			String hashKey = ConfigurationsManager.formatKey(mCurrentSolarObject, 
					ConfigurationsManager.getCurrConfigType(), interval);
			int selectedDataTypeIndex = mStatisticsManager.getSelectedDataTypeIndex(ST_GRAPH);
			ConfigurationsManager.instance().setStatisticsConfigState(hashKey, selectedDataTypeIndex);
			ConfigurationsManager.instance().storeConfigStates(mCurrentSolarObject);
			refreshStatistics(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The data receiver is registered again only when the parent's mReceiver is null, reusing
		// the existing instance if there is one.
		if (mReceiver == null) {
			if (mDataBroadcastReceiver == null) {
				mDataBroadcastReceiver = new GraphViewDataReceiver();
			}
			registerStatisticsDataReceiver(mDataBroadcastReceiver);
		}
		
		registerGoogleChartReceiver();
				
		mSolarObjectManager = SolarObjectManager.instance();
		// mLoadNewData is cleared in onCreate when a tab change finds the data ready, and set back
		// to true once a chart is drawn from cached data.
		refreshStatistics(mLoadNewData);
	}
	
	@Override
	protected void onStart() {		
		// Force correct configuration value
		ConfigurationsManager.setCurrConfigType(CT_GRAPH);
		super.onStart();
		RefulogApplication.publishAnalytics(SolarObjGraphActivity.GRAPH_STATISTICS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Nulling the receiver lets onResume register it again. registerGoogleChartReceiver
		// registers only when the field is null, so it is never registered twice. A chart still
		// loading loses its reply with the receiver, so it no longer counts as loading.
		if (mViewGraphReceiver != null) {
			RefulogApplication.getAppContext().unregisterReceiver(mViewGraphReceiver);
			mViewGraphReceiver = null;
			GraphManager.instance().setIsChartLoading(false);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		RefulogApplication.publishAnalytics(SolarObjGraphActivity.GRAPH_STATISTICS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from the bitmap before the bitmap is recycled, so it no longer
		// draws a recycled bitmap.
		if (mImageView != null) {
			mImageView.setImageBitmap(null);
			mImageView = null;
		}
		
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mGraphTitle = null;
	}
	
	public void setTabContent() {
		// Each call throws away the previous content and inflates a fresh chart layout, so
		// mImageView and mGraphTitle point at new, empty views.
		mContentWrapper.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout container = (LinearLayout)inflater.inflate(R.layout.screen_graph_chart_component, mContentWrapper, false);
		mContentWrapper.addView(container);
		
		mImageView = (ImageView)findViewById(R.id.screen_plantgraphs_chart_image);
		mGraphTitle = (TextView)findViewById(R.id.screen_plantgraphs_chart_title);
			
		mDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar currDate = Calendar.getInstance();
				currDate.setTime(GraphManager.instance().getSelectedDate());
				DatePicker datePicker = new DatePicker(SolarObjGraphActivity.this, currDate);
			
				// The picker's precision follows the interval: year, month and day for day charts,
				// year and month for month charts, and year only for year charts. Overall leaves
				// the components unchanged. Calendar.MONTH is zero-based, so March is passed as 2.
				switch (mStatisticsInterval) { 	
				case SI_DAY:
					datePicker.updatePickerDateComponents(currDate.get(Calendar.YEAR), 
							currDate.get(Calendar.MONTH), currDate.get(Calendar.DATE));
					break;
				case SI_MONTH:
					datePicker.updatePickerDateComponents(currDate.get(Calendar.YEAR), 
							currDate.get(Calendar.MONTH), null);
					break;
				case SI_YEAR:
					datePicker.updatePickerDateComponents(currDate.get(Calendar.YEAR), null, null); 	
				case SI_OVERALL:
					break;
				}
				
				datePicker.setOnDateChangedListener(new DatePickerListener() {
					
					@Override
					public void onDateChanged(Calendar date, boolean datePickerAccepted) {
						// Only an accepted picker changes the date; cancelling leaves the
						// selection as it was.
						if (datePickerAccepted) {
							setNewDate(date);
						}
					}
				});
				datePicker.show();
			}
		});
	
		// The overall tab gets no swipe handling and its previous/next controls are hidden.
		if (!mSelectedTab.equals(OVERALL_TAB)) {
			SwipeDetector swipeDetector = new SwipeDetector() {

				@Override
				public void onRightToLeftSwipe() {
					// Forward navigation is allowed only while now is not earlier than the
					// calendar from setNewCalendarDate(NEXT_DATE_OFFSET). Backward swipes are never
					// limited.
					if (Calendar.getInstance().compareTo(setNewCalendarDate(NEXT_DATE_OFFSET)) >= 0) {
						rightOutAnimation(mContentWrapper);
						nextButtonPressed();
					}
				}

				@Override
				public void onLeftToRightSwipe() {
					leftOutAnimation(mContentWrapper);
					previousButtonPressed();
				}

				@Override
				public void onLeftToRightMovement() {
					moveBoxToRight(mContentWrapper);
				}

				@Override
				public void onRightToLeftMovement() {
					// Dragging left uses the same limit as the swipe, so the content only moves
					// when forward navigation would be allowed.
					if (Calendar.getInstance().compareTo(setNewCalendarDate(NEXT_DATE_OFFSET)) >= 0) {
						moveBoxToLeft(mContentWrapper);
					}	
				}

				@Override
				public void onNoSwipeActionDetected() {
					// Restores the margins after a drag that did not end in a swipe.
					resetSwipeLayoutMargins(mContentWrapper);
				}
				
			};
			findViewById(R.id.screen_statistics_content).setOnTouchListener(swipeDetector);
			mControlsLayout.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.screen_statistics_content).setOnTouchListener(null);
			mControlsLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void refreshStatistics(boolean loadNew) {
		setTabContent();
		
		// On the cached path, mMultipleData is set false when the manager already holds data sets,
		// so the data receiver will not request a second set. Otherwise it is recomputed.
		if (!loadNew) {			
			if (mStatisticsManager.getNumberOfDataSets() > 0)
				mMultipleData = false;
			else 
				mMultipleData = multipleData();
			
			Utility.showLoadingDialog(SolarObjGraphActivity.this, null);
			if (isAllDataAvailable()) {			
				// The chart waits for the next layout pass so the image view is measured, because
				// GraphViewReceiver scales to the measured size. The listener removes itself, so
				// it runs once per refresh. If a chart is still loading, mReloadChart makes the
				// receiver request it again after the current image arrives.
				mContentWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
		            public void onGlobalLayout() {
						
						mContentWrapper.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mLoadNewData = true;
						if (!GraphManager.instance().isChartLoading()) {
							setGraph();
						} else {
							mReloadChart = true;
						}
					}
		        });
			} 
			setDateHeading();

		} else {
			// On the new-data path, the chart is drawn later, when GraphViewDataReceiver gets the
			// reply.
			getStatisticsData(true);
			setDateHeading();
		}
		
		RefulogApplication.publishAnalytics(SolarObjGraphActivity.GRAPH_STATISTICS_SCREEN, RefulogApplication.ANALYTICS_CATEGORY_CLICK_EVENTS, "User selected " + mSelectedTab);
	}
	
	@Override
	public void getStatisticsData(boolean loadNewData) {
		if (mSolarObjectManager  == null || mStatisticsManager == null) return;
		Utility.showLoadingDialog(SolarObjGraphActivity.this, null);
			
		DataType data = mStatisticsManager.getSelectedDataType(ST_GRAPH, mCurrentSolarObject);
		// When the manager has no list for the current object, the first page of children (offset
		// 0, PAGE_SIZE items) is requested instead, and no statistics request is made in this
		// call.
		if (mSolarObjectManager.getSolarObjectsList(mCurrentSolarObject) == null) {
			mSolarObjectManager.getList(mChildrenType, mCurrentSolarObject, mSolarObjectManager.getSelectedSolarObject(mCurrentSolarObject).getId(), 
					0, Constants.PAGE_SIZE, null, false);
		} else {
			int solarObjId = mSolarObjectManager.getSelectedSolarObject(mCurrentSolarObject).getId();
			 
			// This is recomputed before the request so the data receiver knows whether to fetch
			// the ideal data set next.
			mMultipleData = multipleData();
			mStatisticsManager.getStatisticsData(mCurrentSolarObject, mStatisticsInterval, data, 
				solarObjId, mStatisticsManager.getSelectedDate(), loadNewData);
		}
	}
	
	/**
	 * This register the broadcast receiver required to receive graphs updated by the GoogleChartApi
	 */
	private void registerGoogleChartReceiver() {
		// The null check prevents double registration. onPause unregisters the receiver and nulls
		// the field.
		if (mViewGraphReceiver == null) {
			mViewGraphReceiver = new GraphViewReceiver();
			RefulogApplication.getAppContext().registerReceiver(mViewGraphReceiver, 
					new IntentFilter(ManagerConstants.SM_SUCCESS_INTENT));				
		}
	}


	private boolean multipleData() {
		// Because && binds tighter than ||, this is true only for year or overall intervals whose
		// graph data type is income or daily yield. For example, year with income gives true, and
		// month with income gives false.
		return (mStatisticsInterval == StatisticsObjInterval.SI_YEAR) && 
				(GraphManager.instance().getGraphDataType(mStatisticsInterval, mCurrentSolarObject).equals(DataType.DT_INCOME) || 
				GraphManager.instance().getGraphDataType(mStatisticsInterval, 
						mCurrentSolarObject).equals(DataType.DT_DAILY_YIELD)) ||
				(mStatisticsInterval == StatisticsObjInterval.SI_OVERALL) && 
				(GraphManager.instance().getGraphDataType(mStatisticsInterval, mCurrentSolarObject).equals(DataType.DT_INCOME) || 
				GraphManager.instance().getGraphDataType(mStatisticsInterval, 
						mCurrentSolarObject).equals(DataType.DT_DAILY_YIELD));
	}
	
	private boolean isAllDataAvailable () {
		int numberDataSet = mStatisticsManager.getNumberOfDataSets();
		boolean multipleData = multipleData();
		// A year income chart needs two sets: one gives false and two gives true. A day chart
		// needs one set: zero gives false and one gives true.
		return  (numberDataSet > 0 && !multipleData) || (numberDataSet > 1 && multipleData);
	}
	
	private void setGraph() {
		// The tab picks the chart type, so an unmatched tab draws nothing. clearActivityLink runs
		// after the chart request in every case.
		GraphUtils graphUtils = new GraphUtils(SolarObjGraphActivity.this, mGraphTitle, mCurrentSolarObject);
		
		if (mSelectedTab.equals(DAY_TAB)) {
			graphUtils.setDayChart();
		} else if (mSelectedTab.equals(MONTH_TAB)) {
			graphUtils.setMonthChart();
		} else if (mSelectedTab.equals(YEAR_TAB)) {
			graphUtils.setYearChart();
		} else if (mSelectedTab.equals(OVERALL_TAB)) {
			graphUtils.setOverallChart();
		}
		
		graphUtils.clearActivityLink();
	}
	
	/**
	 * This class will receive the chart images after they have been updated by the Google Chart API
	 */
	private class GraphViewReceiver extends BroadcastReceiver {	
		@Override
		public void onReceive(Context context, Intent intent) {
			// The image bytes are read from the extra keyed ERROR_IDENTIFIER_CODE. If that extra
			// is missing, the previous mBitmap is shown again.
			if (intent.getAction().equals(ManagerConstants.SM_SUCCESS_INTENT)) {
				enableButtons();
				byte[] image = null;
				if (intent.hasExtra(Constants.ERROR_IDENTIFIER_CODE)) {
					image = intent.getByteArrayExtra(Constants.ERROR_IDENTIFIER_CODE);		
				}
				
				if (image != null)
					mBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
				
				// Scaling happens only once the view has been laid out; before that the decoded
				// size is kept.
				if (mBitmap != null && mImageView != null && mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
					mBitmap = Bitmap.createScaledBitmap(mBitmap, 
						mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight(), true);
				}
				
				if (mImageView != null)
					mImageView.setImageBitmap(mBitmap);		
				// Clearing the flag lets the next layout-triggered refresh call setGraph directly.
				GraphManager.instance().setIsChartLoading(false);
				
				// If a new chart got requested, this screen will reload the chart
				if (mReloadChart) {
					mReloadChart = false;
					setGraph();
					// Returning here keeps the loading dialog open and skips the margin reset
					// until the follow-up chart's own reply arrives.
					return;
				} else {
					Utility.hideLoadingDialog(SolarObjGraphActivity.this);
				}
			}
			// The swipe margins are reset for any action, except when a reload has just been
			// started.
			SwipeDetector.resetSwipeLayoutMargins(mContentWrapper);
		}
	}
	
	private class GraphViewDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ManagerConstants.SM_DATA_SUCCESS_INTENT)) { 
				// Income and daily yield charts may need a second data set before drawing; every
				// other data type draws at once.
				switch (mStatisticsManager.getSelectedDataType(ST_GRAPH, mCurrentSolarObject)) {
				case DT_INCOME:
					if (mMultipleData) {
						// On the first reply with mMultipleData set, the ideal data set is
						// requested for the same object, interval and date. The flag is then
						// cleared and the method returns, so the second reply reaches setGraph.
						GraphManager.instance().getStatisticsData(mCurrentSolarObject, mStatisticsInterval, DataType.DT_IDEAL_INCOME, 
							mSolarObjectManager.getSelectedSolarObject(mCurrentSolarObject).getId(), 
							GraphManager.instance().getSelectedDate(), false);
						mMultipleData = false;
						return;
					}
					break;
				case DT_DAILY_YIELD:
					if (mMultipleData) {
						GraphManager.instance().getStatisticsData(mCurrentSolarObject, mStatisticsInterval, DataType.DT_IDEAL_ENERGY, 
							mSolarObjectManager.getSelectedSolarObject(mCurrentSolarObject).getId(), 
							GraphManager.instance().getSelectedDate(), false);
						mMultipleData = false;
						return;
					}
					break;
				default:
					break;
				}	
				// Reached once every needed data set has arrived.
				setGraph();
			} else if (intent.getAction().equals(ManagerConstants.SM_STATISTICS_CHILD_SUCCESS_INTENT)) {
				DataType data = mStatisticsManager.getSelectedDataType(ST_GRAPH, mCurrentSolarObject);
				mStatisticsManager.getStatisticsData(mChildrenType, mStatisticsInterval, data, 
						mSolarObjectManager.getSelectedSolarObject(mCurrentSolarObject).getId(), 
						mStatisticsManager.getSelectedDate(), true);	
			} else {
				// Any other action is treated as a failure: the image is cleared and an error
				// dialog is shown with the code (DEFAULT_ERROR when absent) and the identifier
				// name from the extras.
				if (mImageView != null) {
					mImageView.setImageBitmap(null);
				}
				int errorIdentifierCode = intent.getIntExtra(Constants.ERROR_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
				String errorIdentifier =  intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME);
				showErrorDialog(errorIdentifierCode, errorIdentifier);
			}
		}
	
	}

	
}
