package de.alrinor.refulog.logic;

import de.alrinor.refulog.data.StatisticsData;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * This class implements the StatisticsManager for the Table screen as a singleton.
 */
public class TableManager extends StatisticsManager
{
	/**
	 * instance reference to the singleton class
	 */
	private static TableManager sClassInstance;
	
	
	/**
	 * This constructor is private, hence no class apart from the TableManager class can instantiate an instance
	 * of TableManager. Others use <code>TableManager.instance()</code>.
	 */
	private TableManager()
	{
		// initialize the maps that are not yet created
		if (this.mDataSet == null)
		{
			// super() leaves every map null, so each one is created here. getStatisticsData and
			// the receiver read mDataSet without a null check.
			this.mDataSet = new HashMap<String, ArrayList<ArrayList<StatisticsData>>>();
		}
		if (this.mSelectedDate == null)
		{
			this.mSelectedDate = new HashMap<String, Date>();
		}
		if (this.mSelectedStatisticsInterval == null)
		{
			this.mSelectedStatisticsInterval = new HashMap<String, StatisticsObjInterval>();
		}
		if (this.mSelectedStatisticsTypes == null)
		{
			this.mSelectedStatisticsTypes = new HashMap<String, ArrayList<Integer>>();
		}
	}
	
	
	/**
	 * Instance method to allow anyone to get access to the class instance.
	 * 
	 * @return TableManager class instance
	 */
	public static TableManager instance()
	{
		if (sClassInstance == null)
		{
			// Created on first use; all later calls return this same instance and share its
			// per-key maps.
			sClassInstance = new TableManager();
		}
		return sClassInstance;
	}
}
