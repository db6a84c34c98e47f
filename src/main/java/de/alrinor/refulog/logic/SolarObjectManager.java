/*
 * Keeps one shared instance that requests plant, heating plant, subplant and inverter lists,
 * counts and details through WSManager, and caches the parsed results per type in hashtables keyed
 * by getHashTableKeyForSolarObjectType. Each request method, once past any key check, unregisters
 * receivers still pending, registers fresh ones for the parser's success broadcast, the parser
 * failure broadcast and the web-service error broadcasts, records the request type and search and
 * append flags in fields, then calls WSManager. When a broadcast arrives, the receivers read those
 * same fields to choose the table to fill, unregister everything and send a ManagerConstants
 * intent for the screens. Because the type and flags are single fields, only the latest request is
 * tracked. Most readers take the filtered table entry when one exists and fall back to the
 * unfiltered one.
 */
package de.alrinor.refulog.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import de.alrinor.refulog.access.webService.managers.WSConstants;
import de.alrinor.refulog.access.webService.managers.WSManager;
import de.alrinor.refulog.access.webService.parsers.ParserConstants;
import de.alrinor.refulog.data.Errors;
import de.alrinor.refulog.data.Inverter;
import de.alrinor.refulog.data.PVPlantInfo;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.data.SolarObjectData;
import de.alrinor.refulog.data.SubPlant;
import de.alrinor.refulog.data.SubPlantsInfo;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * SolarObjectManager class to interact and get asynchronously data of common
 * solar object instances
 */
public class SolarObjectManager {

    // --------------------------------------------------------------------
    // DESCRIPTION
    // --------------------------------------------------------------------
    /**
     * SolarObjectManager class to get asynchronously data of common solar
     * object instances
     * <p/>
     * Use Hashtables to cache lists, counts, pages and selections of solar
     * objects, like pv plants, heating plants, subplants, and inverters.
     * Use this manager as proxy for: web-service and cache layer.
     */

    // --------------------------------------------------------------------
    // DECLARATIONS
    // --------------------------------------------------------------------

    private static SolarObjectManager sClassInstance;
    /**
     * Set by getList. When true, SuccessListReceiver adds the parsed page to the end of the cached
     * list instead of replacing the list. Only getList and resetSearchData change it.
     */
    private boolean mAppend;
    /**
     * True when the latest getList or getListCount had a non-empty filter. It decides whether
     * received lists and counts go into the filtered tables or the unfiltered ones.
     */
    private boolean mIsSearching;
    /**
     * Type of the request in flight. Receivers build the cache key from this field when a
     * broadcast arrives, not from the broadcast itself, so a new request changes where a pending
     * result is stored.
     */
    private Constants.SolarObjects mSolarObjType;
    /**
     * Each receiver field holds the instance registered by the most recent request. A new request
     * first unregisters those of an earlier one still pending, then replaces the references.
     * unregisterReceivers is the only place that clears them. A receiver no longer held in its
     * field ignores a broadcast that was already on its way to it.
     */
    private SuccessListCountReceiver mSuccessListCountReceiver = null;
    private FailedListCountReceiver mFailedListCountReceiver = null;
    private FailedListReceiver mFailedListReceiver = null;
    private SuccessListReceiver mSuccessListReceiver = null;
    private ListConnectionErrorReceiver mListConnectionErrorReceiver = null;
    private DetailsConnectionErrorReceiver mDetailsConnectionErrorReceiver = null;
    private SuccessDataObjectReceiver mSuccessDataObjectReceiver = null;
    private FailedDataObjectReceiver mFailedDataObjectReceiver = null;
    /**
     * Selected object per type key. setSelectedSolarObject only stores an object whose own type
     * matches the key, and SuccessDataObjectReceiver writes detail data into the selection for
     * mSolarObjType.
     */
    private Hashtable<String, SolarObject> mSelectedSolarObjectHashTable = null;
    /**
     * Unfiltered lists per type key, built page by page by getList and SuccessListReceiver. The
     * tables are created once in the constructor and never reassigned.
     */
    private Hashtable<String, ArrayList<SolarObject>> mListHashTable = null;
    /**
     * Filtered lists per type key. While an entry exists, readers use it in place of the
     * unfiltered list, even an empty one, so clearCachedFilteredList must run before the full list
     * shows again.
     */
    private Hashtable<String, ArrayList<SolarObject>> mFilteredListHashTable = null;
    /**
     * Page counters. setListPage stores 0 for a missing entry and adds 1 after that, and
     * getListedPage reports -1 when no entry exists.
     */
    private Hashtable<String, Integer> mListPageHashTable = null;
    private Hashtable<String, Integer> mFilteredListPageHashTable = null;
    /**
     * Totals reported by the web service, stored by SuccessListCountReceiver. They can differ from
     * the number of items held in the list tables.
     */
    private Hashtable<String, Integer> mListCountHashTable = null;
    private Hashtable<String, Integer> mFilteredListCountHashTable = null;
    /**
     * Search text per type key, written by setSearchText and removed together with the filtered
     * list state.
     */
    private Hashtable<String, String> mSearchTextHashTable = null;
    /**
     * Starts as PV plants, and clearAllCachedListsAndSelections sets it back to that.
     */
    private Constants.SolarObjects mCurrentSolarObject = Constants.SolarObjects.SO_PV_PLANTS;
    /**
     * Only stored and returned here. No method of this class reads it itself.
     */
    private Constants.SolarObjects mParentSolarObject = null;

    /**
     * Only set and returned here. The class itself never computes or reads it.
     */
    private int mInvertersCount = 0;            //Helps identify whether a plant has inverters or not

    // --------------------------------------------------------------------
    // INIT
    // --------------------------------------------------------------------

    /**
     * Default constructor
     */
    private SolarObjectManager() {

        // Each check always passes on a fresh instance because the fields start as null. Since no
        // other code reassigns the tables, later methods call get, put and remove on them without
        // null checks.
        if (mListHashTable == null) {
            mListHashTable = new Hashtable<>();
        }

        if (mFilteredListHashTable == null) {
            mFilteredListHashTable = new Hashtable<>();
        }

        if (mListCountHashTable == null) {
            mListCountHashTable = new Hashtable<>();
        }

        if (mFilteredListCountHashTable == null) {
            mFilteredListCountHashTable = new Hashtable<>();
        }

        if (mSelectedSolarObjectHashTable == null) {
            mSelectedSolarObjectHashTable = new Hashtable<>();
        }

        if (mListPageHashTable == null) {
            mListPageHashTable = new Hashtable<>();
        }

        if (mFilteredListPageHashTable == null) {
            mFilteredListPageHashTable = new Hashtable<>();
        }

        if (mSearchTextHashTable == null) {
            mSearchTextHashTable = new Hashtable<>();
        }
    }

    /**
     * Creates the instance on the first call and returns the same object after that, so all
     * caches, flags and receiver fields are shared by every caller in the process.
     */
    public static SolarObjectManager instance() {
        if (sClassInstance == null)
            sClassInstance = new SolarObjectManager();
        return sClassInstance;
    }

    /**
     * Lets a caller test for the instance without creating one as a side effect of instance().
     */
    public static boolean instanceExists() {
        return (sClassInstance != null);
    }
    // -------------------------------------------------------------------
    // PUBLIC API
    // --------------------------------------------------------------------

    public int getInvertersCount() {
        return mInvertersCount;
    }

    public void setInvertersCount(int invertersCount) {
        this.mInvertersCount = invertersCount;
    }

    public Constants.SolarObjects getCurrentSolarObject() {
        return mCurrentSolarObject;
    }

    public void setCurrentSolarObject(Constants.SolarObjects currentSolarObject) {
        this.mCurrentSolarObject = currentSolarObject;
    }

    public Constants.SolarObjects getParentSolarObject() {
        return mParentSolarObject;
    }

    public void setParentSolarObject(Constants.SolarObjects parentSolarObject) {
        this.mParentSolarObject = parentSolarObject;
    }

    /**
     * Reset search data in the SolarObjectManager class
     */
    public void resetSearchData() {
        // Only the two flags are cleared. Cached filtered lists, counts, pages and search text
        // stay, so getSolarObjectsList still returns a filtered list until clearCachedFilteredList
        // removes it.
        mIsSearching = false;
        mAppend = false;
    }

    /**
     * Get an arraylist of solar objects for a specific type from cache
     * If no filtered solar object list is found return the actual solar object
     * list found in cache, otherwise return the filtered solar object list
     *
     * @param solarObjectType   Type of the solar object to be retrieved
     * @return ArrayList<SolarObject>   A list of solar objects
     */
    public ArrayList<SolarObject> getSolarObjectsList(Constants.SolarObjects solarObjectType) {
        // Returns the cached list object itself. Appends by SuccessListReceiver show up in a list
        // a caller already holds, while a non-append result puts a new list in the table and
        // leaves the caller's old reference unchanged.
        ArrayList<SolarObject> result = null;

        String key = getHashTableKeyForSolarObjectType(solarObjectType);

        if (key == null) {
            return result;
            // no solar object type found
        }

        // Example: after getList with filter "abc", the filtered table holds a list, and that list
        // is returned here even after resetSearchData, until the filtered entry is removed.
        if (mFilteredListHashTable.get(key) != null) {

            // found the filtered solar object list in cache for the input solar object type
            result = mFilteredListHashTable.get(key);
        } else {

            // found the actual solar object list in cache for the input solar object type
            result = mListHashTable.get(key);
        }

        return result;
    }

    /**
     * Get the current page of a specific solar object type
     *
     * @param solarObjectType   The type of the solar object
     * @param pageList          If true get the page of the filtered solar object list, and
     *                          if false get the page of the actual solar object list
     * @return int             page number corresponds to the solar object type
     */
    public int getListedPage(Constants.SolarObjects solarObjectType, boolean pageList) {
        // Returns -1 for an unknown type or a missing counter. Because setListPage stores 0 on its
        // first call, -1 means no page was recorded yet and 0 means the first page was.
        String key = getHashTableKeyForSolarObjectType(solarObjectType);

        if (key == null){
            return -1;
            // no page number found
        }

        // pageList true reads the filtered counter table and false reads the unfiltered one,
        // matching the meaning of the same flag in setListPage.
        if (pageList) {
            if (mFilteredListPageHashTable.get(key) == null){
                return -1;
                //  page number not found in cache for the filtered solar object type
            }

            return mFilteredListPageHashTable.get(key);
            // get the last cached page of the filtered solar object type
        } else {
            if (mListPageHashTable.get(key) == null){
                return -1;
            }

            return mListPageHashTable.get(key);
            // get the last cached page of the solar object type
        }
    }

    /**
     * Request the number of solar objects of a specific type from the web service
     *
     * @param solarObjectType                   Request solar object type
     * @param parentType                        Request parent solar object type
     * @param parentId                          Request parent solar object id
     * @param filter                            Request filter text
     */
    public void getListCount(Constants.SolarObjects solarObjectType,
                             Constants.SolarObjects parentType,
                             int parentId,
                             String filter) {
        // Unregistering first lets the fields be overwritten. Without it, the previous request's
        // receivers would stay registered with the application context while ignoring every
        // broadcast.
        unregisterReceivers();
        // listen for web service connection error
        mListConnectionErrorReceiver = new ListConnectionErrorReceiver();
        // One receiver covers both connection errors and response errors, and
        // ListConnectionErrorReceiver tells them apart by action.
        IntentFilter listFilter = new IntentFilter(WSConstants.WS_CONNECTION_ERROR_INTENT);
        listFilter.addAction(WSConstants.WS_RESPONSE_ERROR_INTENT);
        RefulogApplication.getAppContext().registerReceiver(mListConnectionErrorReceiver,
                listFilter);

        // listen for parsing fail broadcast
        mFailedListCountReceiver = new FailedListCountReceiver();
        // The parser failure action is the same for counts, lists and details. Only the failure
        // receiver registered by the latest request acts on it.
        RefulogApplication.getAppContext().registerReceiver(mFailedListCountReceiver,
                new IntentFilter(
                ParserConstants.PARSER_PARSING_FAILED));

        //listen for plants count parsing
        mSuccessListCountReceiver = new SuccessListCountReceiver();
        RefulogApplication.getAppContext().registerReceiver(
                mSuccessListCountReceiver,
                new IntentFilter(ParserConstants.PARSER_PARSE_OBJECT_COUNT_SUCCESS));
        // Type and search mode are set before the WSManager call, so the count receiver sees this
        // request's values when the result arrives.
        mIsSearching = false;
        mSolarObjType = solarObjectType;

        // A null or empty filter means an unfiltered count. A filter of only spaces is non-empty,
        // so it still sets mIsSearching and is sent trimmed to an empty string. Example: "  abc "
        // is sent as "abc".
        if (filter != null && filter.length() > 0) {
            mIsSearching = true;
            filter = filter.trim();
        }

        // Credentials come from the current user on each call. getUser() is dereferenced directly,
        // so a user must be present.
        String userId = UserManager.instance().getUser().getUserName();
        String password = UserManager.instance().getUser().getPassword();

        // PV and heating plants use their own count endpoints with no parent. Other types pass the
        // parent type as the enum and the parent id.
        if (Constants.SolarObjects.isPVPlant(solarObjectType)) {
            WSManager.instance().getPlantsCount(userId, password, filter);
        } else if (Constants.SolarObjects.isHeatingPlant(solarObjectType)) {
            WSManager.instance().getHeatingPlantsCount(userId, password, filter);
        } else {
            WSManager.instance().getSolarObjectCount(solarObjectType, parentType,
                    parentId, userId, password, filter);
        }
    }

    /**
     * Requests one page of a type's list. The key check comes first, so an unknown type returns
     * before any receiver or flag is touched.
     */
    public void getList(Constants.SolarObjects solarObjectType,
                        Constants.SolarObjects parentType,
                        int parentId,
                        int page,
                        int pageSize,
                        String filter,
                        boolean append) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);

        if (key == null) {

            // no solar object type found
            return;
        }

        // Flags are overwritten for each call, so a page requested without a filter after a search
        // goes to the unfiltered list.
        mIsSearching = false;
        mAppend = append;
        mSolarObjType = solarObjectType;

        if (filter != null && filter.length() > 0) {

            mIsSearching = true;
            filter = filter.trim();

            // Creating an empty list here gives SuccessListReceiver a list to append to in append
            // mode. It also makes getSolarObjectsList return this empty filtered list while the
            // search is in flight.
            if (mFilteredListHashTable.get(key) == null) {

                // no filtered solar object list found in hashtable, create and store it
                ArrayList<SolarObject> items = new ArrayList<SolarObject>();
                mFilteredListHashTable.put(key, items);
            }
        } else {

            // Same placeholder for the unfiltered table, so the first appended page has a list to
            // extend.
            if (mListHashTable.get(key) == null) {

                // no actual solar object list found in hashtable, create and store it
                ArrayList<SolarObject> items = new ArrayList<SolarObject>();
                mListHashTable.put(key, items);
            }
        }

        // Clears the previous request's receivers before the fields are replaced, as in
        // getListCount.
        unregisterReceivers();
        // listen for web service connection error
        mListConnectionErrorReceiver = new ListConnectionErrorReceiver();
        IntentFilter listFilter = new IntentFilter(WSConstants.WS_CONNECTION_ERROR_INTENT);
        listFilter.addAction(WSConstants.WS_RESPONSE_ERROR_INTENT);
        RefulogApplication.getAppContext().registerReceiver(mListConnectionErrorReceiver,
                listFilter);

        // listen for parsing fail broadcast
        mFailedListReceiver = new FailedListReceiver();
        RefulogApplication.getAppContext().registerReceiver(mFailedListReceiver,
                new IntentFilter(ParserConstants.PARSER_PARSING_FAILED));

        // listen for data source success broadcast
        String dataSourceBroadcast = null;
        // Maps the type to the success action the parser sends for that list. SuccessListReceiver
        // accepts any of the four list actions, but only the one registered here reaches it.
        switch (solarObjectType) {
            case SO_PV_PLANTS:
                dataSourceBroadcast = ParserConstants.PARSER_PARSE_PLANTS_SUCCESS;
                break;
            case SO_HEATING_PLANTS:
                dataSourceBroadcast = ParserConstants.PARSER_PARSE_HEATING_PLANTS_SUCCESS;
                break;
            case SO_SUB_PLANTS:
                dataSourceBroadcast = ParserConstants.PARSER_PARSE_SUBPLANTS_SUCCESS;
                break;
            case SO_INVERTER:
                dataSourceBroadcast = ParserConstants.PARSER_PARSE_INVERTERS_SUCCESS;
                break;

        }

        mSuccessListReceiver = new SuccessListReceiver();
        RefulogApplication.getAppContext().registerReceiver(mSuccessListReceiver,
                new IntentFilter(dataSourceBroadcast));

        // Credentials are read again for each request, with the same precondition on getUser() as
        // in getListCount.
        String userId = UserManager.instance().getUser().getUserName();
        String password = UserManager.instance().getUser().getPassword();

        if (Constants.SolarObjects.isPVPlant(solarObjectType)) {
            WSManager.instance().getPlants(userId, password, page,
                    pageSize, filter);
        } else if (Constants.SolarObjects.isHeatingPlant(solarObjectType)) {
            WSManager.instance().getHeatingPlants(userId, password,
                    page, pageSize, filter);
        } else {
            // For subplants and inverters, the parent type is turned into its string before the
            // call. Example: parent SO_PV_PLANTS is sent as "plant".
            WSManager.instance().getSolarObject(solarObjectType,
                    getStringFromSolarObjectType(parentType),
                    parentId, userId, password, page, pageSize, filter);
        }

    }

    /**
     * Advances the counter rather than setting it: a missing entry becomes 0, then 1, 2 and so on.
     * Callers must call it once per fetched page to keep it in step with the pages requested.
     */
    public void setListPage(Constants.SolarObjects solarObjectType, boolean pageList) {
        String key = getHashTableKeyForSolarObjectType(solarObjectType);

        if (key == null) {

            // no solar object type found
            return;
        }

        if (pageList) {

            // increase the fetch page number of the filtered solar object type
            int page = 0;
            if (mFilteredListPageHashTable.get(key) != null) {
                page = mFilteredListPageHashTable.get(key) + 1;
            }
            mFilteredListPageHashTable.put(key, page);
        } else {

            // increase the fetch page number of the solar object type
            int page = 0;
            if (mListPageHashTable.get(key) != null) {
                page = mListPageHashTable.get(key) + 1;
            }
            mListPageHashTable.put(key, page);
        }
    }

    /**
     * Clears the unfiltered page counters of every type. Filtered counters, lists and counts are
     * left as they are.
     */
    public void clearPageHashTable() {
        mListPageHashTable.clear();
    }

    /**
     * Returns null for an unknown type or when no search text is stored.
     */
    public String getSearchText(Constants.SolarObjects solarObjectType) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null) {

            // no solar object type found
            return null;
        }

        // return found solar object search by text
        return mSearchTextHashTable.get(key);
    }

    public void setSearchText(Constants.SolarObjects solarObjectType, String searchText) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null) {

            // no solar object type found
            return;
        }

        // A null text removes the entry, so getSearchText returns null afterwards. An empty string
        // is stored as given.
        if (searchText == null) {

            // remove the search text of the solar object type
            mSearchTextHashTable.remove(key);
        } else {

            // save the new the search text
            mSearchTextHashTable.put(key, searchText);
        }
    }

    /**
     * Removes the filtered list, count, page counter and search text of one type. Readers then
     * fall back to the unfiltered list and count, which stay untouched.
     */
    public void clearCachedFilteredList(Constants.SolarObjects solarObjectType) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);

        if (key == null) {

            // no solar object type found
            return;
        }

        mFilteredListHashTable.remove(key);
        mFilteredListCountHashTable.remove(key);
        mFilteredListPageHashTable.remove(key);
        mSearchTextHashTable.remove(key);
    }

    /**
     * Only the filtered page counter is removed. The filtered list, count and search text stay,
     * and the next setListPage with pageList true starts again at 0.
     */
    public void clearCachedFilteredListProperties(Constants.SolarObjects solarObjectType) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null) {

            // no solar object type found
            return;
        }
        mFilteredListPageHashTable.remove(key);
    }

    /**
     * Clears unfiltered state, then filtered state, then the selection for all four types.
     * Receivers, flags, the parent type and the inverter count are not touched.
     */
    public void clearAllCachedListsAndSelections() {
        clearCachedList(Constants.SolarObjects.SO_PV_PLANTS);
        clearCachedList(Constants.SolarObjects.SO_HEATING_PLANTS);
        clearCachedList(Constants.SolarObjects.SO_SUB_PLANTS);
        clearCachedList(Constants.SolarObjects.SO_INVERTER);

        clearCachedFilteredList(Constants.SolarObjects.SO_PV_PLANTS);
        clearCachedFilteredList(Constants.SolarObjects.SO_HEATING_PLANTS);
        clearCachedFilteredList(Constants.SolarObjects.SO_SUB_PLANTS);
        clearCachedFilteredList(Constants.SolarObjects.SO_INVERTER);

        setSelectedSolarObject(null, Constants.SolarObjects.SO_PV_PLANTS);
        setSelectedSolarObject(null, Constants.SolarObjects.SO_HEATING_PLANTS);
        setSelectedSolarObject(null, Constants.SolarObjects.SO_SUB_PLANTS);
        setSelectedSolarObject(null, Constants.SolarObjects.SO_INVERTER);

        mCurrentSolarObject = Constants.SolarObjects.SO_PV_PLANTS;
    }

    /**
     * Removes the unfiltered list, count and page counter of one type. Filtered state and the
     * selection stay.
     */
    public void clearCachedList(Constants.SolarObjects solarObjectType) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);

        if (key == null) {

            // no solar object type found
            return;
        }
        mListHashTable.remove(key);
        mListCountHashTable.remove(key);
        mListPageHashTable.remove(key);
    }

    /**
     * Requests details of one object by id. SuccessDataObjectReceiver writes the result into the
     * object selected for this type, so the selection must be set with setSelectedSolarObject
     * first; otherwise the data is dropped and the success broadcast still goes out.
     */
    public void getData(Constants.SolarObjects solarObjectType, int id) {
        String dataSuccessBroadcast = null;

        unregisterReceivers();
        mDetailsConnectionErrorReceiver = new DetailsConnectionErrorReceiver();
        IntentFilter detailsFilter = new IntentFilter(WSConstants.WS_CONNECTION_ERROR_INTENT);
        detailsFilter.addAction(WSConstants.WS_RESPONSE_ERROR_INTENT);
        RefulogApplication.getAppContext().registerReceiver(
                mDetailsConnectionErrorReceiver, detailsFilter);

        mFailedDataObjectReceiver = new FailedDataObjectReceiver();
        RefulogApplication.getAppContext().registerReceiver(
                mFailedDataObjectReceiver,
                new IntentFilter(ParserConstants.PARSER_PARSING_FAILED));

        // Maps the type to the detail success action the parser sends for that type.
        switch (solarObjectType) {
            case SO_PV_PLANTS:
                dataSuccessBroadcast = ParserConstants.PARSER_PARSE_PLANT_DATA_SUCCESS;
                break;
            case SO_HEATING_PLANTS:
                dataSuccessBroadcast = ParserConstants.PARSER_PARSE_HEATING_PLANT_DATA_SUCCESS;
                break;
            case SO_SUB_PLANTS:
                dataSuccessBroadcast = ParserConstants.PARSER_PARSE_SUBPLANT_DATA_SUCCESS;
                break;
            case SO_INVERTER:
                dataSuccessBroadcast = ParserConstants.PARSER_PARSE_INVERTER_DATA_SUCCESS;
                break;
        }

        mSuccessDataObjectReceiver = new SuccessDataObjectReceiver();
        RefulogApplication.getAppContext().registerReceiver(
                mSuccessDataObjectReceiver,
                new IntentFilter(dataSuccessBroadcast));

        // The type is stored before the request so the data receiver looks up the right selection.
        mSolarObjType = solarObjectType;
        WSManager.instance().getSolarObjectData(solarObjectType, id,
                UserManager.instance().getUser().getUserName(),
                UserManager.instance().getUser().getPassword());
    }

    // The number of actual objects available in the arraylist
    public int getActualListCount(Constants.SolarObjects solarObjectType) {
        // Counts items held locally. An existing filtered list wins even when empty. Example:
        // during a search the filtered placeholder is empty while 20 unfiltered items are cached,
        // so the result is 0.
        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null){
            return 0;
        }

        if (mFilteredListHashTable.get(key) != null){
            return mFilteredListHashTable.get(key).size();
        }

        if (mListHashTable.get(key) != null){
            return mListHashTable.get(key).size();
        }

        return 0;
    }

    // The number of objects reported by the webservice, not necessarily the ones found in the arraylist
    public int getDownloadedListCount(Constants.SolarObjects solarObjectType) {
        // Total reported by the server, read separately from the lists. If getList created a
        // filtered list but no filtered count was stored yet, this returns the unfiltered count.
        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null){
            return 0;
        }

        if (mFilteredListCountHashTable.get(key) != null){
            return mFilteredListCountHashTable.get(key);
        }

        if (mListCountHashTable.get(key) != null){
            return mListCountHashTable.get(key);
        }

        return 0;
    }

    public SolarObject getSelectedSolarObject(Constants.SolarObjects solarObjectType) {

        // Returns null for an unknown type or when nothing is selected for it.
        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null) {

            // no solar object type found
            return null;
        }

        // return found selected solar object
        return mSelectedSolarObjectHashTable.get(key);
    }

    public void setSelectedSolarObject(SolarObject selectedSolarObject, Constants.SolarObjects solarObjectType) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null) {

            // no solar object type found
            return;
        }

        // Passing null clears the selection for the type. clearAllCachedListsAndSelections uses
        // this to drop every selection.
        if (selectedSolarObject == null) {

            // remove the selected solar object of the solar object type
            mSelectedSolarObjectHashTable.remove(key);
        } else {

            // Keeps, for example, a SubPlant from being stored under the inverter key. A heating
            // plant passed with SO_PV_PLANTS is also rejected, because getSolarObjectType reports
            // it as SO_HEATING_PLANTS. A mismatch leaves the previous selection in place.
            if (getSolarObjectType(selectedSolarObject) != solarObjectType) {

                // type of the solar object and the key don't match
                return;
            }

            // save the new selected solar object
            mSelectedSolarObjectHashTable.put(key, selectedSolarObject);
        }
    }

    /**
     * Indexes into the filtered list first. If that list is missing or the index is outside it,
     * the unfiltered list is tried. Example: 3 filtered items, 10 unfiltered items and index 5
     * return unfiltered item 5.
     */
    public SolarObject getSolarObject(Constants.SolarObjects solarObjectType, int index) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null) {

            // no solar object type found
            return null;
        }

        ArrayList<SolarObject> objects = mFilteredListHashTable.get(key);
        if (objects != null) {

            if (index >= 0 && index < objects.size()) {
                return objects.get(index);
            }
        }

        objects = mListHashTable.get(key);
        if (objects != null) {

            if (index >= 0 && index < objects.size()) {
                return objects.get(index);
            }
        }

        return null;
    }

    /**
     * Searches a single list: the filtered one if present, else the unfiltered one, with no
     * fallback between them. The first item with a matching id is returned.
     */
    public SolarObject getSolarObjectById(Constants.SolarObjects solarObjectType,
                                          int solarObjectId) {

        String key = getHashTableKeyForSolarObjectType(solarObjectType);
        if (key == null) {

            // no solar object type found
            return null;
        }

        ArrayList<SolarObject> objects = mFilteredListHashTable.get(key);

        if(objects == null){

            objects = mListHashTable.get(key);
        }

        if (objects == null) {

            // no solar object list cached for this type
            return null;
        }

        for (SolarObject item : objects) {

            if (item.getId() == solarObjectId){
                return item;
            }
        }

        return null;
    }

    /**
     * Decides which level lies below an object. A PV plant with subplants yields subplants, and
     * one with only inverters yields inverters. A subplant with inverters yields inverters.
     * Heating plants, inverters, null and zero counts yield null. getInfo() is cast to PVPlantInfo
     * or SubPlantsInfo, so the info object must be of that class.
     */
    public Constants.SolarObjects getChild(SolarObject parent) {

        if (parent == null) {

            // no parent solar object found
            return null;
        }

        if (parent instanceof Plant && ((Plant) parent).getPlantType().equals(Plant.PlantType.PV_PLANT)) {
            PVPlantInfo info = (PVPlantInfo) parent.getInfo();
            if (info.getNoOfSubplants() > 0) {
                return Constants.SolarObjects.SO_SUB_PLANTS;
            } else if (info.getNrInverters() > 0) {
                return Constants.SolarObjects.SO_INVERTER;
            }
        } else if (parent instanceof SubPlant) {
            SubPlantsInfo info = (SubPlantsInfo) parent.getInfo();
            if (info.getNrInverters() > 0) {
                return Constants.SolarObjects.SO_INVERTER;
            }
        }

        return null;
    }

    /**
     * Walks down the hierarchy from parent and clears all cached state for each child type, then
     * follows that level's selection to find the next type. Example: a PV plant with subplants and
     * a selected subplant with inverters clears subplant state, then inverter state, then stops.
     * The parent's own list and selection are kept.
     */
    public void clearSubListsAndSelection(SolarObject parent) {

        if (parent == null) {

            // no parent solar object found
            return;
        }

        Constants.SolarObjects child = getChild(parent);
        while (child != null) {

            String key = getHashTableKeyForSolarObjectType(child);
            if (key == null) {

                // no child solar object type found
                continue;
            }
            // remove the actual solar object list of the current child
            mListHashTable.remove(key);
            mListCountHashTable.remove(key);

            // remove the filtered solar object list of the current child
            mFilteredListHashTable.remove(key);
            mFilteredListCountHashTable.remove(key);
            mFilteredListPageHashTable.remove(key);

            // remove the fetch page number of the solar object list and the search text
            mListPageHashTable.remove(key);
            mSearchTextHashTable.remove(key);

            // remove the selected solar object of the current child
            SolarObject selectedObject = mSelectedSolarObjectHashTable.get(key);
            // The next type comes from the selection being removed. With no selection at this
            // level, getChild(null) returns null and the walk ends here.
            child = getChild(selectedObject);
            if (selectedObject != null) {
                mSelectedSolarObjectHashTable.remove(key);
            }
        }
    }

    /**
     * A PV plant returns its own symbol. A subplant or inverter uses the cached PV plant with its
     * plant id, looked up with getSolarObjectById, so the result is null when that plant is not in
     * the searched list. Heating plants have no case and return null.
     */
    public String getCurrencySymbol(SolarObject solarObject) {

        if (solarObject == null) {

            // no solar object found
            return null;
        }

        Constants.SolarObjects solarObjectType = getSolarObjectType(solarObject);
        if (solarObjectType == null) {

            // no valid solar object type found
            return null;
        }

        String currencySymbol = null;
        Plant plant = null;

        switch (solarObjectType) {
            case SO_PV_PLANTS:
                // solar object is a pv plant, use currency symbol of the pv plant
                currencySymbol = ((Plant) solarObject).getCurrencySymbol();
                break;
            case SO_SUB_PLANTS:

                // solar object is a sub plant, use the currency symbol of the parent plant
                plant = (Plant) getSolarObjectById(Constants.SolarObjects.SO_PV_PLANTS,
                        ((SubPlant) solarObject).getPlantId());
                if (plant != null) {

                    currencySymbol = plant.getCurrencySymbol();
                }
                break;
            case SO_INVERTER:

                // solar object is a inverter, use the currency symbol of the parent plant
                plant = (Plant) getSolarObjectById(Constants.SolarObjects.SO_PV_PLANTS,
                        ((Inverter) solarObject).getPlantId());
                if (plant != null) {

                    currencySymbol = plant.getCurrencySymbol();
                }
                break;
        }

        return currencySymbol;
    }

    public Constants.SolarObjects getSolarObjectType(SolarObject solarObject) {

        if (solarObject == null) {

            // no solar object found
            return null;
        }

        // Any Plant whose type is not HEATING_PLANT is reported as a PV plant. Classes other than
        // Plant, SubPlant and Inverter give null.
        if (solarObject instanceof Plant) {

            // solar object is a plant
            if (((Plant) solarObject).getPlantType().equals(Plant.PlantType.HEATING_PLANT)) {

                // solar object is heating plant
                return Constants.SolarObjects.SO_HEATING_PLANTS;
            } else {

                // solar object is pv plant
                return Constants.SolarObjects.SO_PV_PLANTS;
            }
        } else if (solarObject instanceof SubPlant) {

            // solar object is a sub plant
            return Constants.SolarObjects.SO_SUB_PLANTS;
        } else if (solarObject instanceof Inverter) {

            // solar object is a inverter
            return Constants.SolarObjects.SO_INVERTER;
        }

        return null;
    }

    /**
     * The count lives on the object itself, not in the manager's tables.
     */
    public void setSolarObjectErrorsCount(SolarObject solarObject, int count) {
        if (solarObject == null) {

            // no solar object found
            return;
        }

        solarObject.setErrorsCount(count);
    }

    /**
     * Returns the stored count, which need not match the number of loaded error entries counted by
     * getActualSolarObjectErrorsCount.
     */
    public int getSolarObjectErrorsCount(SolarObject solarObject) {

        if (solarObject == null) {

            // no solar object found
            return 0;
        }

        return solarObject.getErrorsCount();
    }

    /**
     * Counts the error entries loaded on the object. It is 0 when the list is null or when the
     * object is null.
     */
    public int getActualSolarObjectErrorsCount(SolarObject solarObject) {

        if (solarObject == null) {

            // no solar object found
            return 0;
        }

        if (solarObject.getErrors() == null) {

            // no errors in cache
            return 0;
        }

        return solarObject.getErrors().size();
    }

    public Errors getSolarObjectError(SolarObject solarObject, int index) {

        if (solarObject == null) {

            // no solar object found
            return null;
        }

        if (solarObject.getErrors() == null) {

            // no errors in cache
            return null;
        }

        // An index outside the loaded entries gives null instead of an exception.
        if (index >= 0 && index < solarObject.getErrors().size()) {

            return solarObject.getErrors().get(index);
        }

        return null;
    }

    /**
     * Empties the loaded error list in place. The stored error count is not changed.
     */
    public void clearCachedErrors(SolarObject solarObject) {
        if (solarObject == null) {

            // no solar object found
            return;
        }

        if (solarObject.getErrors() == null) {

            // no errors in cache
            return;
        }

        solarObject.getErrors().clear();
    }

    /**
     * Gives the position within the list returned by getSolarObjectsList, filtered if present, so
     * it lines up with getSolarObject while that list holds the id. Returns -1 when no list or no
     * match exists.
     */
    public int getSolarObjectIndexById(int id, Constants.SolarObjects solarObjectType) {

        int index = 0;

        if (getSolarObjectsList(solarObjectType) == null){
            return -1;
        }
        for (SolarObject item : getSolarObjectsList(solarObjectType)) {
            if (item.getId() == id) {
                return index;
            }
            index += 1;
        }

        return -1;
    }

    //Returns a stringified version of the object type

    public String getStringFromSolarObjectType(Constants.SolarObjects itemtype){
        // The returned strings serve as the suffix of cache keys and as the parent type sent by
        // getList, so changing one changes both.
        if (itemtype == null){
            return null;
        }

        switch(itemtype){
            case SO_PV_PLANTS:
                return "plant";

            case SO_HEATING_PLANTS:
                return "heatingplant";

            case SO_SUB_PLANTS:
                return "subplant";

            case SO_INVERTER:
                return "inverter";

            default:
                return null;
        }
    }


    // --------------------------------------------------------------------
    // PRIVATE API
    // --------------------------------------------------------------------
    private String getHashTableKeyForSolarObjectType(Constants.SolarObjects solarObjectType) {
        // Callers treat a null key as an unknown type and return null, 0, -1 or nothing. The
        // receivers forward their broadcast without caching.
        if (solarObjectType == null) {

            // no valid solar object type found
            return null;
        }

        String hashTableKey = null;
        // Key example: SO_SUB_PLANTS gives "de.alrinor.refulog.logic.SolarObjectManager.subplant".
        // A type without a string in getStringFromSolarObjectType gets no key, so it can never be
        // cached, selected or paged.
        String classPrefix = this.getClass().getName(); // returns the SolarObjectManager class

        String itemTypeStr = getStringFromSolarObjectType(solarObjectType);
        if (classPrefix == null || itemTypeStr == null) {

            return hashTableKey;
        } else {

            hashTableKey = new StringBuilder(classPrefix)
                    .append(".")
                    .append(itemTypeStr).toString();
        }

        return hashTableKey;
    }

    /**
     * For types that Constants.SolarObjects.isPlant accepts, the result comes from the two counts
     * passed in: exactly one plant in total, as 1+0 or 0+1. Example: 1 PV plant and 1 heating
     * plant give false. Other types use the local list size from getActualListCount.
     */
    public boolean isOnlyOneSolarObject(int pvPlantCount, int heatingPlantCount,
                                        Constants.SolarObjects currentSolarObj) {
        boolean isCountEqualToOne = false;

        if (Constants.SolarObjects.isPlant(currentSolarObj)) {
            if (pvPlantCount == 1 && heatingPlantCount == 0 ||
                    pvPlantCount == 0 && heatingPlantCount == 1) {
                isCountEqualToOne = true;
            }
        } else {
            if (getActualListCount(currentSolarObj) == 1) {
                isCountEqualToOne = true;
            }
        }

        return isCountEqualToOne;
    }

    // --------------------------------------------------------------------
    // RECEIVERS
    // --------------------------------------------------------------------

    private class SuccessListCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mSuccessListCountReceiver) {
                return;
            }

            // On a matching action, all receivers of the request are unregistered first, so the
            // failure and error receivers registered with this one stop responding.
            if (intent.getAction().equals(
                    ParserConstants.PARSER_PARSE_OBJECT_COUNT_SUCCESS)) {

                unregisterReceivers();

                Intent broadcast = new Intent(ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT);
                // The count is the first element of the integer list extra. It goes into the
                // filtered or the unfiltered count table according to mIsSearching. Without the
                // extra, nothing is cached but the success broadcast is still sent.
                if(intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)){
                    String key = getHashTableKeyForSolarObjectType(mSolarObjType);// PV Plant, Heating Plant, Inverter or Subplant
                    if (key == null) {

                        // no valid key found in cache
                        RefulogApplication.getAppContext().sendBroadcast(broadcast);
                        return;
                    }
                    ArrayList<Integer> countArray = intent.getIntegerArrayListExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                    int count = countArray.get(0);

                    if (mIsSearching) {
                        mFilteredListCountHashTable.put(key, count);
                    } else {
                        mListCountHashTable.put(key, count);
                    }

                }

                // The type returns to SO_PV_PLANTS after each handled count, including when no
                // extra was present. The null-key path returns before this reset.
                mSolarObjType = Constants.SolarObjects.SO_PV_PLANTS;
                RefulogApplication.getAppContext().sendBroadcast(broadcast);
            }
        }
    }

    private class FailedListCountReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (this != mFailedListCountReceiver) {
                return;
            }

            // The parser's error code, when present, is copied into ERROR_IDENTIFIER_CODE of the
            // outgoing failure intent. Otherwise the intent is sent without a code.
            if (intent.getAction().equals(ParserConstants.PARSER_PARSING_FAILED)) {

                unregisterReceivers();

                Intent broadcast = new Intent(ManagerConstants.SOM_DATA_COUNT_FAILED_INTENT);

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {
                    int errorCode = intent.getExtras().getInt(
                            ParserConstants.PARSER_MESSAGE_IDENTIFIER);
                    broadcast.putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode);
                }

                RefulogApplication.getAppContext().sendBroadcast(broadcast);
            }
        }
    }

    private class SuccessListReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (this != mSuccessListReceiver) {
                return;
            }
            // Only the action registered by getList can arrive here, and the receiver unregisters
            // everything as soon as it matches.
            if (intent.getAction().equals(ParserConstants.PARSER_PARSE_PLANTS_SUCCESS) ||
                    intent.getAction().equals(ParserConstants.PARSER_PARSE_HEATING_PLANTS_SUCCESS) ||
                    intent.getAction().equals(ParserConstants.PARSER_PARSE_SUBPLANTS_SUCCESS) ||
                    intent.getAction().equals(ParserConstants.PARSER_PARSE_INVERTERS_SUCCESS)) {

                unregisterReceivers();

                Intent broadcast = new Intent(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT);
                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER) ||
                        intent.hasExtra(ParserConstants.PARSER_PARSE_SUBPLANTS_SUCCESS) ||
                        intent.hasExtra(ParserConstants.PARSER_PARSE_HEATING_PLANT_DATA_SUCCESS) ||
                        intent.hasExtra(ParserConstants.PARSER_PARSE_INVERTERS_SUCCESS)) {

                    String key = getHashTableKeyForSolarObjectType(mSolarObjType);
                    if (key == null) {

                        // no valid key found in cache
                        RefulogApplication.getAppContext().sendBroadcast(broadcast);
                        return;
                    }

                    // The parsed page is stored according to the flags from getList. Example:
                    // searching with append extends the filtered list, and searching without
                    // append replaces it with the received list object.
                    ArrayList<SolarObject> items = intent.getParcelableArrayListExtra(
                            ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                    if (mIsSearching) {

                        if (mAppend) {
                            // Append relies on the list that getList placed in the table before
                            // the request.
                            mFilteredListHashTable.get(key).addAll(items);
                        } else {
                            mFilteredListHashTable.put(key, items);
                        }
                    } else {

                        if (mAppend) {
                            mListHashTable.get(key).addAll(items);
                        } else {
                            mListHashTable.put(key, items);
                        }
                    }
                }

                RefulogApplication.getAppContext().sendBroadcast(broadcast);
            }
        }
    }

    private class FailedListReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (this != mFailedListReceiver) {
                return;
            }

            if (intent.getAction().equals(ParserConstants.PARSER_PARSING_FAILED)) {

                // List parse failures produce SOM_DATA_SOURCE_FAILED_INTENT, which keeps them
                // apart from the count failure intent sent by FailedListCountReceiver.
                unregisterReceivers();

                Intent broadcast = new Intent(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT);

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {
                    int errorCode = intent.getExtras().getInt(
                            ParserConstants.PARSER_MESSAGE_IDENTIFIER);
                    broadcast.putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode);
                }

                RefulogApplication.getAppContext().sendBroadcast(broadcast);
            }
        }
    }

    private class SuccessDataObjectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mSuccessDataObjectReceiver) {
                return;
            }
            if (intent.getAction().equals(ParserConstants.PARSER_PARSE_PLANT_DATA_SUCCESS) ||
                    intent.getAction().equals(ParserConstants.PARSER_PARSE_HEATING_PLANT_DATA_SUCCESS) ||
                    intent.getAction().equals(ParserConstants.PARSER_PARSE_SUBPLANT_DATA_SUCCESS) ||
                    intent.getAction().equals(ParserConstants.PARSER_PARSE_INVERTER_DATA_SUCCESS)) {

                unregisterReceivers();

                Intent broadcast = new Intent(ManagerConstants.SOM_DATA_DATA_SOURCE_SUCCESS_INTENT);

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {

                    String key = getHashTableKeyForSolarObjectType(mSolarObjType);
                    if (key == null) {

                        // no valid key found in cache
                        RefulogApplication.getAppContext().sendBroadcast(broadcast);
                        return;
                    }

                    // Details are attached to the current selection of the request type, not to an
                    // object looked up by id.
                    SolarObject selectedObject = getSelectedSolarObject(mSolarObjType);

                    ArrayList<SolarObjectData> items =
                            intent.getParcelableArrayListExtra(
                                    ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                    // Each branch stores the first data item. A Plant covers both PV and heating
                    // plants, and a selection of any other class gets nothing.
                    if (selectedObject instanceof Plant) {

                        selectedObject.setData(items.get(0));
                    }else if (selectedObject instanceof SubPlant) {

                        selectedObject.setData(items.get(0));
                    }else if (selectedObject instanceof Inverter) {

                        selectedObject.setData(items.get(0));
                    }
                }

                RefulogApplication.getAppContext().sendBroadcast(broadcast);
            }
        }
    }

    private class FailedDataObjectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mFailedDataObjectReceiver) {
                return;
            }

            if (intent.getAction().equals(ParserConstants.PARSER_PARSING_FAILED)) {

                unregisterReceivers();

                // Detail parse failures produce their own failed intent, with the parser's code
                // copied over when present.
                Intent broadcast = new Intent(ManagerConstants.SOM_DATA_DATA_SOURCE_FAILED_INTENT);

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {
                    int errorCode = intent.getExtras().getInt(
                            ParserConstants.PARSER_MESSAGE_IDENTIFIER);
                    broadcast.putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode);
                }

                RefulogApplication.getAppContext().sendBroadcast(broadcast);
            }
        }
    }

    private class ListConnectionErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mListConnectionErrorReceiver) {
                return;
            }

            // Only an intent with an error code is handled. Without one, this request's receivers
            // stay registered and keep waiting.
            if (intent.hasExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE)) {

                unregisterReceivers();

                int errorCode = intent.getExtras().getInt(
                        WSConstants.WS_MESSAGE_IDENTIFIER_CODE);
                String errorName = intent.getExtras().getString(
                        WSConstants.WS_MESSAGE_IDENTIFIER_NAME);

                // Response errors forward the code and, when present, the error name. Connection
                // errors forward the code only. Both send SOM_CONNECTION_FAILED_LIST_INTENT, which
                // serves count and list requests alike.
                if (intent.getAction().equals(
                        WSConstants.WS_RESPONSE_ERROR_INTENT)) {

                    Intent broadcast = new Intent(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT);
                    broadcast.putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode);

                    if (errorName != null) {
                        broadcast.putExtra(Constants.ERROR_IDENTIFIER_NAME, errorName);
                    }

                    RefulogApplication.getAppContext().sendBroadcast(broadcast);
                }

                if (intent.getAction().equals(WSConstants.WS_CONNECTION_ERROR_INTENT)) {

                    Intent broadcast = new Intent(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT);
                    broadcast.putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode);

                    RefulogApplication.getAppContext().sendBroadcast(broadcast);
                }
            }
        }
    }

    private class DetailsConnectionErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mDetailsConnectionErrorReceiver) {
                return;
            }

            // Same handling as the list error receiver, but registered by getData, so it reports
            // through SOM_CONNECTION_FAILED_DETAILS_INTENT.
            if (intent.hasExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE)) {

                unregisterReceivers();

                int errorCode = intent.getExtras().getInt(
                        WSConstants.WS_MESSAGE_IDENTIFIER_CODE);
                String errorName = intent.getExtras().getString(
                        WSConstants.WS_MESSAGE_IDENTIFIER_NAME);

                if (intent.getAction().equals(
                        WSConstants.WS_RESPONSE_ERROR_INTENT)) {

                    Intent broadcast = new Intent(ManagerConstants.SOM_CONNECTION_FAILED_DETAILS_INTENT);
                    broadcast.putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode);

                    if (errorName != null) {
                        broadcast.putExtra(Constants.ERROR_IDENTIFIER_NAME, errorName);
                    }

                    RefulogApplication.getAppContext().sendBroadcast(broadcast);
                }

                if (intent.getAction().equals(
                        WSConstants.WS_CONNECTION_ERROR_INTENT)) {

                    Intent broadcast = new Intent(ManagerConstants.SOM_CONNECTION_FAILED_DETAILS_INTENT);
                    broadcast.putExtra(Constants.ERROR_IDENTIFIER_CODE, errorCode);

                    RefulogApplication.getAppContext().sendBroadcast(broadcast);
                }
            }
        }
    }

    /**
     * Unregisters every receiver field that is set and then nulls it. Nulling makes late
     * broadcasts fail the identity check in each receiver. It also keeps the same instance from
     * being unregistered twice, which Context.unregisterReceiver rejects with
     * IllegalArgumentException.
     */
    private void unregisterReceivers() {

        Context context = RefulogApplication.getAppContext();

        if (mSuccessListCountReceiver != null) {
            context.unregisterReceiver(mSuccessListCountReceiver);
            mSuccessListCountReceiver = null;
        }

        if (mFailedListCountReceiver != null) {
            context.unregisterReceiver(mFailedListCountReceiver);
            mFailedListCountReceiver = null;
        }

        if (mSuccessListReceiver != null) {
            context.unregisterReceiver(mSuccessListReceiver);
            mSuccessListReceiver = null;
        }

        if (mFailedListReceiver != null) {
            context.unregisterReceiver(mFailedListReceiver);
            mFailedListReceiver = null;
        }

        if (mSuccessDataObjectReceiver != null) {
            context.unregisterReceiver(mSuccessDataObjectReceiver);
            mSuccessDataObjectReceiver = null;
        }

        if (mFailedDataObjectReceiver != null) {
            context.unregisterReceiver(mFailedDataObjectReceiver);
            mFailedDataObjectReceiver = null;
        }

        if (mListConnectionErrorReceiver != null) {
            context.unregisterReceiver(mListConnectionErrorReceiver);
            mListConnectionErrorReceiver = null;
        }

        if (mDetailsConnectionErrorReceiver != null) {
            context.unregisterReceiver(mDetailsConnectionErrorReceiver);
            mDetailsConnectionErrorReceiver = null;
        }
    }
}

// --------------------------------------------------------------------
// END
// --------------------------------------------------------------------
