/*
 * Shows a paged list of errors for the solar object selected for this screen's flavour. Data flows
 * in two network steps: a tap on the footer or the refresh button asks ErrorsManager for the error
 * count, the count broadcast decides which slice to request, and the errors broadcast appends or
 * replaces the cached list before the list view is rebuilt. The count first seen after the cache
 * is empty is kept in SolarObjectManager and serves as the baseline for paging. A disabled footer
 * marks a pending request. Receivers live from onCreate or onStart until onStop, so replies that
 * arrive while stopped are lost and resent on restart.
 */
package de.alrinor.refulog.presentation.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Errors;
import de.alrinor.refulog.logic.ErrorsManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.presentation.components.SolarObjErrorAdapter;
import de.alrinor.refulog.utils.Constants;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A class which displays a screen containing solar objects error list.
 */
public class SolarObjErrorsActivity extends SolarObjDetailsMenuActivity {

    /**
     * TextView displayed in footer view.
     */
    private TextView mFooterTextView;

    /**
     * Footer view which is attached to list view.
     */
    private View mFooterView;

    /**
     * List view where errors are displayed.
     */
    private ListView mListView;

    /**
     * Broadcast receiver for catching success received error number notifications.
     */
    private SuccessNumberReceiver mSuccessNumberReceiver = null;

    /**
     * Broadcast receiver for catching failed received error number notifications.
     */
    private FailedNumberReceiver mFailedNumberReceiver = null;

    /**
     * Broadcast receiver for catching success received errors notifications.
     */
    private SuccessErrorsReceiver mSuccessErrorsReceiver = null;

    /**
     * Broadcast receiver for catching failed received errors notifications.
     */
    private FailedErrorsReceiver mFailedErrorsReceiver = null;

    /**
     * Broadcast receiver for catching connections failure notifications.
     */
    private ConnectionFailedReceiver mConnectionReceiver = null;

    /**
     * Current user action.
     */
    private UserAction userAction = UserAction.UA_NONE;

    /**
     * User actions which decide how received errors are requested and shown.
     */
    private enum UserAction {
        /**
         * No pending action, so a count reply alone requests nothing further.
         */
        UA_NONE,
        /**
         * The next page is appended after the cached errors.
         */
        UA_MORE,
        /**
         * The cached errors are reloaded from index 0 and then replace the old ones.
         */
        UA_REFRESH
    }

    /**
     * Number of errors for current solar object.
     */
    private int mErrorsNumber;

    /**
     * Current position.
     */
    private int mCurrentPosition = 0;

    /**
     * Offset needed to restore position.
     */
    private int mOffset = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_solarobjerrors_listview);

        // Without a selected object the method returns before any view is wired, so mListView and
        // mFooterTextView stay null; onResume and onRestart check for this.
        if (SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour) == null) {
            return;
        }

        mLeftTitleButton.setImageResource(R.drawable.refresh_button);
        setTitleButton(true);
        setTitle(mScreenFlavour);
        // Read back after setTitle so the analytics calls in onStart and onStop use the shown
        // label.
        mScreenTitle = mTitleTextView.getText().toString();

        mListView = (ListView)findViewById(R.id.screen_planterrors_listview);
        mListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only the idle state is recorded, so fling positions are skipped; the index and
                // the pixel top of the first visible row let placeErrorsInList and onResume scroll
                // back exactly.
                if (scrollState == SCROLL_STATE_IDLE) {
                    mCurrentPosition = view.getFirstVisiblePosition();
                    View v = view.getChildAt(0);
                    // An empty list has no child, so the offset falls back to 0.
                    mOffset = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The footer is inflated once and reused; placeErrorsInList adds or removes this same view
        // depending on whether errors remain.
        mFooterView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.more_list_button, null);
        mFooterTextView = (TextView)mFooterView.findViewById(R.id.screen_planterrors_listview_footer_text);
        String errorsFooterText = getResources().getString(R.string.screen_planterrors_listview_footer_text);
        SpannableString spannableFooterText = new SpannableString(errorsFooterText);
        spannableFooterText.setSpan(new UnderlineSpan(), 0, spannableFooterText.length(), 0);
        mFooterTextView.setText(spannableFooterText);
        mFooterView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                ListView.LayoutParams.MATCH_PARENT));
        // The receivers must exist before the first request below, or its reply would be missed;
        // onStart calls this again, which the null checks turn into a no-op.
        registerReceivers();
        mFooterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paging always starts with a fresh count, because the reply handler computes the
                // next slice from the count.
                userAction = UserAction.UA_MORE;
                getErrorsCount();
            }
        });
        if (SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getErrors() != null) {
            placeErrorsInList(mListView, this);
        }
        else {
            // With nothing cached the first load goes through the same path as "more": the stored
            // count is 0, so the count reply sets it, nothing is skipped and the first page starts
            // at index 0.
            mFooterTextView.performClick();
        }
        mLeftTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh empties the manager's list and zeroes the stored count before asking
                // again, so the count reply sets it anew. The cached errors remain until new ones
                // arrive.
                userAction = UserAction.UA_REFRESH;
                ErrorsManager.instance().clearErrorsList();
                SolarObjectManager.instance().setSolarObjectErrorsCount(SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour), 0);
                getErrorsCount();
            }
        });
    }


    /**
     * Get received errors number.
     */
    private void getErrorsCount() {
        // The footer is disabled until a success or failure receiver re-enables it; this blocks
        // double taps and tells onRestart a request was in flight.
        Utility.showLoadingDialog(this, null);
        mFooterTextView.setEnabled(false);
        ErrorsManager.instance().getSolarObjectErrorsCount(mScreenFlavour, SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getId());
    }


    /**
     * Get errors for defined solar object, beginning at defined point and number to get.
     * @param from      Starting point from where to get the next errors.
     * @param limitTo   Number of errors to get.
     */
    private void getNextErrors(int from, int limitTo) {
        // The device's language code, such as "de", is sent with every page request.
        String language = Locale.getDefault().getLanguage();
        ErrorsManager.instance().getSolarObjectErrors(mScreenFlavour,
                SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getId(), from, limitTo, language);
    }


    /**
     * Setup a list adapter for the list view and show it. The footer button is updated, too.
     * @param listView      the list view to populate.
     * @param ctx           context object.
     */
    private void placeErrorsInList(ListView listView, Context ctx) {
        SolarObjErrorAdapter adp = new SolarObjErrorAdapter(ctx, SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour));
        // The footer is changed before setAdapter, which older Android versions require for
        // addFooterView; the count checks keep it from being added twice or removed when absent.
        if (showNextErrorsButton() && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(mFooterView);
        }
        else if (!showNextErrorsButton() && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(mFooterView);
        }
        // A new adapter resets scrolling, so the saved position is applied right after.
        listView.setAdapter(adp);
        listView.setSelectionFromTop(mCurrentPosition, mOffset);
    }


    /**
     * Register broadcast receivers for errors manager notifications.
     */
    private void registerReceivers() {
        // Each receiver is created only when its field is null, so repeated calls never register
        // one twice; onStop nulls the fields so the next onStart registers them anew.
        if (mSuccessNumberReceiver == null) {
            mSuccessNumberReceiver = new SuccessNumberReceiver();
            registerReceiver(mSuccessNumberReceiver, new IntentFilter(ManagerConstants.EM_PARSING_NUMBER_SUCCESS_INTENT));
        }

        if (mConnectionReceiver == null) {
            mConnectionReceiver = new ConnectionFailedReceiver();
            registerReceiver(mConnectionReceiver, new IntentFilter(ManagerConstants.EM_CONNECTION_FAILED_INTENT));
        }

        if (mFailedNumberReceiver == null) {
            mFailedNumberReceiver = new FailedNumberReceiver();
            registerReceiver(mFailedNumberReceiver, new IntentFilter(ManagerConstants.EM_PARSING_NUMBER_FAILED_INTENT));
        }

        if (mSuccessErrorsReceiver == null) {
            mSuccessErrorsReceiver = new SuccessErrorsReceiver();
            registerReceiver(mSuccessErrorsReceiver, new IntentFilter(ManagerConstants.EM_PARSING_ERRORS_SUCCESS_INTENT));
        }

        if (mFailedErrorsReceiver == null) {
            mFailedErrorsReceiver = new FailedErrorsReceiver();
            registerReceiver(mFailedErrorsReceiver, new IntentFilter(ManagerConstants.EM_PARSING_ERRORS_FAILED_INTENT));
        }
    }


    /**
     * Get the button state decision whether display next errors button or not.
     * @return true if the button is to be shown, false otherwise.
     */
    private boolean showNextErrorsButton() {
        // Null cached errors count as 0.
        int cachedErrors = 0;

        if (SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getErrors() != null) {
            cachedErrors = SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getErrors().size();
        }

        int storedErrorsCount = SolarObjectManager.instance().getSolarObjectErrorsCount(SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour));
        // mErrorsNumber cancels out, so this equals the stored count minus the cached size; for
        // example, a stored 45 with 20 cached leaves 25 and the footer shows, while 45 with 45
        // cached hides it.
        int remaining = mErrorsNumber - cachedErrors - (mErrorsNumber - storedErrorsCount);

        return remaining > 0;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Returning to the screen restores the last idle scroll position. There is no list when
        // onCreate found no selected solar object.
        if (mListView != null) {
            // onResume also runs on first start, when the position is still 0 and 0.
            mListView.setSelectionFromTop(mCurrentPosition, mOffset);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop removed the receivers, so a request still running then has lost its reply and is
        // sent again. The footer is disabled while one runs.
        if (mFooterTextView != null && !mFooterTextView.isEnabled()) {
            // The request is resent without resetting userAction, so the pending "more" or
            // "refresh" goes on as before.
            getErrorsCount();
        }
    }


    @Override
    protected void onStart() {
        // Registration comes before super.onStart and before any reply can come in.
        registerReceivers();
        super.onStart();

        RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STARTED);
    }


    @Override
    protected void onStop() {
        if (mSuccessNumberReceiver != null) {
            unregisterReceiver(mSuccessNumberReceiver);
            mSuccessNumberReceiver = null;
        }

        if (mFailedNumberReceiver != null) {
            unregisterReceiver(mFailedNumberReceiver);
            mFailedNumberReceiver = null;
        }

        if (mSuccessErrorsReceiver != null) {
            unregisterReceiver(mSuccessErrorsReceiver);
            mSuccessErrorsReceiver = null;
        }

        if (mFailedErrorsReceiver != null) {
            unregisterReceiver(mFailedErrorsReceiver);
            mFailedErrorsReceiver = null;
        }

        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }

        // The dialog is hidden because the unregistered receivers can no longer close it.
        Utility.hideLoadingDialog(this);
        super.onStop();

        RefulogApplication.publishAnalytics(mScreenTitle, RefulogApplication.ANALYTICS_CATEGORY_SCREEN, RefulogApplication.ANALYTICS_ACTION_STOPPED);
    }


    /**
     * Set the title text to respective label.
     * @param solarObjectType   type of solar object.
     */
    private void setTitle(final Constants.SolarObjects solarObjectType) {
        // A null flavour, or one that matches no case below, leaves the title text as the layout
        // defines it.
        if (solarObjectType == null) {
            return;
        }
        switch (solarObjectType) {
            case SO_PV_PLANTS:
                mTitleTextView.setText(R.string.screen_planterrors_title);
                break;
            case SO_HEATING_PLANTS:
                mTitleTextView.setText(R.string.screen_heating_plant_errors_title);
                break;
            case SO_SUB_PLANTS:
                mTitleTextView.setText(R.string.screen_subplanterrors_title);
                break;
            case SO_INVERTER:
                mTitleTextView.setText(R.string.screen_invertererrors_title);
                break;
        }
    }


    /**
     * Handle a received errors number and request the next errors depending on the current user action.
     */
    private void activityDidReceivedErrors() {
        // The latest count from the manager; it is kept even when the stored baseline below is
        // left unchanged.
        mErrorsNumber = ErrorsManager.instance().getErrorsNumber();
        int storedErrorsCount = SolarObjectManager.instance().getSolarObjectErrorsCount(SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour));

        // Only an empty baseline is overwritten, so later counts never move it; the gap between a
        // newer count and the baseline is treated as skipped errors when paging.
        if (storedErrorsCount == 0) {
            SolarObjectManager.instance().setSolarObjectErrorsCount(SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour), mErrorsNumber);
        }

        int savedlength = 0;
        // The cached list is read before any clearing, so its size describes what the screen
        // showed.
        ArrayList<Errors> errorsCopyInSolarObject = SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getErrors();

        if (errorsCopyInSolarObject != null) {
            savedlength = errorsCopyInSolarObject.size();
        }

        if (userAction.equals(UserAction.UA_REFRESH)) {
            // A refresh that finds zero errors needs no errors request, so this branch ends the
            // action itself.
            if (mErrorsNumber == 0) {
                // No errors are left: the cached ones go, and the screen is ready for the next
                // action.
                SolarObjectManager.instance().clearCachedErrors(SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour));
                if (errorsCopyInSolarObject != null) {
                    placeErrorsInList(mListView, this);
                }
                userAction = UserAction.UA_NONE;
                mFooterTextView.setEnabled(true);
                Utility.hideLoadingDialog(this);
            }
            else {
                // A refresh reloads as many errors as were cached, keeping the scroll position
                // valid, or one page if none were cached; for example, 30 cached asks for 30 from
                // index 0.
                getNextErrors(0, (savedlength > 0 ? savedlength : Constants.PAGE_SIZE));
            }
        }
        else if(userAction.equals(UserAction.UA_MORE)) {
            // Errors counted beyond the stored baseline; for example, a count of 50 over a
            // baseline of 45 gives 5, so the next page starts 5 further on.
            int skippedErrorsCount = (mErrorsNumber - SolarObjectManager.instance().getSolarObjectErrorsCount(SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour)));
            // With 50 counted, 20 cached and 5 skipped, 25 remain, and the request starts at index
            // 25.
            int remaining = mErrorsNumber - savedlength - skippedErrorsCount;

            // The last page asks only for what is left, so the request never reaches past the
            // count.
            if (remaining < Constants.PAGE_SIZE) {
                getNextErrors(savedlength + skippedErrorsCount, remaining);
            }
            else {
                getNextErrors(savedlength + skippedErrorsCount, Constants.PAGE_SIZE);
            }
        }
    }


    /**
     * Broadcast receiver to catch successful number parsed broadcasts.
     */
    private class SuccessNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each receiver checks its action again even though its filter already admits only
            // that action.
            if (intent.getAction().equals(ManagerConstants.EM_PARSING_NUMBER_SUCCESS_INTENT)) {
                activityDidReceivedErrors();
            }
        }
    }


    /**
     * Broadcast receiver to catch failure number parsed broadcasts.
     */
    private class FailedNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ManagerConstants.EM_PARSING_NUMBER_FAILED_INTENT)) {
                // The count is reset, but the stored baseline and userAction are kept so a retry
                // resumes the same action.
                mErrorsNumber = 0;
                Utility.hideLoadingDialog(SolarObjErrorsActivity.this);
                mFooterTextView.setEnabled(true);
                Bundle b = intent.getExtras();
                // The failure broadcast must carry extras; a null bundle would throw here.
                int errorCode = b.getInt(Constants.ERROR_IDENTIFIER_CODE);
                String errorDescription = b.getString(Constants.ERROR_IDENTIFIER_NAME);
                Utility.handleError(errorCode, errorDescription, context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the negative button retries, and it asks for the count again, so
                        // the whole count-then-errors sequence repeats.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            Utility.showLoadingDialog(SolarObjErrorsActivity.this, null);
                            ErrorsManager.instance().getSolarObjectErrorsCount(mScreenFlavour, SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getId());
                        }
                    }
                });
            }
        }
    }


    /**
     * Broadcast receiver to catch successful errors parsed broadcasts.
     */
    private class SuccessErrorsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ManagerConstants.EM_PARSING_ERRORS_SUCCESS_INTENT)) {
                // A refresh replaces the cache: old errors are dropped only now, after new ones
                // have arrived, so a failed refresh keeps the old list on screen.
                if (userAction.equals(UserAction.UA_REFRESH)) {
                    SolarObjectManager.instance().clearCachedErrors(SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour));
                }
                // Outside a refresh the received page is appended to the cache that the adapter
                // reads.
                SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).addErrors(ErrorsManager.instance().getReceivedErrors());
                placeErrorsInList(mListView, context);
                userAction = UserAction.UA_NONE;
                mFooterTextView.setEnabled(true);
            }

            // The dialog is hidden for any broadcast this receiver gets, even one whose action
            // does not match.
            Utility.hideLoadingDialog(SolarObjErrorsActivity.this);
        }
    }


    /**
     * Broadcast receiver to catch failure errors parsed broadcasts.
     */
    private class FailedErrorsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ManagerConstants.EM_PARSING_ERRORS_FAILED_INTENT)) {
                Utility.hideLoadingDialog(SolarObjErrorsActivity.this);
                // userAction is left unchanged, so a retry from the dialog continues the same
                // paging or refresh step.
                mFooterTextView.setEnabled(true);
                Bundle b = intent.getExtras();
                int errorCode = b.getInt(Constants.ERROR_IDENTIFIER_CODE);
                String errorDescription = b.getString(Constants.ERROR_IDENTIFIER_NAME);
                Utility.handleError(errorCode, errorDescription, context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            Utility.showLoadingDialog(SolarObjErrorsActivity.this, null);
                            // As with a failed count, the retry restarts at the count request
                            // rather than at the failed errors request.
                            ErrorsManager.instance().getSolarObjectErrorsCount(mScreenFlavour, SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getId());
                        }
                    }
                });
            }
        }
    }


    /**
     * Broadcast receiver for catching connection failures received broadcasts.
     */
    private class ConnectionFailedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ManagerConstants.EM_CONNECTION_FAILED_INTENT)) {
                Utility.hideLoadingDialog(SolarObjErrorsActivity.this);
                mFooterTextView.setEnabled(true);

                Bundle b = intent.getExtras();
                int errorCode = b.getInt(Constants.ERROR_IDENTIFIER_CODE);
                String errorDescription = b.getString(Constants.ERROR_IDENTIFIER_NAME);
                DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            Utility.showLoadingDialog(SolarObjErrorsActivity.this, null);
                            ErrorsManager.instance().getSolarObjectErrorsCount(mScreenFlavour, SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getId());
                        }
                    }
                };
                // Cached errors are redrawn before the dialog so the screen stays filled, and the
                // footer is recalculated.
                if (SolarObjectManager.instance().getSelectedSolarObject(mScreenFlavour).getErrors() != null) {
                    placeErrorsInList(mListView, SolarObjErrorsActivity.this);
                }
                // Unlike the parsing failures, this receiver builds its retry listener first and
                // shows the dialog last.
                Utility.handleError(errorCode, errorDescription, context, l);
            }
        }
    }
}
