package de.alrinor.refulog.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import de.alrinor.refulog.R;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Constants.ConfigValue;
import de.alrinor.refulog.utils.Constants.ConfigurationType;
import de.alrinor.refulog.utils.Constants.SolarObjects;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;
import de.alrinor.refulog.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Manager class which stores and loads data shown in the detail area of the
 * selected solar object as configured by the user.
 * 
 */
public class ConfigurationsManager {

	// Singleton variables
	private static ConfigurationsManager sInstance = null;
	/**
	 * Keys come from formatKey, such as "<object>.CT_LIST.<element>". A true value means the
	 * element is shown.
	 */
	private LinkedHashMap<String, Boolean> mListConfig = new LinkedHashMap<String, Boolean>();
	/**
	 * Keys come from formatKey with a graph or table type and an interval. Values are the stored
	 * selections.
	 */
	private LinkedHashMap<String, Integer> mStatisticsConfig = new LinkedHashMap<String, Integer>();

	private static ConfigurationType sCurrentConfigurationType;

	// Stores the defined order of elements shown in the detail list of
	// solar objects
	private static ConfigValue[] mConfigValues;

	/**
	 * Name of the SharedPreferences file. Renaming it drops every stored display state.
	 */
	private static final String PREFS_NAME = "configurationsDisplayStates";

	// Application configurations loaded from the resources folder
	private Properties appConfig;

	/**
	 * Empty private constructor needed to implement the Singleton pattern. It
	 * also loads the application configurations.
	 */
	private ConfigurationsManager() {
		// Load application config values
		// If loading fails, appConfig is still non-null but may be empty or partial, so lookups
		// return null instead of reaching the appConfig == null branches. The stream is closed
		// either way.
		try (InputStream config = RefulogApplication.getAppContext().getResources().openRawResource(R.raw.app_config)) {
			appConfig = new Properties();
			appConfig.load(config);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazy initialization of the Singleton.
	 * 
	 * @return the single instance of this class.
	 */
	public static ConfigurationsManager instance() {
		// The first call also reads app_config from resources, so the application context must
		// already exist.
		if (sInstance == null) {
			sInstance = new ConfigurationsManager();
		}

		return sInstance;

	}

	/**
	 * Puts a new state for an existing element.
	 * 
	 * @param key
	 *            Key for the {@link Entry entry} which value will be updated.
	 * @param selectionState
	 *            The new state of the element entry to be updated, true= shown,
	 *            false=hide.
	 */
	public void setListConfigState(String key, boolean selectionState) {
		// Keys are expected in the form built by formatKey with CT_LIST and an element name.
		if (Utils.isHashMapValid(mListConfig, key)) {
			mListConfig.put(key, selectionState);
		}
	}

	/**
	 * Puts a new state for an existing element.
	 * 
	 * @param key
	 *            Key for the {@link Entry entry} which value will be updated.
	 * @param selectionState
	 *            The new selection of the element entry to be updated.
	 */
	public void setStatisticsConfigState(String key, int selectionState) {
		if (Utils.isHashMapValid(mStatisticsConfig, key)) {
			mStatisticsConfig.put(key, selectionState);
		}
	}

	/**
	 * Retrieves the state of a {@link Entry entry}.
	 * 
	 * @param key The key of the {@link Entry entry} to be retrieved.
	 * @return the state, shown = true, hide=false, of the specified element.
	 */
	public boolean getListConfigState(String key) {
		// get() on a key with no entry returns null, and unboxing that to boolean would throw.
		if (!Utils.hashMapHasValue(mListConfig, key)) {
			return false;
		}
		return mListConfig.get(key);
	}

	/**
	 * Retrieves the state of a {@link Entry entry}.
	 * 
	 * @param key The key of the {@link Entry entry} to be retrieved.
	 * @return the state/selection of the specified element.
	 */
	public int getStatisticsConfigState(String key) {
		// 0 matches the default that loadConfigStates reads for selections that were never stored.
		if (!Utils.hashMapHasValue(mStatisticsConfig, key)) {
			return 0;
		}
		return mStatisticsConfig.get(key);
	}

	public static ConfigurationType getCurrConfigType() {
		return sCurrentConfigurationType;
	}

	public static void setCurrConfigType(ConfigurationType currConfigType) {
		ConfigurationsManager.sCurrentConfigurationType = currConfigType;
	}

	/**
	 * Provides a list containing the {@link ConfigValue} enums of only
	 * those elements to be shown.
	 * 
	 * @param currentSolarObject the selected solar object of the application.
	 * @return the configuration (ConfigValues) shown in the application
	 * according to the settings of the selected solar object.
	 */
	public ArrayList<ConfigValue> getListStates(SolarObjects currentSolarObject) {
		if (mListConfig == null) {
			return null;
		}

		// The chosen array also fixes the order of the returned list.
		ConfigValue[] validConfigValues = Constants.SolarObjects.isHeatingPlant(currentSolarObject) ? createHeatingPlantsConfigValues()
				: createPVPlantsConfigValues();

		ArrayList<ConfigValue> shownStates = new ArrayList<ConfigValue>();
		for (ConfigValue value : validConfigValues) {

			String key = formatKey(currentSolarObject, ConfigurationType.CT_LIST, value.toString());
			// Elements whose state was never loaded for this object count as hidden.
			if (Utils.hashMapHasValue(mListConfig, key) && mListConfig.get(key)) {
				// CV_STATUS is never returned, even when it is enabled.
				if (!value.equals(ConfigValue.CV_STATUS)) {
					shownStates.add(value);
				}
			}
		}
		return shownStates;
	}

	/**
	 * Provide a list containing the selections regarding the 
	 * {@link SolarObjects solarObject} configuration for 
	 * the different types of {@link ConfigurationType types}.
	 * 
	 * @param currentSolarObject the {@link SolarObjects} selected.
	 * @param configType the {@link ConfigurationType} for which the selections are requested.
	 * @return a list of Integer values regarding the selection in the time interval.
	 */
	public ArrayList<Integer> getSelectedStatisticsTypesFor(SolarObjects currentSolarObject, ConfigurationType configType) {
		// The result has one entry per interval, in StatisticsObjInterval declaration order: 4 for
		// CT_GRAPH, 3 for CT_TABLE and CT_TABLE_LIST, and none for any other type. These counts
		// must match storeConfigStates and loadConfigStates.
		ArrayList<Integer> selections = new ArrayList<Integer>();

		if (configType == ConfigurationType.CT_GRAPH) {
			for (int i = 0; i < ManagerConstants.NO_OF_GRAPHS_TYPES; i++) {
				selections.add(getStatisticsConfigState(formatKey(currentSolarObject, configType,
						StatisticsObjInterval.values()[i])));
			}
		} else if (configType == ConfigurationType.CT_TABLE) {
			for (int i = 0; i < ManagerConstants.NO_OF_TABLE_TYPES; i++) {
				selections.add(getStatisticsConfigState(formatKey(currentSolarObject, configType,
						StatisticsObjInterval.values()[i])));
			}
		} else if (configType == ConfigurationType.CT_TABLE_LIST) {
			for (int i = 0; i < ManagerConstants.NO_OF_TABLE_TYPES; i++) {
				selections.add(getStatisticsConfigState(formatKey(currentSolarObject, configType,
						StatisticsObjInterval.values()[i])));
			}
		}

		return selections;
	}

	/**
	 * Stores the states of the configurations (List, Graph, Table) for the selected 
	 * solar object.
	 * 
	 * @param currentSolarObject The {@link SolarObjects solar object} selected.
	 */
	public void storeConfigStates(SolarObjects currentSolarObject) {

		// Mode 0 is MODE_PRIVATE.
		Editor editor = RefulogApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

		// Store elements shown
		for (ConfigValue value : ConfigValue.values()) {
			String key = formatKey(currentSolarObject, Constants.ConfigurationType.CT_LIST, value.toString());
			if (Utils.hashMapHasValue(mListConfig, key))
				editor.putBoolean(key, mListConfig.get(key));

		}

		// Graph and table statistics store
		for (int i = 0; i < ConfigurationType.values().length - 1; i++) {
			if (i == ConfigurationType.CT_GRAPH.ordinal()) {
				for (int intervalIndex = 0; intervalIndex < ManagerConstants.NO_OF_GRAPHS_TYPES; intervalIndex++) {
					String key = formatKey(currentSolarObject, ConfigurationType.values()[i],
							StatisticsObjInterval.values()[intervalIndex]);
					if (Utils.hashMapHasValue(mStatisticsConfig, key)) {
						editor.putInt(key, mStatisticsConfig.get(key));
					}
				}
			} else if (i == ConfigurationType.CT_TABLE.ordinal()) {
				for (int intervalIndex = 0; intervalIndex < ManagerConstants.NO_OF_TABLE_TYPES; intervalIndex++) {
					String key = formatKey(currentSolarObject, ConfigurationType.values()[i],
							StatisticsObjInterval.values()[intervalIndex]);
					if (Utils.hashMapHasValue(mStatisticsConfig, key)) {
						editor.putInt(key, mStatisticsConfig.get(key));
					}
				}
			} else if (i == ConfigurationType.CT_TABLE_LIST.ordinal()) {
				for (int intervalIndex = 0; intervalIndex < ManagerConstants.NO_OF_TABLE_TYPES; intervalIndex++) {
					String key = formatKey(currentSolarObject, ConfigurationType.values()[i],
							StatisticsObjInterval.values()[intervalIndex]);
					if (Utils.hashMapHasValue(mStatisticsConfig, key)) {
						editor.putInt(key, mStatisticsConfig.get(key));
					}
				}
			}
		}

		// commit() writes synchronously, so this call blocks until the preferences are saved.
		editor.commit();

	}

	/**
	 * Reads the general configuration of a specified solar object 
	 * to see what to show and what to hide.
	 * 
	 * @param currentSolarObject the {@link SolarObjects solar object} selected.
	 */
	public void loadConfigStates(SolarObjects currentSolarObject) {
		boolean isDefault = false;
		if (mListConfig == null) {
			return;
		}

		ConfigValue[] validConfigValues = ConfigValue.values();

		/* First check if the default config is stored */
		if (validConfigValues.length > 0) {
			// Loading happens once per object. If the first element's key is already in the map,
			// all states are taken as loaded and preferences are not read again.
			if (mListConfig
					.containsKey(formatKey(currentSolarObject, ConfigurationType.CT_LIST, validConfigValues[0].toString()))) {
				return;
			}
		}

		SharedPreferences settings = RefulogApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (ConfigValue value : validConfigValues) {
			// With nothing stored, every element is shown except the two external temperatures.
			isDefault = true;
			if (value.equals(ConfigValue.CV_EXTERNAL_TEMPERATURE_1) || value.equals(ConfigValue.CV_EXTERNAL_TEMPERATURE_2)) {
				isDefault = false;
			}

			String key = formatKey(currentSolarObject, Constants.ConfigurationType.CT_LIST, value.toString());
			mListConfig.put(key, settings.getBoolean(key, isDefault));
		}

		// Graph and table statistics load
		for (int i = 0; i < ConfigurationType.values().length - 1; i++) {
			int maxInterval = 0;
			if (i == ConfigurationType.CT_GRAPH.ordinal()) {
				maxInterval = ManagerConstants.NO_OF_GRAPHS_TYPES;
			} else if (i == ConfigurationType.CT_TABLE.ordinal() || i == ConfigurationType.CT_TABLE_LIST.ordinal()) {
				maxInterval = ManagerConstants.NO_OF_TABLE_TYPES;
			}

			for (int intervalIndex = 0; intervalIndex < maxInterval; intervalIndex++) {
				String key = formatKey(currentSolarObject, ConfigurationType.values()[i],
						StatisticsObjInterval.values()[intervalIndex]);
				// Missing selections load as 0.
				mStatisticsConfig.put(key, settings.getInt(key, 0));
			}
		}
	}

	/**
	 * Returns "" for null or for a value not listed in the switch.
	 */
	public String getLocalizedStringForConfig(ConfigValue element) {
		if (element == null) {
			return "";
		}

		Resources res = RefulogApplication.getAppContext().getResources();

		switch (element) {
		case CV_STATUS:
			return res.getString(R.string.screen_configurations_status);
		case CV_AC_POWER:
			return res.getString(R.string.screen_configurations_actual_power);
		case CV_TOTAL_INCOME:
			return res.getString(R.string.screen_configurations_total_income);
		case CV_DAILY_ENERGY:
			return res.getString(R.string.screen_configurations_daily_energy);
		case CV_DAILY_ENERGY_NORM:
			return res.getString(R.string.screen_configurations_daily_energy_normalized);
		case CV_TOTAL_ENERGY:
			return res.getString(R.string.screen_configurations_total_energy);
		case CV_LAST_DATA_RECEIVED:
			return res.getString(R.string.screen_configurations_last_data);
		case CV_WATER_TEMPERATURE:
			return res.getString(R.string.screen_configurations_water_temperature);
		case CV_EXTERNAL_TEMPERATURE_1:
			return res.getString(R.string.screen_configurations_external_temperature_1);
		case CV_EXTERNAL_TEMPERATURE_2:
			return res.getString(R.string.screen_configurations_external_temperature_2);
		}

		return "";
	}

	/**
	 * Creates a internal global used key for data storage in different containers.
	 * 
	 * @param currentSolarObject The selected {@link SolarObjects solar object} of this application.
	 * @param configType The {@link ConfigurationType configuration type}.
	 * @param interval The time interval configured for the configuration type.
	 * @return The formed key.
	 */
	public static String formatKey(SolarObjects currentSolarObject, ConfigurationType configType,
			StatisticsObjInterval interval) {
		// Any null part yields "", so all such calls share one key.
		if (currentSolarObject == null || configType == null || interval == null) {
			return "";
		}

		// For example, object P, type CT_TABLE and interval D give "P.CT_TABLE.D".
		return currentSolarObject.name() + "." + configType.name() + "." + interval.name();
	}

	/**
	 * (Same as described above) Creates a internal global key for data storage.
	 * 
	 * @param currentSolarObject (Same as described above)
	 * @param configType (Same as described above)
	 * @param element keyword used to identify the specified element/solar object.
	 * @return key The key which identifies the stored data to the specified
	 *         element or the current configuration.
	 */
	public static String formatKey(SolarObjects currentSolarObject, ConfigurationType configType, String element) {
		if (currentSolarObject == null || configType == null || element == null) {
			return "";
		}

		// Callers pass ConfigValue.toString() as the element, so stored list keys depend on that
		// method. Changing its output orphans saved preferences.
		return currentSolarObject.name() + "." + configType.name() + "." + element;
	}

	/**
	 * Values for Photovoltaic plants.
	 */
	private static ConfigValue[] createPVPlantsConfigValues() {
		// Also defines the order of the list elements shown
		return new ConfigValue[] { ConfigValue.CV_STATUS, ConfigValue.CV_AC_POWER, ConfigValue.CV_TOTAL_INCOME,
				ConfigValue.CV_DAILY_ENERGY, ConfigValue.CV_DAILY_ENERGY_NORM, ConfigValue.CV_TOTAL_ENERGY,
				ConfigValue.CV_LAST_DATA_RECEIVED };
	}

	/**
	 * Values for Heating plants.
	 */
	private static ConfigValue[] createHeatingPlantsConfigValues() {
		// Also defines the order of the list elements shown
		return new ConfigValue[] { ConfigValue.CV_STATUS, ConfigValue.CV_AC_POWER, ConfigValue.CV_DAILY_ENERGY,
				ConfigValue.CV_DAILY_ENERGY_NORM, ConfigValue.CV_TOTAL_ENERGY, ConfigValue.CV_LAST_DATA_RECEIVED,
				ConfigValue.CV_WATER_TEMPERATURE, ConfigValue.CV_EXTERNAL_TEMPERATURE_1,
				ConfigValue.CV_EXTERNAL_TEMPERATURE_2 };
	}

	/**
	 * Any object not reported as a PV plant gets the heating set.
	 */
	public static void setConfigValuesByPlant() {
		if (SolarObjects.isPVPlant(SolarObjectManager.instance().getCurrentSolarObject()))
			setConfigValues(createPVPlantsConfigValues());
		else
			setConfigValues(createHeatingPlantsConfigValues());
	}

	public static ConfigValue[] getConfigValues() {
		return mConfigValues;
	}

	/**
	 * Gets the application configuration values stored in the
	 * 
	 * <src>
	 * /resources/raw/app_config</src> folder.
	 * 
	 * @param key The key of the value to be retrieved.
	 * @return The value of the specified key.
	 */
	public String getAppConfigValueForKey(String key) {
		// A null key gives "", but a missing key or unloaded config gives null. Callers must
		// handle both.
		if (key == null) {
			return "";
		}

		if (appConfig != null) {
			return appConfig.getProperty(key);
		}
		return null;
	}

	/**
	 * Returns true, if the given key is set to true in the app_config file.
	 * 
	 * @param key The key for which the state should be checked.
	 * @return True, if key is enabled, else false.
	 */
	public boolean isAppConfigKeyEnabled(String key) {
		if (appConfig != null) {
			String value = appConfig.getProperty(key);
			// Only "true", ignoring case, enables the key. A missing key gives null, which reads
			// as false.
			return Boolean.valueOf(value);
		}
		return false;
	}

	/**
	 * Stores which info elements should be shown for the different solar objects.
	 */
	private static void setConfigValues(ConfigValue[] configValues) {
		// Static, so one array is shared by every user of the class and replaced by each call to
		// setConfigValuesByPlant.
		ConfigurationsManager.mConfigValues = configValues;
	}
}
