package de.alrinor.refulog.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Inverter;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.logic.DataTypeManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.logic.StatisticsManager;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.MenuComponentController;
import de.alrinor.refulog.presentation.components.SwipeDetector;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Constants.ConfigurationType;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Constants.SolarObjects;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;
import de.alrinor.refulog.utils.Constants.StatisticsScreenTypes;
import de.alrinor.refulog.utils.Utils;
import de.alrinor.refulog.utils.UtilsGUI;

import static de.alrinor.refulog.utils.Constants.StatisticsScreenTypes.ST_GRAPH;
import static de.alrinor.refulog.utils.Constants.StatisticsScreenTypes.ST_TABLE;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Class is responsible for several screen statistics (table and graph).<br>
 * Sets up the user interface every statistics screen has.<br>
 * Should be used as main class for every statistics screen activity.
 */
public abstract class StatisticsMainActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener, DialogInterface.OnKeyListener {

	/**
	 * Tag. Key for marking the Intent
	 * when orientation changed.
	 */
	protected static final String TAB_CHANGED_KEY = "instance.saved.orientation.changed";

	/** Tab key. */
	protected final static String DAY_TAB = "dayTab";
	/** Tab key. */
	protected final static String MONTH_TAB = "monthTab";
	/** Tab key. */
	protected final static String YEAR_TAB = "yearTab";
	/** Tab key. */
	protected final static String OVERALL_TAB = "overallTab";
	
	
	/** Key for switching to next date. */
	protected static final int NEXT_DATE_OFFSET = 1;
	
	/** Key for switching to previous date. */
	protected static final int PREVIOUS_DATE_OFFSET = -1;

	/**
	 * The content for displaying statistic list or table.
	 */
	protected LinearLayout mContentWrapper;

	/** Statistics screen type: StatisticsScreenTypes. */
	protected Constants.StatisticsScreenTypes mScreenType;

	/** True if we display a list false if a specific object. */
	protected boolean mIsListLevel;

	/** Actually selected tab. */
	protected String mSelectedTab = null;

	/** Type of actually displayed solar object. */
	protected Constants.SolarObjects mCurrentSolarObject;

	/** Statistic interval (day, etc.). */
	protected Constants.StatisticsObjInterval mStatisticsInterval;

	/**
	 * Tab wrapper. Holds tabs for the tab view.
	 */
	protected LinearLayout mTabsWrapper;

	/** Button is clicked when we load next date from the date buttons. */
	protected ImageButton mNextButton;

	/** Button is clicked when we load previous date from the date buttons. */
	protected ImageButton mPrevButton;

	/**
	 * Tool button for displaying different graph options.
	 */
	protected ImageButton mToolButton;

	/** Refresh button. */
	private ImageButton mRefreshButton;

	/**
	 * TextView which displays the date.
	 */
	protected TextView mDateTextView;

	/**
	 * The layout on bottom of the screen. It contains
	 * tool buttons for changing data.
	 */
	protected RelativeLayout mControlsLayout;

	/**
	 * {@link StatisticsManager} for the statistics screen.
	 */
	protected StatisticsManager mStatisticsManager = null;

	/** Broadcast receiver. */
	protected BroadcastReceiver mReceiver = null;

	/** True while the activity is paused. */
	protected boolean mCancelWork = false;

	/** Is true if the activity is in state of saving the instance. */
	private boolean mIsInSaveInstance = false;

	/** Context. */
	private Context mContext;

	/** Solar object type for the children. */
	protected SolarObjects mChildrenType = null;

	/** Flag tells if new data must load. */
	protected boolean mLoadNewData = true;

	/** Listens if the interval has been changed by tab button click. */
	protected IntervalChangedListener mIntervalChangedListener;

	/** Manager for the solar objects. */
	protected SolarObjectManager mSolarObjectManager = null;

	/**
	 * Loads the statistics data.
	 */
	protected abstract void getStatisticsData(boolean displayProgressDialog);

	/**
	 * Called by the activity when user refresh the statistics.
	 * 
	 * @see #getStatisticsData(boolean)
	 */
	protected abstract void refreshStatistics(boolean showLoadingDialog);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init class and instance attributes here
		if (!Utility.isDataAvailable(this)) {
			// When no data is available, no views, managers or click listeners are set up.
			return;
		}
		mContext = this;

		mSolarObjectManager = SolarObjectManager.instance();
		// get current solar object
		Constants.SolarObjects[] solarObjectTypes = Constants.SolarObjects.values();
		// The extra is an ordinal of SolarObjects. A missing extra selects the first constant, and
		// an index outside values() throws ArrayIndexOutOfBoundsException.
		mCurrentSolarObject = solarObjectTypes[getIntent().getIntExtra(Constants.BUNDLE_SO_TYPE, 0)];
		mIsListLevel = getIntent().getBooleanExtra(Constants.IS_LIST_ACTIVE, false);

		// Registered under class simple name, solar object and list level. onDestroy removes the
		// same triple, so these fields must not change in between.
		ActivityController.instance().addActivity(this.getClass().getSimpleName(), mCurrentSolarObject, mIsListLevel);

		// get the children type of the selected solar object
		if (!mIsListLevel) {
			mChildrenType = mSolarObjectManager.getChild(mSolarObjectManager.getSelectedSolarObject(mCurrentSolarObject));
			// When the selected object has no child type but is an Inverter, its children are
			// treated as inverters.
			if (mChildrenType == null
					&& mSolarObjectManager.getSelectedSolarObject(mCurrentSolarObject) instanceof Inverter) {
				mChildrenType = SolarObjects.SO_INVERTER;
			}
		}

		mSolarObjectManager = SolarObjectManager.instance();

		// init graphical components
		int screenOrientation = Utils.getScreenOrientation(this);
		boolean isLargeScreen = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		// check if the screen is large
		if (screenOrientation == Constants.ORIENTATION_LANDSCAPE || screenOrientation == Constants.ORIENTATION_LANDSCAPE2) {
			if (!isLargeScreen) {
				initWithoutTitle();
			} else {
				initWithTitle();
			}
		} else if (screenOrientation == Constants.ORIENTATION_PORTRAIT || screenOrientation == Constants.ORIENTATION_PORTRAIT2) {
			if (!isLargeScreen) {
				initWithTitle();
			} else {
				initWithoutTitle();
			}
		}

		// set content wrapper
		mContentWrapper = (LinearLayout) findViewById(R.id.screen_statistics_content);
		mTabsWrapper = (LinearLayout) findViewById(R.id.screen_statistics_main_tabs_wrapper);

		// set buttons
		mToolButton = (ImageButton) this.findViewById(R.id.screen_statistics_tool_button);
		mRefreshButton = (ImageButton) this.findViewById(R.id.screen_statistics_refresh_button);

		mDateTextView = (TextView) findViewById(R.id.screen_statistics_date_text_view);
		mNextButton = (ImageButton) findViewById(R.id.screen_statistics_date_button_right);
		mPrevButton = (ImageButton) findViewById(R.id.screen_statistics_date_button_left);
		mControlsLayout = (RelativeLayout) findViewById(R.id.screen_statistics_controls);

		mNextButton.setOnClickListener(this);
		mPrevButton.setOnClickListener(this);
		mToolButton.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);

	}

	/** Startup settings. */
	@Override
	protected void onStart() {
		super.onStart();
		mSolarObjectManager.setCurrentSolarObject(mCurrentSolarObject);
		// Subclasses must assign mStatisticsManager and mScreenType before this runs, because this
		// base class never sets them and dereferences the manager here. The key combines solar
		// object, screen type and the current configuration type.
		mStatisticsManager.setHashKey(mCurrentSolarObject, mScreenType, ConfigurationsManager.getCurrConfigType());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared again so results arriving after resume are processed.
		mCancelWork = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The selected tab tag is stored under TAB_CHANGED_KEY for the next instance, and the flag
		// tells onDestroy to keep the loaded data set.
		outState.putString(TAB_CHANGED_KEY, mSelectedTab);
		mIsInSaveInstance = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		// Set first so that work still running can see the activity is pausing. The receiver must
		// be unregistered here, or it keeps receiving broadcasts on the application context while
		// the activity is paused.
		mCancelWork = true;
		if (mReceiver != null) {
			RefulogApplication.getAppContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// A loading dialog left open would outlive the paused activity's window.
		Utility.hideLoadingDialog(this);
		// just incase there are dialogs in this activity
		Utility.dismissAlertDialog();
		super.onPause();
	}

	/**
	 * On destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// we keep the data set if we change orientation !!!
		// otherwise we have to get always fresh data on each orientation change
		// and that is not the point of orientation change
		if (!mIsInSaveInstance) {
			if (mStatisticsManager != null)
				mStatisticsManager.emptyDataSet();
		}
		ActivityController.instance().removeActivity(this.getClass().getSimpleName(), mCurrentSolarObject, mIsListLevel);
	}

	/**
	 * Defines what to do when a button is clicked.
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by ID, so the four buttons must have distinct IDs.
		if (v.getId() == this.mToolButton.getId()) {
			displayGraphOptions();
		} else if (v.getId() == this.mPrevButton.getId()) {
			previousButtonPressed();
		} else if (v.getId() == this.mNextButton.getId()) {
			nextButtonPressed();
		} else if (v.getId() == this.mRefreshButton.getId()) {
			// Disabled to block repeated refreshes while loading. enableButtons turns it back on.
			v.setEnabled(false);
			// if no listener is set return
			if (mIntervalChangedListener != null) {
				mIntervalChangedListener.refreshStatistics(true);
			}
		}
	}

	/**
	 * Method is called when dialog is canceled with some key. 
	 * (e.g. back button)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// The tool button was disabled in displayGraphOptions. Cancelling the dialog is one of the
		// paths that re-enables it.
		mToolButton.setEnabled(true);
	}

	/**
	 * Method is called when key is pressed in dialog screen.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returns false so the dialog still handles the key itself. Only the search key re-enables
		// the tool button here.
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
			mToolButton.setEnabled(true);

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = false;
		if(ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE_LIST){
			// The last argument is true only for the CT_TABLE_LIST configuration.
			handled = MenuComponentController.instance().onMenuItemSelected(this, item, mCurrentSolarObject, true);
		}else{
			handled = MenuComponentController.instance().onMenuItemSelected(this, item, mCurrentSolarObject, false);
		}
		// Falls back to the default handling when the menu controller does not consume the item.
		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean handled = false;
		if(ConfigurationsManager.getCurrConfigType() == ConfigurationType.CT_TABLE_LIST){
			handled = MenuComponentController.instance().onCreateMenu(this, menu, mCurrentSolarObject, true);
		} else {
			handled = MenuComponentController.instance().onCreateMenu(this, menu, mCurrentSolarObject, false);
		}
		
		// Falls back to the default menu when the controller does not handle creation.
		return handled || super.onCreateOptionsMenu(menu);
	}

	/**
	 * Called by StatisticsManager when
	 * some error occurs.
	 */
	protected void enableButtons() {
		// Re-enables the refresh button that onClick disabled, along with the date buttons.
		mPrevButton.setEnabled(true);
		mNextButton.setEnabled(true);
		mRefreshButton.setEnabled(true);
	}

	/**
	 * Sets the date to next one.
	 */
	protected void nextButtonPressed() {

		Calendar current = Calendar.getInstance();
		Calendar next = setNewCalendarDate(NEXT_DATE_OFFSET);

		// Paging forward is allowed only while the next date is not later than this moment, time
		// of day included. On the day tab with today selected, tomorrow lies after now and nothing
		// happens. For SI_OVERALL the date does not move, so the data is reloaded for the same
		// date.
		if (current.compareTo(next) >= 0) { // if current date is big then the next date

			if (mScreenType == StatisticsScreenTypes.ST_GRAPH) {
				SwipeDetector.moveBoxToRight(mContentWrapper);
				SwipeDetector.rightOutAnimation(mContentWrapper);
			}
			setNewDate(NEXT_DATE_OFFSET);
			setNextButtonVisibility();
		}
	}

	/**
	 * Hides the next button if the next date lies in the future.
	 */
	public void setNextButtonVisibility() {
		Calendar current = Calendar.getInstance();
		Calendar next = setNewCalendarDate(NEXT_DATE_OFFSET);

		// Uses the same rule as nextButtonPressed, so the button is hidden exactly when a press
		// would be ignored.
		if (current.compareTo(next) == -1) { // if the next date is after the current date
			mNextButton.setVisibility(View.INVISIBLE);
		} else {
			mNextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the date to previous one.
	 */
	protected void previousButtonPressed() {
		if (mScreenType == StatisticsScreenTypes.ST_GRAPH) {
			SwipeDetector.moveBoxToLeft(mContentWrapper);
			SwipeDetector.leftOutAnimation(mContentWrapper);
		}
		setNewDate(PREVIOUS_DATE_OFFSET);
		// A previous date is always before now, so next becomes available again.
		mNextButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Constructs new actual day from StatisticsManager selected day
	 * and returns it.
	 * 
	 * @param intervalNumber Depending from intervalNumber the calendar date will be manipulated.<br>
	 * Possible values are NEXT_DATE_OFFSET and PREVIOUS_DATE_OFFSET.
	 * @return A new Calendar instance.
	 */
	public Calendar setNewCalendarDate(int intervalNumber) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(mStatisticsManager.getSelectedDate());
		// edit the date based on the selected tab
		switch (mStatisticsInterval) {
		case SI_DAY:
			calendar.add(Calendar.DAY_OF_MONTH, intervalNumber);
			break;
		case SI_MONTH:
			// Calendar.add clamps the day to the target month's length. Adding one month to the
			// 31st gives the 30th of a 30-day month, and paging back does not restore the 31st.
			calendar.add(Calendar.MONTH, intervalNumber);
			break;
		case SI_YEAR:
			calendar.add(Calendar.YEAR, intervalNumber);
			break;
		default:
			break;
		}

		return calendar;
	}

	/**
	 * Set new (changed) date based on
	 * intervalNumber param which can be possible
	 * PREVIOUS_DATE_OFFSET or NEXT_DATE_OFFSET.
	 * 
	 * @param intervalNumber Depending from intervalNumber the calendar date will be manipulated.<br>
	 * Possible values are NEXT_DATE_OFFSET and PREVIOUS_DATE_OFFSET.
	 */
	protected void setNewDate(int intervalNumber) {

		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(mStatisticsManager.getSelectedDate());
		// edit the date based on the selected tab
		switch (mStatisticsInterval) {
		case SI_DAY:
			calendar.add(Calendar.DAY_OF_MONTH, intervalNumber);
			break;
		case SI_MONTH:
			calendar.add(Calendar.MONTH, intervalNumber);
			break;
		case SI_YEAR:
			calendar.add(Calendar.YEAR, intervalNumber);
			break;
		default:
			break;
		}

		// The date is stored before the heading is formatted and data is requested, since both
		// read it back from the manager.
		mStatisticsManager.setSelectedDate(calendar.getTime());
		setDateHeading();

		getStatisticsData(true);
	}

	/**
	 * Sets the date heading based on the 
	 * selected tab.
	 */
	protected void setDateHeading() {

		Date date = mStatisticsManager.getSelectedDate();
		if (date == null) {
			return;
		}

		String dateFormat = Utils.getDateFormat(mStatisticsInterval);
		// When the interval has no format, the heading keeps its old text.
		if (dateFormat == null) {
			return;
		}

		// Only the default language is used, without country, for month and day names.
		Locale locale = new Locale(Locale.getDefault().getLanguage());
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);

		String currentDate = formatter.format(date);
		mDateTextView.setText(currentDate);
		return;
	}

	/**
	 * Sets the new (changed) date
	 * to datepicker selected date.
	 * 
	 * @param date The new date.
	 */
	public void setNewDate(Calendar date) {
		// construct new date
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(mStatisticsManager.getSelectedDate());
		// edit the date based on the selected tab
		switch (mStatisticsInterval) {
		case SI_DAY:
			calendar.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
			calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));

			break;
		case SI_MONTH:
			// The selected day of month is kept. With the lenient default Calendar, day 31 set
			// into a 30-day month resolves to the 1st of the following month when getTime is
			// called.
			calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
			calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
			break;
		case SI_YEAR:
			calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
			break;
		default:
			break;
		}

		mStatisticsManager.setSelectedDate(calendar.getTime());
		setDateHeading();

		getStatisticsData(true);
		
		// Runs after the load request, because the picked date may be the newest one allowed.
		setNextButtonVisibility();
	}
	
	/**
	 * Inits the activity with title.
	 */
	public void initWithTitle() {
		// Window features must be requested before setContentView. The custom title layout can
		// only be set after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// setting the layout of the main page
		setContentView(R.layout.screen_statistics_main);

		// setting the title layout
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.screen_title);

		// setting the title
		setActivityTitle();

		// accessing the drop down menu
		ImageButton dropDownMenu = (ImageButton) findViewById(R.id.menu_button);
		dropDownMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				StatisticsMainActivity.this.openOptionsMenu();
			}
		});
		dropDownMenu.setVisibility(View.VISIBLE);

		// logout button
		final Button logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The logout dialog is not cancelable, so only its buttons or the search key
				// re-enable the logout button.
				logoutButton.setEnabled(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(StatisticsMainActivity.this);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							logoutButton.setEnabled(true);
						}

						return false;
					}
				});
				builder.setTitle(getResources().getString(R.string.alert_logout_title))
						.setMessage(
								String.format(getResources().getString(R.string.alert_logout_message), getResources()
										.getString(R.string.application_name))).setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.ok_button_label), new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								logoutButton.setEnabled(true);
								// The button is re-enabled before logging out.
								StatisticsMainActivity.this.logout();
							}})
						.setNegativeButton(getResources().getString(R.string.cancel_button_label), new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								logoutButton.setEnabled(true);
								dialog.cancel();
							}});
				builder.create().show();
			}
		});
	}

	/**
	 * Initializes the activity without title.
	 */
	public void initWithoutTitle() {
		// Must come before setContentView, as in initWithTitle.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.screen_statistics_main);
	}

	/**
	 * Sets the title of the activity.
	 */
	public void setActivityTitle() {
		TextView title = (TextView) findViewById(R.id.title_label);
		title.setText(R.string.screen_statistics_title);
	}

	/**
	 * Method is called when one of the
	 * main tabs is clicked (eg. Day tab, Month tab or Year tab).
	 * @param selectedTabView The selected tab view.
	 * @param clickedTabIntervalType The clicked tab type.
	 * @see StatisticsObjInterval
	 */
	public void onTabClicked(View selectedTabView, StatisticsObjInterval clickedTabIntervalType, String clickedTabTag) {
		// deselect all tabs
		deselectTabs();
		selectedTabView.setSelected(true);

		this.mStatisticsInterval = clickedTabIntervalType;
		mStatisticsManager.setSelectedStatisticsInterval(mStatisticsInterval);
		mSelectedTab = clickedTabTag; 

		// prepare the data
		mStatisticsManager.setSelectedDate(mStatisticsManager.getDate(new Date(), mStatisticsInterval));

		// create data manager fresh new data set
		refreshStatistics(true);
		
		setNextButtonVisibility();
	}

	/**
	 * Displays the statistics interval intervals tabs on screen. Creates them programmatically.<br>
	 * The following intervals tabs are displayed: day, month, year, overall statistic data.
	 */
	public void createStatisticsTabs() {

		// The day tab exists only on graph screens, so the weight sum must match the tab count the
		// manager reports for the screen type.
		mTabsWrapper.setWeightSum(mStatisticsManager.getNumberOfIntervals(mScreenType));
		LinearLayout dayTab;
		// inflate the views
		Resources resources = getResources();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int layoutId = R.layout.screen_statistics_tabview;

		// Create Day tab
		if (mScreenType == StatisticsScreenTypes.ST_GRAPH) {
			// Inflating against the parent without attaching applies the wrapper's layout params.
			// addView attaches the tab afterwards.
			dayTab = (LinearLayout) inflater.inflate(layoutId, mTabsWrapper, false);
			((TextView) dayTab.findViewById(R.id.screen_graphs_tabview_text)).setText(resources
					.getString(R.string.screen_plantgraphs_dayLabel));
			dayTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the tab that is already selected does nothing, which avoids a
					// reload.
					if (mSelectedTab.equals(DAY_TAB)) {
						return;
					}
					onTabClicked(v, StatisticsObjInterval.SI_DAY, DAY_TAB);
				}
			});
			mTabsWrapper.addView(dayTab);
			// mSelectedTab must be set before tabs are created, because every tab compares against
			// it here and in its click handler.
			if (mSelectedTab.equals(DAY_TAB)) {
				dayTab.setSelected(true);
			}
		}
		// Create Month tab
		LinearLayout monthTab = (LinearLayout) inflater.inflate(layoutId, mTabsWrapper, false);
		((TextView) monthTab.findViewById(R.id.screen_graphs_tabview_text)).setText(resources
				.getString(R.string.screen_plantgraphs_monthLabel));
		monthTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectedTab.equals(MONTH_TAB)) {
					return;
				}
				onTabClicked(v, StatisticsObjInterval.SI_MONTH, MONTH_TAB);
			}
		});
		mTabsWrapper.addView(monthTab);
		if (mSelectedTab.equals(MONTH_TAB)) {
			monthTab.setSelected(true);
		}
		// Create Year tab
		LinearLayout yearTab = (LinearLayout) inflater.inflate(layoutId, mTabsWrapper, false);
		((TextView) yearTab.findViewById(R.id.screen_graphs_tabview_text)).setText(resources
				.getString(R.string.screen_plantgraphs_yearLabel));
		yearTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectedTab.equals(YEAR_TAB)) {
					return;
				}
				onTabClicked(v, StatisticsObjInterval.SI_YEAR, YEAR_TAB);
			}
		});
		mTabsWrapper.addView(yearTab);
		if (mSelectedTab.equals(YEAR_TAB)) {
			yearTab.setSelected(true);
		}
		// Create Overall Data tab
		LinearLayout overallDataTab = (LinearLayout) inflater.inflate(layoutId, mTabsWrapper, false);
		((TextView) overallDataTab.findViewById(R.id.screen_graphs_tabview_text)).setText(resources
				.getString(R.string.screen_plantgraphs_overallLabel));
		overallDataTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectedTab.equals(OVERALL_TAB)) {
					return;
				}
				onTabClicked(v, StatisticsObjInterval.SI_OVERALL, OVERALL_TAB);
			}
		});
		mTabsWrapper.addView(overallDataTab);
		if (mSelectedTab.equals(OVERALL_TAB)) {
			overallDataTab.setSelected(true);
		}
	}

	/**
	 * Sets all tabs to unselected
	 */
	private void deselectTabs() {
		int childCount = mTabsWrapper.getChildCount();
		// Clears every child of the wrapper, so it must hold only tab views.
		for (int i = 0; i < childCount; i++) {
			View tab = mTabsWrapper.getChildAt(i);
			tab.setSelected(false);
		}
	}

	/**
	 * Displays a error dialog on screen. <br>
	 * The message is taken out of {@link ManagerConstants}.
	 * 
	 * @param errorMessageId Error message which must be displayed.
	 * 
	 * @see ManagerConstants
	 */
	protected void showErrorDialog(int errorMessageId, String message) {
		// The loading dialog is hidden and buttons re-enabled before the error is shown. The
		// negative button reloads the data.
		Utility.hideLoadingDialog(this);
		enableButtons();

		Utility.handleError(errorMessageId, message, this, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					// reload the current data type
					// if no more data is displayed in the statistics table/graph
					getStatisticsData(true);
				}
			}
		});

	}

	/**
	 * Registers the given receiver.
	 * The receiver will be called when we have "ManagerConstants"<br>
	 * related actions.
	 * 
	 * @param receiver The new broadcast receiver which will be registered
	 * for getting messages from {@link StatisticsManager}.<br>
	 * 
	 * @see ManagerConstants
	 */
	protected void registerStatisticsDataReceiver(BroadcastReceiver receiver) {
		mReceiver = receiver;
		if (receiver != null) {
			// The same receiver is registered once per action. A single unregisterReceiver call in
			// onPause removes all five registrations. Registration is on the application context,
			// so it outlives this activity unless onPause removes it.
			RefulogApplication.getAppContext().registerReceiver(mReceiver,
					new IntentFilter(ManagerConstants.SM_DATA_SUCCESS_INTENT));
			RefulogApplication.getAppContext().registerReceiver(mReceiver,
					new IntentFilter(ManagerConstants.SM_CONNECTION_ERROR_INTENT));
			RefulogApplication.getAppContext().registerReceiver(mReceiver,
					new IntentFilter(ManagerConstants.SM_RESPONSE_ERROR_INTENT));
			RefulogApplication.getAppContext().registerReceiver(mReceiver,
					new IntentFilter(ManagerConstants.SM_PARSER_ERROR_INTENT));
			RefulogApplication.getAppContext().registerReceiver(mReceiver,
					new IntentFilter(ManagerConstants.SM_STATISTICS_CHILD_SUCCESS_INTENT));
		}
	}

	/**
	 * Logout the user.
	 */
	private void logout() {
		UserManager.instance().logoutUser(this);
	}

	/**
	 * Displays the available data type options in a single choice dialog.
	 */
	private void displayGraphOptions() {
		// Disabled until an item is chosen, the dialog is cancelled or the search key is pressed.
		mToolButton.setEnabled(false);
		Resources resources = getResources();
		// resource id of the dialog title
		int title = 0;
		// default select
		int selectedItem = 0;
		// which interval to get
		StatisticsObjInterval interval = StatisticsObjInterval.SI_DAY;

		// final listener for the content
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// the data management is through the listener of the interval
				if (mIntervalChangedListener != null) {
					mIntervalChangedListener.selectedDataType(which);
				}
				mToolButton.setEnabled(true);
				dialog.dismiss();
			}
		};

		// we distinguish here what we want to display day, month or year
		if (mSelectedTab.equals(DAY_TAB)){
			selectedItem = mStatisticsManager.getSelectedDataTypeIndex(ST_GRAPH);
			// save the selected day
			interval = StatisticsObjInterval.SI_DAY;
			title = R.string.screen_statistics_graphs_dialog_title;
		} else {
			if (mSelectedTab.equals(MONTH_TAB)){
				interval = StatisticsObjInterval.SI_MONTH;
			} else if (mSelectedTab.equals(YEAR_TAB)){
				interval = StatisticsObjInterval.SI_YEAR;
			} else if (mSelectedTab.equals(OVERALL_TAB)){
				interval = StatisticsObjInterval.SI_OVERALL;
			}
		}
		
		// in the month or year we have to switch the title
		if (mSelectedTab.equals(MONTH_TAB) || mSelectedTab.equals(YEAR_TAB) || mSelectedTab.equals(OVERALL_TAB)){
			title = 
				mScreenType == ST_GRAPH ? 
					R.string.screen_statistics_graphs_dialog_title : 
						R.string.screen_statistics_table_dialog_title;
						
			selectedItem = mStatisticsManager.getSelectedDataTypeIndex(mScreenType == ST_GRAPH ? ST_GRAPH : ST_TABLE);
		}
		
		// The list order of the data type set defines the item indices. The index chosen in the
		// dialog is passed unchanged to selectedDataType.
		CharSequence[] items = new CharSequence[DataTypeManager.instance().getDataTypeSet(mScreenType, mCurrentSolarObject, interval).size()];

		// find how many types do we have
		for (int i = 0, size = items.length; i < size; i++) {
			DataType type = DataTypeManager.instance().getDataTypeSet(mScreenType, mCurrentSolarObject, interval).get(i);
			items[i] = DataTypeManager.instance().getDataTypeLocalizedString(type, resources);
		}

		// construct the dialog
		AlertDialog dialog = UtilsGUI.showAlertDialogSingleChoice(mContext, title, items, selectedItem, listener);
		dialog.setOnCancelListener(this);
		dialog.setOnKeyListener(this);
	}
}
