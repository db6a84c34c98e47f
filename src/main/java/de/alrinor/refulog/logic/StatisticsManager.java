package de.alrinor.refulog.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.alrinor.refulog.access.webService.managers.WSConstants;
import de.alrinor.refulog.access.webService.managers.WSManager;
import de.alrinor.refulog.access.webService.parsers.ParserConstants;
import de.alrinor.refulog.data.StatisticsData;
import de.alrinor.refulog.presentation.application.RefulogApplication;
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
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is responsible for the communication between managers and the activity and/or fragments dealing with
 * statistics. It mainly receives requests from objects to supply them with the current data.
 */
public class StatisticsManager
{
	/**
	 * Placeholder value for a missing data point.
	 */
	private static final double NO_DATA = -9999.0;
	
	/**
	 * Indicator to inform observers if statistics data is currently loading.
	 */
	protected boolean mIsStatisticsDataLoading;
	
	/**
	 * Tells if a type was selected by the user in the configuration. It contains all solar objects with their
	 * corresponding names and statistics. This is just a list of selected statistics inside the defined configuration.
	 * 
	 * @see DataType
	 */
	protected HashMap<String, ArrayList<Integer>> mSelectedStatisticsTypes;
	
	/**
	 * Contains all the data to all Objects.
	 */
	protected HashMap<String, ArrayList<ArrayList<StatisticsData>>> mDataSet;
	
	/**
	 * Tells if an interval was selected by the user in the configuration. It contains all solar objects with their
	 * corresponding statistics intervals.
	 * 
	 * @see StatisticsObjInterval
	 */
	protected HashMap<String, StatisticsObjInterval> mSelectedStatisticsInterval;
	
	/**
	 * In this instance variable the currently selected date is saved.
	 */
	protected HashMap<String, Date> mSelectedDate;
	
	/**
	 * Used to format number values depending on the language.
	 */
	protected NumberFormat mNumberFormat;
	
	/**
	 * Keeps the last Hash Key used to access the data. The user of the manager has to set the hash key first before
	 * making any other calls to the manager instance.
	 * 
	 * @see getHashKey
	 */
	protected String mHashKey;
	
	/**
	 * We need an instance variable for the broadcast ManagerStatisticsDataReceiver. We cannot keep registering and
	 * unregistering receivers in the receiver method because the receiver method may be called multiple times and
	 * throw errors when calling unregisterReceiver.
	 */
	private ManagerStatisticsDataReceiver mManagerStatisticsDataReceiver = null;
	
	/**
	 * The hash key of each request still waiting for its reply, oldest first. The web service
	 * answers requests in the order they were made, so each reply belongs to the oldest one.
	 */
	private LinkedList<String> mPendingHashKeys = new LinkedList<String>();

	
	public StatisticsManager()
	{
		this.mSelectedStatisticsTypes = null;
		this.mDataSet = null;
		this.mSelectedStatisticsInterval = null;
		this.mSelectedDate = null;
		this.mIsStatisticsDataLoading = false;
	}
	
	
	/**
	 * Sets the hash key for data source. This method has to be called before all public methods that access the data
	 * sets in this class.
	 * 
	 * @param objectType
	 *        The type of the solar object whose hash key should be set, can be null, but then nothing is set
	 * @param screenType
	 *        The type of the screen into which the hash key should be set, can be null, but then nothing is set
	 * @param configType
	 *        The configuration type of the current configuration, can be null, but then nothing is set
	 */
	public void setHashKey(SolarObjects objectType, StatisticsScreenTypes screenType, ConfigurationType configType)
	{
		// A null argument keeps the previous key, so later calls still work on the old data set.
		if (objectType == null || screenType == null || configType == null)
		{
			return;
		}
		this.mHashKey = getHashKey(objectType, screenType, configType);
	}
	
	
	/**
	 * In this instance variable the currently selected date is saved.
	 * 
	 * @return currently selected date
	 */
	public Date getSelectedDate()
	{
		if (this.mHashKey == null || this.mSelectedDate == null)
		{
			return null;
		}
		return this.mSelectedDate.get(this.mHashKey);
	}
	
	
	/**
	 * Sets the selected date.
	 * 
	 * @param date
	 */
	public void setSelectedDate(Date date)
	{
		if (date == null || this.mSelectedDate == null || this.mHashKey == null)
		{
			return;
		}
		this.mSelectedDate.put(this.mHashKey, date);
	}
	
	
	/**
	 * This method tells that statistics data is currently loading and no request to the web service should be
	 * issued.
	 * 
	 * @return true if currently a request to the web service is issued to load data and no further request should
	 *         possibly be made
	 */
	public boolean isStatisticsDataLoading()
	{
		return this.mIsStatisticsDataLoading;
	}
	
	
	/**
	 * This method can be called if something changed in the configuration and makes sure that the
	 * mSelectedStatisticsTypes is still correct.
	 * 
	 * @param objectIndex
	 *        Defines for which object should be refreshed
	 * @see mSelectedStatisticsTypes
	 */
	public void refreshSelectedStatisticsConfigurations(int objectIndex)
	{
		// reload the configuration states and take the selected types
		// from the configuration manager
		ConfigurationsManager.instance().loadConfigStates(SolarObjects.values()[objectIndex]);
		// loadConfigStates must run first so the selection read here is current. objectIndex is an
		// ordinal of SolarObjects, and the result is stored under the current hash key, so the key
		// should belong to that object.
		mSelectedStatisticsTypes.put(mHashKey, ConfigurationsManager.instance().getSelectedStatisticsTypesFor(SolarObjects.values()[objectIndex], ConfigurationsManager.getCurrConfigType()));
	}
	
	
	/**
	 * This method requests Statistics Data from the web service. The result is delivered by broadcast.
	 * 
	 * @param objectType
	 *        In order to depict, which type of data is needed, a constant representation is passed through here
	 * @param statsInterval
	 *        In order to depict, the interval of the statistics that are to be fetched, this variable is used
	 * @param dataType
	 *        In order to depict, what type of data is needed, this variable is passed
	 * @param objectIndex
	 *        Indicates the index of the object, data should be loaded for
	 * @param whichDate
	 *        Depending on the selected interval this date should be used as the basis
	 * @param shouldEmpty
	 *        Indicates if the mDataSet object should be emptied.
	 */
	public void getStatisticsData(SolarObjects objectType, StatisticsObjInterval statsInterval, DataType dataType, int objectIndex, Date whichDate, boolean shouldEmpty)
	{
		// initialize the data set if there is no based on this hash key
		if (this.mDataSet.get(this.mHashKey) == null)
		{
			// mDataSet must already exist here. A fresh list is empty anyway, so shouldEmpty only
			// matters for an existing one.
			this.mDataSet.put(this.mHashKey, new ArrayList<ArrayList<StatisticsData>>());
		}
		else if (shouldEmpty)
		{
			this.mDataSet.get(this.mHashKey).clear();
		}
		
		String intervalName = WSManager.instance().getStatisticsIntervalName(statsInterval);
		String dataTypeName = WSManager.instance().getDataTypeName(dataType);
		
		Date endDate = null;
		// get date object
		Calendar calendar = Calendar.getInstance();
		// whichDate is both the base of the end date and the start of the requested range.
		calendar.setTime(whichDate);
		// get end date object according to the statistic interval
		switch (statsInterval)
		{
			case SI_DAY:
				
				calendar.set(Calendar.HOUR_OF_DAY, Constants.DAY_MAX_HOUR);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				endDate = calendar.getTime();
				
				break;
			case SI_MONTH:
				
				// Last day of the selected month at 23:59:59, so 30 for April and 28 or 29 for
				// February.
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
				calendar.set(Calendar.HOUR_OF_DAY, Constants.DAY_MAX_HOUR);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				endDate = calendar.getTime();
				
				break;
			case SI_YEAR:
				
				// Calendar months are zero-based; 11 is December.
				calendar.set(Calendar.MONTH, Calendar.DECEMBER);
				calendar.set(Calendar.DAY_OF_MONTH, 31);
				
				/*
				 * the time is added rather than set, so that the table shows
				 * values for the whole year
				 */
				calendar.add(Calendar.HOUR_OF_DAY, Constants.DAY_MAX_HOUR);
				calendar.add(Calendar.MINUTE, 59);
				calendar.add(Calendar.SECOND, 59);
				endDate = calendar.getTime();
				
				break;
			case SI_OVERALL:
				
				// The overall range ends at the current moment.
				endDate = new Date();
				break;
		}
		
		/*
		 * if the start date lies after the calculated end date, the start date
		 * is used as the end date
		 */
		if (whichDate.after(endDate))
		{
			// Keeps the range from running backwards, for example for an overall request whose
			// start lies after the current moment.
			endDate = whichDate;
		}
		
		/*
		 * request the data from the web service; the results are parsed and
		 * delivered by broadcast
		 */
		registerReceivers();
		// The receiver is registered before the flag is set and the request issued, so a fast
		// reply is not missed. The receiver clears the flag on the first matching broadcast,
		// success or error.
		this.mIsStatisticsDataLoading = true;
		
		// Both bounds are converted with Utils.dateToUTC and sent as whole seconds since the
		// epoch.
		WSManager.instance().getStatisticsData(objectType, intervalName, dataTypeName, objectIndex, UserManager.instance().getUser().getUserName(),
												UserManager.instance().getUser().getPassword(), Math.floor(Utils.dateToUTC(whichDate).getTime() / 1000), Math.floor(Utils.dateToUTC(endDate).getTime() / 1000));
	}
	
	
	/**
	 * This method retrieves a list of all the child objects for the selected solar object of the parent type.
	 * 
	 * @param parentType
	 *        The type of the parent object
	 * @param childType
	 *        The type of the child object
	 */
	public void getChildrenList(SolarObjects parentType, SolarObjects childType)
	{
		// Registered first so the list result is caught and forwarded as
		// SM_STATISTICS_CHILD_SUCCESS_INTENT. The parent type needs a selected solar object, since
		// its id is read directly.
		registerReceivers();
		
		SolarObjectManager.instance().getList(childType, parentType, SolarObjectManager.instance().getSelectedSolarObject(parentType).getId(), 0, Constants.PAGE_SIZE, null, false);
	}
	
	
	/**
	 * Registers the receiver to allow the StatisticsManager to receive broadcasts - especially the PARSER_
	 * PARSE_STATISTICS_DATA_SUCCESS broadcast.
	 */
	private void registerReceivers()
	{
		// One receiver instance is registered under four filters, so the single unregisterReceiver
		// call in onReceive removes all of them. The null check keeps repeated requests from
		// registering it twice while a reply is pending.
		if (this.mManagerStatisticsDataReceiver == null)
		{
			this.mManagerStatisticsDataReceiver = new ManagerStatisticsDataReceiver();
			IntentFilter intentFilter = new IntentFilter(ParserConstants.PARSER_PARSE_STATISTICS_DATA_SUCCESS);
			intentFilter.addAction(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT);
			RefulogApplication.getAppContext().registerReceiver(this.mManagerStatisticsDataReceiver, intentFilter);
			
			IntentFilter intentFilter2 = new IntentFilter(WSConstants.WS_CONNECTION_ERROR_INTENT);
			intentFilter2.addAction(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT);
			RefulogApplication.getAppContext().registerReceiver(this.mManagerStatisticsDataReceiver, intentFilter2);
			
			IntentFilter intentFilter3 = new IntentFilter(WSConstants.WS_RESPONSE_ERROR_INTENT);
			intentFilter3.addAction(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT);
			RefulogApplication.getAppContext().registerReceiver(this.mManagerStatisticsDataReceiver, intentFilter3);
			
			IntentFilter intentFilter4 = new IntentFilter(ParserConstants.PARSER_PARSING_FAILED);
			RefulogApplication.getAppContext().registerReceiver(this.mManagerStatisticsDataReceiver, intentFilter4);
		}
		this.mPendingHashKeys.add(this.mHashKey);
	}
	
	
	/**
	 * Emptys the dataset variable depending on the HashKey.
	 */
	public void emptyDataSet()
	{
		if (this.mHashKey == null)
		{
			return;
		}
		ArrayList<ArrayList<StatisticsData>> arrayList = this.mDataSet.get(this.mHashKey);
		if (arrayList == null)
		{
			return;
		}
		// Clears in place, so the entry under the key remains and later appends still find a list.
		arrayList.clear();
	}
	
	
	/**
	 * This method is responsible to return the index of the type of data, currently selected, in view of the interval
	 * selected and the screen type selected.
	 * 
	 * @param screenType
	 *        The screen type is needed to depict to which screen the user wants to send the data.
	 * @return The method returns the index of the data type that is currently used, always depending on the selected
	 *         interval type (day, month, year, etc.).
	 */
	public int getSelectedDataTypeIndex(StatisticsScreenTypes screenType)
	{
		if (screenType == null || this.mSelectedStatisticsTypes == null)
		{
			return -1;
		}
		if (this.mHashKey == null)
		{
			return -1;
		}
		
		if (this.mSelectedStatisticsTypes.get(this.mHashKey) == null)
		{
			return -1;
		}
		
		if (screenType.equals(StatisticsScreenTypes.ST_GRAPH))
		{
			// The graph uses the interval ordinal as the index into the per-key list, while the
			// table uses the ordinal minus one, since the table offers one interval less (see
			// getNumberOfIntervals). Requires a selected interval under the key.
			return this.mSelectedStatisticsTypes.get(this.mHashKey).get(this.mSelectedStatisticsInterval.get(this.mHashKey).ordinal());
		}
		if (screenType.equals(StatisticsScreenTypes.ST_TABLE))
		{
			return this.mSelectedStatisticsTypes.get(this.mHashKey).get(this.mSelectedStatisticsInterval.get(this.mHashKey).ordinal() - 1);
		}
		return -1;
	}
	
	
	/**
	 * This method sets the selection statistic data type index for the current (this.selectedStatisticsInterval value).
	 * 
	 * @param statsType
	 *        Represents the index of the statistic data type selected.
	 * @param screenType
	 *        Depending on the screen type passed, the selected data type index varies.
	 */
	public void setSelectedDataTypeIndex(int statsType, StatisticsScreenTypes screenType)
	{
		if (screenType == null || this.mSelectedStatisticsTypes == null)
		{
			return;
		}
		if (this.mHashKey == null)
		{
			return;
		}
		
		if (this.mSelectedStatisticsInterval.get(this.mHashKey) == null)
		{
			return;
		}
		
		if (screenType.equals(StatisticsScreenTypes.ST_GRAPH))
		{
			// Uses the same offsets as getSelectedDataTypeIndex; reading and writing must agree
			// per screen.
			this.mSelectedStatisticsTypes.get(this.mHashKey).set(this.mSelectedStatisticsInterval.get(this.mHashKey).ordinal(), statsType);
		}
		else if (screenType.equals(StatisticsScreenTypes.ST_TABLE))
		{
			this.mSelectedStatisticsTypes.get(this.mHashKey).set(this.mSelectedStatisticsInterval.get(this.mHashKey).ordinal() - 1, statsType);
		}
	}
	
	
	/**
	 * Returns the type of the currently selected data.
	 * 
	 * @param screenType
	 *        The screen type is needed to depict to which screen the user wants the statistic.
	 * @param objectType
	 *        Defines which object is considered so that an accurate list can be returned of all the statistics.
	 * @return the type of the currently selected data.
	 */
	public DataType getSelectedDataType(StatisticsScreenTypes screenType, SolarObjects objectType)
	{
		if (screenType == null || objectType == null)
		{
			return null;
		}
		if (this.mHashKey == null)
		{
			return null;
		}
		if (this.mSelectedStatisticsTypes.get(this.mHashKey) == null)
		{
			return null;
		}
		
		int index = getSelectedDataTypeIndex(screenType);
		
		// The index is -1 when nothing is selected for the key.
		return DataTypeManager.instance().getStatisticsDataTypeByIndex(index, screenType, objectType, this.mSelectedStatisticsInterval.get(this.mHashKey));
	}
	
	
	/**
	 * Returns the interval type index of the currently selected (e.g. for Day: this.SI_DAY.ordinal() - 1).
	 * 
	 * @return the type of the currently selected interval
	 */
	public int getSelectedIntervalTypeIndex(StatisticsScreenTypes screenType)
	{
		if (screenType == null || this.mSelectedStatisticsInterval == null)
		{
			return -1;
		}
		
		if (this.mHashKey == null)
		{
			return -1;
		}
		
		if (this.mSelectedStatisticsTypes.get(this.mHashKey) == null)
		{
			return -1;
		}
		
		if (screenType.equals(StatisticsScreenTypes.ST_GRAPH))
		{
			return this.mSelectedStatisticsInterval.get(this.mHashKey).ordinal();
		}
		else if (screenType.equals(StatisticsScreenTypes.ST_TABLE))
		{
			return this.mSelectedStatisticsInterval.get(this.mHashKey).ordinal() - 1;
		}
		
		return -1;
	}
	
	
	/**
	 * Sets the type of the currently selected interval.
	 * 
	 * @param interval
	 */
	public void setSelectedStatisticsInterval(StatisticsObjInterval interval)
	{
		if (interval == null || this.mSelectedStatisticsInterval == null)
		{
			return;
		}
		if (this.mHashKey == null)
		{
			return;
		}
		this.mSelectedStatisticsInterval.put(this.mHashKey, interval);
	}
	
	
	/**
	 * Returns the type of the currently selected interval.
	 * 
	 * @return the type of the currently selected interval
	 */
	public StatisticsObjInterval getSelectedStatisticsInterval()
	{
		if (this.mSelectedStatisticsInterval == null || this.mHashKey == null)
		{
			return null;
		}
		return this.mSelectedStatisticsInterval.get(this.mHashKey);
	}
	
	
	/**
	 * Returns the number of the consisted data sets.
	 * 
	 * @return number of data sets
	 */
	public int getNumberOfDataSets()
	{
		if (this.mDataSet == null || this.mHashKey == null)
		{
			return 0;
		}
		if (this.mDataSet.get(this.mHashKey) == null)
		{
			return 0;
		}
		return this.mDataSet.get(this.mHashKey).size();
	}
	
	
	/**
	 * Returns the dataset for the dataset variable depending on the mHashKey variable.
	 * 
	 * @param index
	 *        specifies the index of the data set that should be returned
	 * @return data set at index
	 */
	public ArrayList<StatisticsData> getDataSetAtIndex(int index)
	{
		if (this.mDataSet.get(this.mHashKey) == null)
		{
			return null;
		}
		if (index < 0 || index >= this.mDataSet.get(this.mHashKey).size())
		{
			return null;
		}
		return this.mDataSet.get(this.mHashKey).get(index);
	}
	
	
	/**
	 * Inserts the value of NO_DATA inside the data returned such that the row is aligned with the interval.
	 * 
	 * @param data
	 *        ArrayList<StatisticsData> containing the data that should be padded with NO_DATA
	 * @param intervalType
	 *        what type of interval it is (DAY, MONTH, YEAR, ALL_THE_TIME)
	 * @return ArrayList<Double> containing the padded data suitable to insert into the graph engine
	 */
	public ArrayList<Double> getPaddedData(ArrayList<StatisticsData> data, StatisticsObjInterval intervalType)
	{
		if (data == null)
		{
			return null;
		}
		
		// data is padded differently when the interval is 1 year ==> separate
		// method
		Calendar calendar = GregorianCalendar.getInstance();
		// Requires a selected date and a selected interval under the current hash key.
		calendar.setTime(this.mSelectedDate.get(this.mHashKey));
		
		// the day starts at 5 a.m.
		if (this.mSelectedStatisticsInterval.get(this.mHashKey).equals(StatisticsObjInterval.SI_DAY))
		{
			// The first day slot is at hour 5 of the selected date. Together with the 18 hours
			// counted in getMaxNumberOfValues, the slots end at hour 23.
			calendar.set(Calendar.HOUR_OF_DAY, Constants.DAY_MIN_HOUR);
		}
		else if (this.mSelectedStatisticsInterval.get(this.mHashKey).equals(StatisticsObjInterval.SI_YEAR))
		{
			// Yearly data is matched by calendar month rather than by exact timestamp.
			return paddYearlyData(data, intervalType);
		}
		// initialize the start date
		double startDate = Math.floor(Utils.dateToUTC(calendar.getTime()).getTime() / 1000);
		// Walks a grid of expected timestamps against the points in data, which are read in order
		// and so are expected in ascending time. The grid is startDate plus multiples of
		// timeInterval, in seconds. A point is used only when its time equals a grid slot exactly.
		// The loop always stops at getMaxNumberOfValues entries, so a count of 0 yields an empty
		// list.
		double incrementor = 0;
		// the dummy counter is only for INDEX of list
		int counter = 0;
		ArrayList<Double> paddedData = new ArrayList<Double>();
		
		double timeInterval = 0;
		
		// for exact calculations in case of interval type month and day (not ALL_THE_TIME)
		if (this.mSelectedStatisticsInterval.get(this.mHashKey).equals(StatisticsObjInterval.SI_DAY))
		{
			// Slot width in seconds, the same value that getMaxNumberOfValues divides 3600 by, so
			// the slot width and the slot count stay consistent.
			timeInterval = (double) GraphManager.instance().getDayGraphIntervalTime();
		}
		else if (this.mSelectedStatisticsInterval.get(this.mHashKey).equals(StatisticsObjInterval.SI_MONTH))
		{
			// One slot per day, 86400 seconds.
			timeInterval = Constants.SECONDS_IN_DAY;
		}
		
		// get the number of entries for the interval type selected
		int maxNumberOfValues = getMaxNumberOfValues(intervalType);
		// takes the startDate of the first date point and increments it in the
		// incrementor step according to the first data point and its relatively
		// incremented values
		while (paddedData.size() < maxNumberOfValues)
		{
			// for calculations where the timeInterval has to change after
			// data
			if (this.mSelectedStatisticsInterval.get(this.mHashKey).equals(StatisticsObjInterval.SI_YEAR))
			{
				Calendar calendar1 = GregorianCalendar.getInstance();
				calendar1.setTimeInMillis(((long) (startDate + incrementor)) * 1000);
				timeInterval = calendar1.getActualMaximum(Calendar.DATE) * Constants.SECONDS_IN_DAY;
			}
			else if (this.mSelectedStatisticsInterval.get(this.mHashKey).equals(StatisticsObjInterval.SI_OVERALL))
			{
				Calendar calendar1 = GregorianCalendar.getInstance();
				calendar1.setTimeInMillis(((long) (startDate + incrementor)) * 1000);
				
				int year = calendar1.get(Calendar.YEAR);
				// Gregorian leap-year rule. A leap year advances the slot by 31,622,400 seconds,
				// other years by 31,536,000.
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				{
					timeInterval = 366 * Constants.SECONDS_IN_DAY;
				}
				else
				{
					timeInterval = Constants.DAYS_IN_YEAR * Constants.SECONDS_IN_DAY;
				}
			}
			// test if the counter already reached the maximum size of
			// the data list
			if (counter >= data.size())
			{
				// Once every point is consumed, the remaining slots are filled with NO_DATA until
				// the expected count is reached.
				paddedData.add(NO_DATA);
			}
			else if (data.get(counter).getUnixDateTime() == startDate + incrementor)
			{
				// if point exists at a particular time
				paddedData.add(data.get(counter).getValue());
				// Only a matched point advances the counter, so each point fills at most one slot.
				incrementor += timeInterval;
				// the counter should only be incremented if the condition
				// is true
				counter++;
			}
			else if (data.get(counter).getUnixDateTime() < startDate)
			{
				// if point exists at a time that is earlier than the
				// first point
				// ==> counter should just be incremented
				// if this is the case, the control goes back to the
				// first
				// condition forming a loop within this IF-ELSE block
				counter++;
			}
			else
			{
				// if no point exists at the specified time
				if (data.get(counter).getUnixDateTime() - startDate - incrementor < timeInterval)
				{
					/*
					 * the point lies inside the current interval: the
					 * calculation restarts from the time of this point
					 */
					startDate = data.get(counter).getUnixDateTime();
					// A point falling between two slots resets the grid to that point's time, so
					// all following slots are counted from it instead of the original start. For a
					// month, a point at 03:00 of some day moves every later slot to 03:00 of the
					// following days.
					incrementor = 0;
				}
				else
				{
					// NO DATA
					paddedData.add(NO_DATA);
					// increment the startDate for calculation
					incrementor += timeInterval;
				}
			}
		}
		return paddedData;
	}
	
	
	/**
	 * Pads the year data depending upon the monthly intervals depending upon the intervalType.
	 */
	private ArrayList<Double> paddYearlyData(ArrayList<StatisticsData> data, StatisticsObjInterval intervalType)
	{
		ArrayList<Double> doubleArrayList = new ArrayList<Double>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.mSelectedDate.get(this.mHashKey));
		
		// Always yields exactly 12 values, January first. For each month the first point of that
		// month in data is taken. Later points of the same month are ignored, and the year of a
		// point is not compared.
		for (int i = 0; i < Constants.MONTHS_IN_YEAR; i++)
		{
			// index cycles through the months 0 to 11
			boolean flag = false;
			for (StatisticsData temp : data)
			{
				// The month of a point is read in the Europe/Berlin zone regardless of the device
				// zone, so a point near a month boundary is assigned by Berlin local time.
				Calendar createCal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
				// everything is done in milliseconds in Java, unixDateTime refers to a seconds value
				createCal.setTimeInMillis((long) (temp.getUnixDateTime() * 1000));
				
				if (createCal.get(Calendar.MONTH) == i)
				{
					doubleArrayList.add(temp.getValue());
					flag = true;
					break;
				}
			}
			if (flag == false)
			{
				// in case there was no data value for the month, the NO_DATA
				// placeholder is inserted
				doubleArrayList.add(NO_DATA);
			}
			else
			{
				flag = false;
			}
		}
		return doubleArrayList;
	}
	
	
	/**
	 * This method returns the number of graph types that can be selected for the available intervals. In case of the
	 * Table screen, the graph is not the focus, hence, the number of intervals for selection would be one less than that
	 * for the graph screen.
	 * 
	 * @param screenType
	 *        The type of screen or the Table or Graph screen pertaining to the number of interval types needed for
	 *        present selection.
	 * @return the number of graph intervals that can be selected
	 */
	public int getNumberOfIntervals(StatisticsScreenTypes screenType)
	{
		if (screenType == null)
		{
			return 0;
		}
		
		if (screenType == StatisticsScreenTypes.ST_GRAPH)
		{
			return ManagerConstants.NO_OF_GRAPHS_TYPES;
		}
		else
		{
			return ManagerConstants.NO_OF_TABLE_TYPES;
		}
	}
	
	
	/**
	 * This method processes the current selected time interval and returns the maximum number of values to be expected.
	 * 
	 * @param intervalType
	 *        This variable is needed in order to process the application for different intervals.
	 * @return The number of values to be expected.
	 */
	public int getMaxNumberOfValues(StatisticsObjInterval intervalType)
	{
		if (intervalType == null)
		{
			return 0;
		}
		
		int maxNumberOfValues = 0;
		switch (intervalType)
		{
			case SI_DAY:
				// values for a total of 18 hours
				maxNumberOfValues = Constants.SECONDS_IN_HOUR / GraphManager.instance().getDayGraphIntervalTime() * 18;
				break;
			case SI_MONTH:
				Calendar calendar = Calendar.getInstance();
				// Uses the selected date under the current hash key, so February of a leap year
				// gives 29 values.
				calendar.setTime(this.getSelectedDate());
				maxNumberOfValues = calendar.getActualMaximum(Calendar.DATE);
				break;
			case SI_YEAR:
				maxNumberOfValues = Constants.MONTHS_IN_YEAR;
				break;
			case SI_OVERALL:
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(new Date());
				int currYear = cal.get(Calendar.YEAR);
				// one value per year from 2008 up to the current year
				if (currYear >= Constants.MINIMUM_YEAR)
				{
					// The range is inclusive, so a current year of 2008 gives 1 value and each
					// following year adds one. Before 2008 the count stays 0.
					maxNumberOfValues = currYear - Constants.MINIMUM_YEAR + 1;
				}
				break;
		}
		return maxNumberOfValues;
	}
	
	
	/**
	 * This method returns a string array list of the values provided.
	 * 
	 * @param values
	 *        The ArrayList<Double> containing the values of present data
	 * @return The ArrayList<String> containing the equivalent / corresponding strings of the double values in the input
	 *         variable; could return null if the ArrayList<Double> values is null.
	 */
	public ArrayList<String> getFormattedValues(ArrayList<Double> values)
	{
		if (this.mNumberFormat == null)
		{
			// Built once and reused. The locale keeps only the language of the default locale, so
			// country-specific variants are not applied. Every value gets exactly one decimal with
			// grouping, so 1234.56 becomes "1,234.6" in English.
			this.mNumberFormat = NumberFormat.getInstance(new Locale(Locale.getDefault().getLanguage()));
			this.mNumberFormat.setMaximumFractionDigits(1);
			this.mNumberFormat.setMinimumFractionDigits(1);
			this.mNumberFormat.setMinimumIntegerDigits(1);
			this.mNumberFormat.setGroupingUsed(true);
		}
		
		if (values == null)
		{
			return null;
		}
		
		ArrayList<String> stringValues = new ArrayList<String>();
		for (Double double1 : values)
		{
			// NO_DATA becomes a single space so the result keeps one string per value. A real
			// value of exactly -9999.0 is shown blank as well.
			if (double1.doubleValue() == NO_DATA)
			{
				stringValues.add(" ");
			}
			else
			{
				stringValues.add(this.mNumberFormat.format(double1));
			}
		}
		return stringValues;
	}
	
	
	/**
	 * This method returns the start date of the interval the given date lies in. For DAY, the beginning of that day is
	 * returned. For MONTH, the 1st DAY of that month is returned. For YEAR, that year's 1st JANUARY is returned. For
	 * OVERALL, 1st JANUARY of 2008 is returned.
	 * 
	 * @param actualDate
	 *        The date on the basis of which the new date is to be calculated; should never be null.
	 * @param intervalType
	 *        The interval type that is used to determine which part of the date is to be used.
	 * @return the start date of the interval.
	 */
	public Date getDate(Date actualDate, StatisticsObjInterval intervalType)
	{
		if (intervalType == null)
		{
			return null;
		}
		
		// will have to remove additional parameters based on the interval
		// type selected; store into calendar
		Calendar dateCalendar = GregorianCalendar.getInstance();
		
		switch (intervalType)
		{
			case SI_DAY:
				dateCalendar.setTime(actualDate);
				// Milliseconds are cleared too, so two times on the same day give equal Dates.
				dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
				dateCalendar.set(Calendar.MINUTE, 0);
				dateCalendar.set(Calendar.SECOND, 0);
				dateCalendar.set(Calendar.MILLISECOND, 0);
				break;
			
			case SI_MONTH:
				// Each coarser interval builds on the next finer one. The month start is the day
				// start on the 1st, the year start is the month start in January, and overall is
				// that with the year set to 2008.
				dateCalendar.setTime(getDate(actualDate, StatisticsObjInterval.SI_DAY));
				dateCalendar.set(Calendar.DATE, 1);
				break;
			
			case SI_YEAR:
				dateCalendar.setTime(getDate(actualDate, StatisticsObjInterval.SI_MONTH));
				dateCalendar.set(Calendar.MONTH, Calendar.JANUARY);
				break;
			
			case SI_OVERALL:
				dateCalendar.setTime(getDate(actualDate, StatisticsObjInterval.SI_YEAR));
				dateCalendar.set(Calendar.YEAR, Constants.MINIMUM_YEAR);
				break;
		}
		return dateCalendar.getTime();
	}
	
	
	/**
	 * This method returns the hash key built from the class name of this instance and the passed types.
	 * 
	 * @param objectType
	 *        can't be NULL, returns NULL
	 * @param screenType
	 *        can't be NULL, returns NULL
	 * @param configType
	 *        can't be NULL, returns NULL
	 * @return hash key as String
	 */
	public String getHashKey(SolarObjects objectType, StatisticsScreenTypes screenType, ConfigurationType configType)
	{
		String className = getClass().getName();
		if (className == null || objectType == null || screenType == null || configType == null)
		{
			return null;
		}
		// The key joins the class name and the object, screen and configuration names with dots.
		// The runtime class name keeps the keys of different subclasses apart.
		return new StringBuilder(className).append(".").append(objectType.name()).append(".").append(screenType.name()).append(".").append(configType.name()).toString();
	}
	
	
	/**
	 * This class defines the actions to perform once the web-service has been called and results are fetched. It
	 * stores received statistics data and forwards success and error broadcasts of the StatisticsManager.
	 */
	protected class ManagerStatisticsDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (this != StatisticsManager.this.mManagerStatisticsDataReceiver)
			{
				return;
			}
			/*
			 * the receiver is only needed until every pending request has had one broadcast
			 */
			String hashKey = StatisticsManager.this.mPendingHashKeys.poll();
			if (StatisticsManager.this.mPendingHashKeys.isEmpty())
			{
				// Any of the registered actions ends the wait of one request, errors included. A
				// broadcast after the last pending reply is only received after registerReceivers
				// runs again.
				RefulogApplication.getAppContext().unregisterReceiver(StatisticsManager.this.mManagerStatisticsDataReceiver);
				StatisticsManager.this.mManagerStatisticsDataReceiver = null;
			}
			StatisticsManager.this.mIsStatisticsDataLoading = false;
			
			if (intent.getAction().equals(ParserConstants.PARSER_PARSE_STATISTICS_DATA_SUCCESS))
			{
				ArrayList<StatisticsData> data = null;
				if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER))
				{
					data = intent.getParcelableArrayListExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER);
				}
				
				// if it wasn't empty, the list has to be added to the
				// mDataSet
				// data sets. This is important for the GraphEngine
				if (data != null)
				{
					// Appended under the hash key that was current when the request was made, whose
					// list getStatisticsData created. Each success adds one more data set, so
					// several requests without shouldEmpty accumulate in arrival order.
					StatisticsManager.this.mDataSet.get(hashKey).add(data);
				}
				
				// Sent even when no data extra was present, so observers learn that the request
				// finished.
				RefulogApplication.getAppContext().sendBroadcast(new Intent(ManagerConstants.SM_DATA_SUCCESS_INTENT));
			}
			else if (intent.getAction().equals(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT))
			{
				RefulogApplication.getAppContext().sendBroadcast(new Intent(ManagerConstants.SM_STATISTICS_CHILD_SUCCESS_INTENT));
			}
			else if (intent.getAction().equals(WSConstants.WS_CONNECTION_ERROR_INTENT))
			{
				// -1 when the broadcast carries no code.
				int errorState = intent.getIntExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
				
				RefulogApplication.getAppContext().sendBroadcast(new Intent(ManagerConstants.SM_CONNECTION_ERROR_INTENT).putExtra(Constants.ERROR_IDENTIFIER_CODE, errorState));
			}
			else if (intent.getAction().equals(WSConstants.WS_RESPONSE_ERROR_INTENT))
			{
				int errorCode = intent.getIntExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE, Constants.DEFAULT_ERROR);
				String errorDescription = intent.getExtras().getString(WSConstants.WS_MESSAGE_IDENTIFIER_NAME);
				
				RefulogApplication.getAppContext().sendBroadcast(new Intent(ManagerConstants.SM_RESPONSE_ERROR_INTENT).putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode).putExtra(
					Constants.ERROR_IDENTIFIER_NAME, errorDescription));
			}
			else if (intent.getAction().equals(ParserConstants.PARSER_PARSING_FAILED))
			{
				int errorCode = intent.getIntExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER, Constants.DEFAULT_ERROR);
				
				RefulogApplication.getAppContext().sendBroadcast(new Intent(ManagerConstants.SM_PARSER_ERROR_INTENT).putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode));
			}
		}
	}
}
