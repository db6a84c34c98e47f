/*
 * Keeps one shared set of string keys recording which screens are registered, each for one
 * solar-object kind and a map mode. Callers add a key when a screen opens, remove it when it
 * closes, and ask whether a matching key exists. Every method builds the key the same way: name,
 * ".", the enum constant's name, ".", then "true" or "false". For example, ("List", SO_PV_PLANTS,
 * true) becomes "List.SO_PV_PLANTS.true".
 */
package de.alrinor.refulog.presentation.activities;

import de.alrinor.refulog.utils.Constants;

import java.util.HashSet;

public class ActivityController {

	/**
	 * Created on the first call to instance() and reused for the rest of the process.
	 */
	private static ActivityController sClassInstance = null;

	/**
	 * Despite the name, this is a set: it keeps no order, and registering the same key twice
	 * leaves one entry.
	 */
	private HashSet<String> mActivityStack = null;

	public static ActivityController instance() {
		if (sClassInstance == null) {
			sClassInstance = new ActivityController();
		}

		return sClassInstance;
	}

	private ActivityController() {
		if (mActivityStack == null) {
			mActivityStack = new HashSet<String>();
		}
	}

	/**
	 * Returns true only when the key was newly added. It returns false for a null name or object,
	 * and for a key that is already present.
	 */
	public boolean addActivity(String activityName, Constants.SolarObjects solarObject, boolean mapMode) {
		boolean result = false;

		if (activityName != null && solarObject != null && mActivityStack != null) {
			StringBuilder stackValue = new StringBuilder(activityName);
			stackValue.append(".");
			stackValue.append(solarObject.name());
			stackValue.append(".");
			// The boolean is appended as its text, "true" or "false", so each map mode gets its
			// own key.
			stackValue.append(mapMode);

			result = mActivityStack.add(stackValue.toString());
		}

		return result;
	}

	/**
	 * Returns true only if this exact key was present. A plant key must be removed with the same
	 * constant it was added with.
	 */
	public boolean removeActivity(String activityName, Constants.SolarObjects solarObject, boolean mapMode) {
		boolean result = false;

		if (activityName != null && solarObject != null && mActivityStack != null) {
			StringBuilder stackValue = new StringBuilder(activityName);
			stackValue.append(".");
			stackValue.append(solarObject.name());
			stackValue.append(".");
			stackValue.append(mapMode);

			result = mActivityStack.remove(stackValue.toString());
		}

		return result;
	}

	public boolean activityExists(String activityName, Constants.SolarObjects solarObject, boolean mapMode) {
		boolean result = false;

		if (activityName != null && solarObject != null && mActivityStack != null) {
			// When isPlant reports true, a key under either plant constant counts as a match. For
			// example, a screen added as ("List", SO_HEATING_PLANTS, false) is found by a query
			// for ("List", SO_PV_PLANTS, false).
			if (Constants.SolarObjects.isPlant(solarObject)) {
				StringBuilder heatingPlantValue = new StringBuilder(activityName);
				heatingPlantValue.append(".");
				heatingPlantValue.append(Constants.SolarObjects.SO_HEATING_PLANTS.name());
				heatingPlantValue.append(".");
				heatingPlantValue.append(mapMode);

				StringBuilder pvPlantValue = new StringBuilder(activityName);
				pvPlantValue.append(".");
				pvPlantValue.append(Constants.SolarObjects.SO_PV_PLANTS.name());
				pvPlantValue.append(".");
				pvPlantValue.append(mapMode);

				result = mActivityStack.contains(heatingPlantValue.toString()) || mActivityStack.contains(pvPlantValue.toString());
			} else {
				StringBuilder stackValue = new StringBuilder(activityName);
				stackValue.append(".");
				stackValue.append(solarObject.name());
				stackValue.append(".");
				stackValue.append(mapMode);

				result = mActivityStack.contains(stackValue.toString());
			}
		}

		return result;
	}

}
