package de.alrinor.refulog.presentation.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.SolarObjListAdapter;
import de.alrinor.refulog.utils.Constants;

/**
 * <h1>SolarObjListActivity</h1>
 *
 * <p>This class is the controller for the list views.</p>
 */
public class SolarObjListActivity extends SolarObjListMenuActivity {
    /****************************** Constants ***********************************************/
    private static final int OPAQUE_IMAGE_ALPHA = 255;
    private static final int FADE_IMAGE_ALPHA = 70;
    /****************************** Objects  ************************************************/
    /** UI objects. */
    protected ListView mListView;
    private EditText mSearchView;
    private LinearLayout mFooterView;
    private View mSearchBar;
    /** Objects. */
    private SuccessParsingReceiver mSuccessParsingReceiver;
    private FailedParsingReceiver mFailedParsingReceiver;
    private ConnectionFailedReceiver mConnectionReceiver;
    protected String mScreenTitle;
    /** User actions. */
    private enum UserAction {UA_NONE, UA_SEARCH, UA_MORE, UA_REFRESH};
    /** State flag. */
    private boolean mSearchFlag = true;
    private UserAction userAction = UserAction.UA_NONE;
    /** Store current position in the list for synchronous view drawing. */
    private int mCurrentPosition = 0;
    private int mOffset = 0;
    
    
    /****************************** Activity Lifecycle *********************************************/
    
    /**
     * Initialise the screen, the action listener for the list and search.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Check for available data.
        if (!Utility.isDataAvailable(this)) {
            // Android requires super.onCreate even on this early exit. No layout is set and the
            // view fields stay null, which is why onPause checks mSearchView for null.
            super.onCreate(savedInstanceState);
            return;
        }

        // Unwrap (if available) the bundle that contains the solar object type.
        Intent intent = getIntent();
        if (intent.hasExtra(Constants.BUNDLE_SO_TYPE)) {
            // Get solar object type from bundle and store it. (Type: SO_PV_PLANTS, ...)
            mScreenFlavour = Constants.SolarObjects.values()[intent.getIntExtra(Constants.BUNDLE_SO_TYPE, 0)];
            // The superclass onCreate reads the current type back from the manager into
            // mScreenFlavour, so the type must be stored there before super.onCreate runs. Without
            // the extra, the type the manager already holds is used.
            SolarObjectManager.instance().setCurrentSolarObject(mScreenFlavour);
        }
        
        // Hand over to super class.
        super.onCreate(savedInstanceState);
        
        // Set view.
        setContentView(R.layout.screen_solarobject_listview);
        
        // Set list title.
        setTitle(mScreenFlavour);
        
        // Define screen title, for analytics.
        mScreenTitle = mTitleTextView.getText().toString();
        
        // Show search button in action bar for plant lists only.
        if (Constants.SolarObjects.isPlant(mScreenFlavour)) {
            // Only plant lists get the search button.
            setTitleButton (true);
            mLeftTitleButton.setImageResource(R.drawable.screen_plantslist_search_button);
        }
        else {
            setTitleButton (false);
        }
        
        // Initialise layout objects.
        mListView = (ListView) findViewById(R.id.screen_solarobj_list_view);
        mSearchView = (EditText) findViewById(R.id.screen_solarobj_list_search_view);
        Button cancelButton = (Button) findViewById(R.id.screen_solarobj_list_search_bar_cancel_button);
        mSearchBar = findViewById(R.id.screen_solarobj_list_search_bar);
        mFooterView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.more_list_button, null);
        TextView footerText = (TextView) mFooterView.findViewById(R.id.screen_planterrors_listview_footer_text);
        String footerString = getResources().getString(R.string.screen_planterrors_listview_footer_text);
        SpannableString sstr = new SpannableString(footerString);
        sstr.setSpan(new UnderlineSpan(), 0, sstr.length(), 0);
        footerText.setText(sstr);
        
        // Set click listeners.
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get parent list id.
                int parentId = getParentId();
                // Marks the request as "More" so the count handler asks for the next page from
                // local data.
                userAction = UserAction.UA_MORE;
                // Get the list count for the current page.
                SolarObjectManager.instance().getListCount(mScreenFlavour, mParentType, parentId, mSearchView.getText().toString());
                // Show a loading dialog.
                Utility.showLoadingDialog(SolarObjListActivity.this, null);
            }
        });
        
        // Update/initialise 'More' button.
        updateMoreButton();
        
        // Attach adapter to list.
        SolarObjListAdapter solarObjListAdapter = new SolarObjListAdapter(this);
        mListView.setAdapter(solarObjListAdapter);
        
        // Set editor listener for soft keyboard.
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                String searchKey = mSearchView.getText().toString();
                // mSearchFlag lets only the first editor action of a key press start a search. A
                // key's down event is followed by its up event, which merely re-arms the flag
                // (below), so it does not send a second request. Empty text never searches.
                if (mSearchFlag && (actionId == EditorInfo.IME_ACTION_DONE
                                 || actionId == EditorInfo.IME_ACTION_GO
                                 || actionId == EditorInfo.IME_ACTION_SEARCH
                                 || actionId == EditorInfo.IME_ACTION_SEND
                                 || actionId == EditorInfo.IME_ACTION_NEXT
                                 || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && searchKey.length() > 0) {
                    // Set user action flag.
                    userAction = UserAction.UA_SEARCH;
                    // Reset search list cache.
                    SolarObjectManager.instance().clearCachedFilteredListProperties(mScreenFlavour);
                    // Get parent list id.
                    int parentId = getParentId();
                    // Get the list count for the current page.
                    SolarObjectManager.instance().getListCount(mScreenFlavour, mParentType, parentId, searchKey);
                    // Hide the keyboard.
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    // Show a loading dialog.
                    Utility.showLoadingDialog(SolarObjListActivity.this, null);
                    // Block the up event of the same key press.
                    mSearchFlag = event == null || event.getAction() != KeyEvent.ACTION_DOWN;
                    // Returning true consumes the action so the keyboard does not run its default
                    // behaviour.
                    return true;
                }
                else {
                    // Any editor action on empty text closes the search and restores the
                    // unfiltered list.
                    if (searchKey.length() <= 0) {
                        cancelSearch();
                        mSearchFlag = true;
                        userAction = UserAction.UA_NONE;
                    }
                    else if (!mSearchFlag) {
                        mSearchFlag = true;
                    }
                }
                return false;
            }
        });
        
        // Network search button.
        mLeftTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
        
        // Store scroll offset for synchronous view.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Position is stored only when scrolling stops. getTop() of the first child is
                // zero or negative when that row is partly scrolled off, so position 12 with
                // offset -30 is restored with row 12 shifted 30 pixels above the top.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    mCurrentPosition = view.getFirstVisiblePosition();
                    View itemView = view.getChildAt(0);
                    mOffset = (itemView == null) ? 0 : itemView.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) { }
        });
        
        // User action.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });
    }
    
    /**
     * Disables the android search dialog.
     */
    @Override
    public boolean onSearchRequested() {
        // Always returns true so the system search dialog never opens. The search key opens the
        // in-screen search bar unless it is already shown.
        if (mSearchBar.getVisibility() != View.VISIBLE) {
            searchAction();
        }
        return true;
    }
    
    
    /**
     * Backup the current entered key to the shares.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Receivers live only between onResume and onPause, so broadcasts that arrive while paused
        // are not handled.
        unRegisterReceiver();
        if (mSearchView != null) {
            String searchKey = mSearchView.getText().toString();
            // Only a non-empty key is stored; onResume restores it and reopens the search bar.
            if (searchKey.length() > 0) {
                SolarObjectManager.instance().setSearchText(mScreenFlavour, searchKey);
            }
        }
    }
    
    
    /**
     * Register the receiver.
     * Set cached search text, if it exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // New receiver instances are created on each resume. This relies on onPause having
        // unregistered the previous ones.
        registerReceivers();
        String searchKey = SolarObjectManager.instance().getSearchText(mScreenFlavour);
        // A stored search text reopens the search bar with that text. The list itself is not
        // re-queried here.
        if (searchKey != null) {
            mSearchView.setText(searchKey);
            if (mSearchBar.getVisibility() != View.VISIBLE) {
                searchAction();
            }
        }
        updateMoreButton();
        // A new adapter picks up data that changed while the screen was in the background; the
        // stored scroll position is reapplied after it.
        SolarObjListAdapter solarObjListAdapter = new SolarObjListAdapter(this);
        mListView.setAdapter(solarObjListAdapter);
        mListView.setSelectionFromTop(mCurrentPosition, mOffset);
    }
    
    
    /****************************** Menu Action ****************************************************/
    
    /**
     * Adds the custom refresh button to the option menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The item id is Menu.NONE (0), and it is ordered after the items added by the superclass.
        // onOptionsItemSelected treats any item with id 0 as refresh before the menu controller
        // sees it.
        MenuItem item = menu.add(0, Menu.NONE, menu.size()+1, R.string.menu_list_refreshLabel);
        item.setIcon(R.drawable.menu_list_refresh_icon);
        return true;
    }

    /**
     * Defines the action for the additional item in the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.NONE:
                // Show a loading dialog.
                Utility.showLoadingDialog(this, null);
                // Set user action flag.
                userAction = UserAction.UA_REFRESH;
                // Get parent list id.
                int parentId = getParentId();
                // Get the list count for the current page.
                SolarObjectManager.instance().getListCount(mScreenFlavour, mParentType, parentId, mSearchView.getText().toString());
                return true;
        }
        
        // Handle item selection with the super class.
        return super.onOptionsItemSelected(item);
    }
    
    
    /****************************** Receiver and receiving intents **********************************/
    
    /**
     * Intent receiver for handling successful data parsing and storing intents.
     *
     */
    private class SuccessParsingReceiver extends BroadcastReceiver{
        /**
         * Requests run in two steps. getListCount broadcasts the count intent, which triggers
         * getList here, and the resulting data intent redraws the list. userAction, set by whoever
         * started the request, decides the paging in both steps.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT)) {
                // A refresh re-fetched pages that were already listed, so the page counter is not
                // advanced for it.
                if (userAction.equals(UserAction.UA_REFRESH) == false) {
                    // Set page of search list if neccessary.
                    SolarObjectManager.instance().setListPage(mScreenFlavour, mSearchView.getText().length() > 0);
                }
                // Reset user action.
                userAction = UserAction.UA_NONE;
                // Update list view with new data.
                updateListView();
            }
            else if (intent.getAction().equals(ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT)) {
                // Get parent list id.
                int parentId = getParentId();
                // Only a "More" request sets loadLocalData.
                boolean loadLocalData       = userAction.equals(UserAction.UA_MORE);
                boolean searchServerAllData = userAction.equals(UserAction.UA_REFRESH);
                int pageSize;
                int pageNumber;
                if (searchServerAllData) {
                    // Get list size.
                    pageNumber = 0;
                    // Refresh reloads everything listed so far in one request: page 0 with a page
                    // size equal to the current list count. For example, 75 listed rows give page
                    // 0 of size 75.
                    pageSize = SolarObjectManager.instance().getActualListCount(mScreenFlavour);
                } else {
                    // Define list bundles for the SolarObjectManager.
                    pageNumber = SolarObjectManager.instance().getListedPage(mScreenFlavour, mSearchView.getText().length() > 0);
                    pageNumber++;
                    pageSize = Constants.PAGE_SIZE;
                }
                
                // Get list with the calculated id and page.
                SolarObjectManager.instance().getList(mScreenFlavour, mParentType, parentId, pageNumber, pageSize, mSearchView.getText().toString(), loadLocalData);
            }
        }
    }

    
    /**
     * Intent receiver for handling incorrect behaviour of the data storing functionality.
     *
     */
    private class FailedParsingReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both failure kinds restart from the count request on retry. userAction is not reset
            // here, so a retry repeats the paging of the original action.
            if (intent.getAction().equals(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT) || intent.getAction().equals(ManagerConstants.SOM_DATA_COUNT_FAILED_INTENT)) {
                // Hide the loading dialog.
                Utility.hideLoadingDialog(SolarObjListActivity.this);
                // Show error dialog.
                Utility.handleError(intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE),
                        intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME),
                        context,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    // Show a loading dialog.
                                    Utility.showLoadingDialog(SolarObjListActivity.this, null);
                                    // Get parent list id.
                                    int parentId = getParentId();
                                    // Get the list count for the current page.
                                    SolarObjectManager.instance().getListCount(mScreenFlavour, mParentType, parentId, mSearchView.getText().toString());
                                }
                            }
                        });
            }
        }
    }

    
    /**
     * Intent receiver to inform the presentation layer about occurred low-level errors.
     * 
     */
    private class ConnectionFailedReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same retry handling as for failed parsing: the retry restarts from the count request
            // with the unchanged userAction.
            if (intent.getAction().equals(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT)) {
                // Hide the loading dialog.
                Utility.hideLoadingDialog(SolarObjListActivity.this);
                // Show error dialog.
                Utility.handleError(intent.getExtras().getInt(Constants.ERROR_IDENTIFIER_CODE),
                        intent.getExtras().getString(Constants.ERROR_IDENTIFIER_NAME),
                        context,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    // Show a loading dialog.
                                    Utility.showLoadingDialog(SolarObjListActivity.this, null);
                                    // Get parent list id.
                                    int parentId = getParentId();
                                    // Get the list count for the current page.
                                    SolarObjectManager.instance().getListCount(mScreenFlavour, mParentType, parentId, mSearchView.getText().toString());
                                }
                            }
                        });
            }
        }
    }

    
    /**
     * Registers the receivers to get notified by the managers.
     */
    public void registerReceivers() {
        // Register broadcast receiver for successful parsings.
        mSuccessParsingReceiver = new SuccessParsingReceiver();
        mFailedParsingReceiver = new FailedParsingReceiver();
        mConnectionReceiver = new ConnectionFailedReceiver();
        IntentFilter intentSuccessFilter = new IntentFilter(ManagerConstants.SOM_DATA_SOURCE_SUCCESS_INTENT);
        intentSuccessFilter.addAction(ManagerConstants.SOM_DATA_COUNT_SUCCESS_INTENT);
        registerReceiver(mSuccessParsingReceiver, intentSuccessFilter);
        IntentFilter failedConnectionFilter = new IntentFilter(ManagerConstants.SOM_CONNECTION_FAILED_LIST_INTENT);
        registerReceiver(mConnectionReceiver, failedConnectionFilter);
        // Register broadcast receiver for failed parsings.
        IntentFilter intentFailedFilter = new IntentFilter(ManagerConstants.SOM_DATA_SOURCE_FAILED_INTENT);
        intentFailedFilter.addAction(ManagerConstants.SOM_DATA_COUNT_FAILED_INTENT);
        registerReceiver(mFailedParsingReceiver, intentFailedFilter);
    }
    
    
    /**
     * Unregisters all receivers.
     */
    public void unRegisterReceiver() {
        // Unregister the receiver for successfull parsings.
        if (mSuccessParsingReceiver != null) {
            unregisterReceiver(mSuccessParsingReceiver);
            // Setting the field to null lets the later checks in onStop skip it; unregistering a
            // receiver twice throws IllegalArgumentException.
            mSuccessParsingReceiver = null;
        }
        // Unregister the receiver for failed parsings.
        if (mFailedParsingReceiver != null) {
            unregisterReceiver(mFailedParsingReceiver);
            mFailedParsingReceiver = null;
        }
        // Unregister the receiver for failed connections.
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
    }
    
    /****************************** Subviews *******************************************************/
    
    /**
     * Update the list view objects.
     */
    public void updateMoreButton() {
        // The footer is shown while the actual list count is below the downloaded count. The
        // footer count check keeps it from being added twice, and removing an absent footer has no
        // effect.
        boolean moreFlag = SolarObjectManager.instance().getActualListCount(mScreenFlavour) < SolarObjectManager.instance().getDownloadedListCount(mScreenFlavour);
        if (moreFlag && mListView.getFooterViewsCount() == 0) {
            // Callers change the footer before attaching a new adapter, because older platform
            // versions reject addFooterView once an adapter is set.
            mListView.addFooterView(mFooterView);
            mFooterView.invalidate();
        } else if (!moreFlag) {
            mListView.removeFooterView(mFooterView);
        }
        mListView.invalidateViews();
    }
    
    
    /**
     * Reset the search bar, set the misc. objects to the non-search view.
     */
    public void cancelSearch() {
        hideSearchBar();
        // setText(null) leaves the field empty, so later requests run without a filter.
        mSearchView.setText(null);
        
        // Clear caches.
        SolarObjectManager.instance().clearCachedFilteredList(mScreenFlavour);
        SolarObjectManager.instance().resetSearchData();
        
        userAction = UserAction.UA_NONE;
        // Update list view.
        updateListView();
    }
    
    
    /**
     * Hides the search bar and remove the keyboard.
     */
    public void hideSearchBar()
    {
        mLeftTitleButton.setAlpha(OPAQUE_IMAGE_ALPHA);
        mSearchBar.setVisibility(View.GONE);
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        mLeftTitleButton.setEnabled(true);
    }
    
    
    /**
     * @category Requires search_bar layout.
     * Fade search button and activate search bar.
     */
    public void searchAction() {
        // The button stays disabled while the bar is open; hideSearchBar re-enables it.
        // FADE_IMAGE_ALPHA of 70 on the 0 to 255 scale shows it at about 27 percent opacity.
        mLeftTitleButton.setEnabled(false);
        mLeftTitleButton.setAlpha(FADE_IMAGE_ALPHA);
        mSearchBar.setVisibility(View.VISIBLE);
        mSearchView.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested after requestFocus because it attaches to the focused view.
        mgr.showSoftInput(mSearchView, 0);
    }
    
    
    /**
     * Update the contents of the list view.
     */
    public void updateListView() {
        // Update (if necessary) the "More" button.
        updateMoreButton();
        // Attach a new adapter with the current data.
        SolarObjListAdapter solarObjListAdapter = new SolarObjListAdapter(this);
        mListView.setAdapter(solarObjListAdapter);
        mListView.setVisibility(View.VISIBLE);
        // setAdapter resets the scroll position, so the stored position is reapplied afterwards.
        mListView.setSelectionFromTop(mCurrentPosition, mOffset);
        Utility.hideLoadingDialog(this);
    }
    

    /**
     * Sets the list title according to the list type.
     * 
     * @param solarObject
     *            solar object type of the current list
     */
    private void setTitle(Constants.SolarObjects solarObject) {
        // Both plant types share one title. Other types keep the layout's title text, which also
        // becomes mScreenTitle.
        switch (solarObject) {
        case SO_PV_PLANTS:
            mTitleTextView.setText(R.string.screen_plantslist_title);
            break;
        case SO_HEATING_PLANTS:
            mTitleTextView.setText(R.string.screen_plantslist_title);
            break;
        case SO_SUB_PLANTS:
            mTitleTextView.setText(R.string.screen_subplantlist_title);
            break;
        case SO_INVERTER:
            mTitleTextView.setText(R.string.screen_inverterlist_title);
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Helper method to get the parent id of the current solar object type.
     * 
     * @return parent id
     */
    private int getParentId() {
        // Stays 0 when the manager has no selected object for mParentType.
        int parentId = 0;
        SolarObject som = SolarObjectManager.instance().getSelectedSolarObject(mParentType);
        if (som != null) {
            parentId = som.getId();
        }
        return parentId;
    }
    
    /****************************** Life cycle *******************************************************/

    @Override
    protected void onStart() {
        super.onStart();
        // Publish analytics data.
        RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
    }

    @Override
    protected void onStop() {
        // Unregister the receiver for successful parsings.
        if (mSuccessParsingReceiver != null) {
            unregisterReceiver(mSuccessParsingReceiver);
            mSuccessParsingReceiver = null;
        }
        // Unregister the receiver for failed parsings.
        if (mFailedParsingReceiver != null) {
            unregisterReceiver(mFailedParsingReceiver);
            mFailedParsingReceiver = null;
        }
        // Unregister the receiver for failed connections.
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
        // Hide the loading dialog.
        Utility.hideLoadingDialog(this);
        // Deactivate the activity.
        super.onStop();
        // Publish analytics data.
        RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
    }
    
    /****************************** Logout ****************************************************/
    /**
     * Clears the search text before logging out.
     */
    @Override
    protected void logout() {
        // Cleared before super.logout so the following onPause finds empty text and stores no
        // search key.
        mSearchView.setText(null);
        super.logout();
    }

}
