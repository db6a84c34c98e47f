/*
 * Turns the web service's broadcast replies about an object's errors into results the screens can
 * read. A caller starts getSolarObjectErrorsCount or getSolarObjectErrors, waits for an EM_*
 * broadcast and only then reads getErrorsNumber or getReceivedErrors. Each request kind keeps its
 * own three receivers in fields: one for parser success, one for parser failure and one for web
 * service errors. The inner receiver classes share these fields and the two result fields with the
 * outer singleton. Credentials come from the current UserManager user on every request.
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
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;

import java.util.ArrayList;

/**
 * Singleton that asks the web service for an object's error count or a page of its errors and
 * passes each result on as one of the EM_* broadcasts. Every request registers its own receivers,
 * after dropping those of an earlier request of the same kind, and the first reply that matches
 * unregisters the receivers of its kind, so a pending request of the other kind keeps its own. A
 * receiver no longer held in its field ignores a broadcast that was already on its way to it.
 */
public class ErrorsManager extends Object {

    /**
     * Created on the first instance() call and returned by every later one.
     */
    private static ErrorsManager sClassInstance;

    /**
     * mConnectivityReceiver, mNumberReceiver and mFailedNumberReceiver belong to the count
     * request. They are set together by getSolarObjectErrorsCount and cleared together by
     * unregisterReceivers(true).
     */
    private ConnectivityFailedReceiver mConnectivityReceiver = null;
    /**
     * mErrorsConnectivityReceiver, mErrorsReceiver and mErrorsFailedReceiver do the same for the
     * errors page request, set by getSolarObjectErrors and cleared by unregisterReceivers(false).
     * Two connectivity fields of the same class let a web service error tell which request it
     * ends.
     */
    private ConnectivityFailedReceiver mErrorsConnectivityReceiver = null;
    private ErrorsNumberReceiver mNumberReceiver = null;
    private FailedErrorsNumberReceiver mFailedNumberReceiver = null;
    private ErrorsReceiver mErrorsReceiver = null;
    private FailedErrorsReceiver mErrorsFailedReceiver = null;

    /**
     * The total number of errors
     */
    private int mErrorsNumber = 0;

    /**
     * Holds the list from the last successful page reply, or null before one arrives. Each page
     * replaces the list rather than adding to it.
     */
    private ArrayList<Errors> mReceivedErrors;

    public static ErrorsManager instance() {
        if (sClassInstance == null)
            sClassInstance = new ErrorsManager();

        return sClassInstance;
    }

    /**
     * Holds the value from the last count reply, or 0 before one arrives and after
     * clearErrorsList.
     */
    public int getErrorsNumber() {
        return mErrorsNumber;
    }

    /**
     * Returns the held list itself, not a copy, so clearErrorsList also empties a list that
     * callers already hold.
     */
    public ArrayList<Errors> getReceivedErrors() {
        return mReceivedErrors;
    }

    /**
     * Keeps the same list object, now empty, so a null list stays null.
     */
    public void clearErrorsList() {
        if (mReceivedErrors != null)
            mReceivedErrors.clear();

        mErrorsNumber = 0;
    }

    public void getSolarObjectErrorsCount(Constants.SolarObjects objType, int objID) {
        // The earlier count receivers are dropped first, so only the newest count request can
        // deliver a result. A reply already queued for an older receiver fails that receiver's
        // identity check.
        unregisterReceivers(true);
        mConnectivityReceiver = new ConnectivityFailedReceiver();
        mNumberReceiver = new ErrorsNumberReceiver();
        mFailedNumberReceiver = new FailedErrorsNumberReceiver();

        // Both web service error actions go to one receiver, which tells them apart by action.
        IntentFilter failedConnectionFilter = new IntentFilter(
                WSConstants.WS_CONNECTION_ERROR_INTENT);
        failedConnectionFilter.addAction(WSConstants.WS_RESPONSE_ERROR_INTENT);
        RefulogApplication.getAppContext().registerReceiver(mConnectivityReceiver, failedConnectionFilter);
        RefulogApplication.getAppContext().registerReceiver(mNumberReceiver,
                new IntentFilter(ParserConstants.PARSER_PARSE_OBJECT_COUNT_SUCCESS));
        // The parser failure action is the same for both request kinds, so one failure broadcast
        // reaches the failure receivers of both kinds when both requests are pending.
        RefulogApplication.getAppContext().registerReceiver(mFailedNumberReceiver,
                new IntentFilter(ParserConstants.PARSER_PARSING_FAILED));

        // Get the total number of errors for the object.
        WSManager.instance().getSolarObjectErrorsCount(objType, objID,
                UserManager.instance().getUser().getUserName(),
                UserManager.instance().getUser().getPassword());
    }

    /**
     * Works like getSolarObjectErrorsCount, except the reply is EM_PARSING_ERRORS_SUCCESS_INTENT
     * or EM_PARSING_ERRORS_FAILED_INTENT. startIndex, count and lang go to the web service
     * unchanged.
     */
    public void getSolarObjectErrors(Constants.SolarObjects objType, int objID,
                                     int startIndex, int count, String lang) {
        // Only the errors page receivers are dropped, so a count request still in flight is
        // untouched.
        unregisterReceivers(false);
        mErrorsConnectivityReceiver = new ConnectivityFailedReceiver();
        mErrorsReceiver = new ErrorsReceiver();
        mErrorsFailedReceiver = new FailedErrorsReceiver();

        IntentFilter failedConnectionFilter = new IntentFilter(
                WSConstants.WS_CONNECTION_ERROR_INTENT);
        failedConnectionFilter.addAction(WSConstants.WS_RESPONSE_ERROR_INTENT);
        RefulogApplication.getAppContext().registerReceiver(mErrorsConnectivityReceiver, failedConnectionFilter);
        RefulogApplication.getAppContext().registerReceiver(mErrorsReceiver,
                new IntentFilter(ParserConstants.PARSER_PARSE_ERRORS_SUCCESS));
        RefulogApplication.getAppContext().registerReceiver(mErrorsFailedReceiver,
                new IntentFilter(ParserConstants.PARSER_PARSING_FAILED));

        WSManager.instance().getObjectErrors(objType, objID, UserManager.instance().getUser().getUserName(),
                UserManager.instance().getUser().getPassword(), startIndex, count, lang);
    }

    /**
     * Removes every receiver of the count request (count true) or of the errors page request
     * (count false) that is still set and clears its field. Receivers from one request are
     * therefore dropped together, and calling this again does nothing.
     */
    private void unregisterReceivers(boolean count) {
        if (count && mNumberReceiver != null) {
            RefulogApplication.getAppContext().unregisterReceiver(mNumberReceiver);
            mNumberReceiver = null;
        }

        if (count && mFailedNumberReceiver != null) {
            RefulogApplication.getAppContext().unregisterReceiver(mFailedNumberReceiver);
            mFailedNumberReceiver = null;
        }

        if (!count && mErrorsReceiver != null) {
            RefulogApplication.getAppContext().unregisterReceiver(mErrorsReceiver);
            mErrorsReceiver = null;
        }

        if (!count && mErrorsFailedReceiver != null) {
            RefulogApplication.getAppContext().unregisterReceiver(mErrorsFailedReceiver);
            mErrorsFailedReceiver = null;
        }

        if (count && mConnectivityReceiver != null) {
            RefulogApplication.getAppContext().unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }

        if (!count && mErrorsConnectivityReceiver != null) {
            RefulogApplication.getAppContext().unregisterReceiver(mErrorsConnectivityReceiver);
            mErrorsConnectivityReceiver = null;
        }
    }

    /**
     * Handles a parsed count reply. The count is the first element of the Integer list extra: a
     * list [42] sets mErrorsNumber to 42, and a null list sets it to 0.
     */
    private class ErrorsNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mNumberReceiver) {
                return;
            }

            if (intent.getAction().equals(ParserConstants.PARSER_PARSE_OBJECT_COUNT_SUCCESS)) {
                // Receivers are dropped only when the extra is present. A success broadcast
                // without the extra leaves this request's receivers registered and waiting for
                // another reply.
                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {
                    unregisterReceivers(true);

                    ArrayList<Integer> statInts = intent.getIntegerArrayListExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                    if (statInts == null)
                        mErrorsNumber = 0;
                    else
                        mErrorsNumber = statInts.get(0);

                    // The broadcast carries no extras; listeners read the count through
                    // getErrorsNumber.
                    final Intent successIntent = new Intent(
                            ManagerConstants.EM_PARSING_NUMBER_SUCCESS_INTENT);
                    RefulogApplication.getAppContext().sendBroadcast(successIntent);
                }
            }
        }
    }

    /**
     * Handles a parser failure for the count request and forwards the parser's int code as
     * EM_PARSING_NUMBER_FAILED_INTENT.
     */
    private class FailedErrorsNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mFailedNumberReceiver) {
                return;
            }

            if (intent.getAction().equals(ParserConstants.PARSER_PARSING_FAILED)) {
                // Unlike the success path, the request ends before the extra is checked. A failure
                // without a code therefore ends the request and sends no EM broadcast.
                unregisterReceivers(true);

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {
                    final Intent failedIntent = new Intent(
                            ManagerConstants.EM_PARSING_NUMBER_FAILED_INTENT);

                    // Bundle.getInt returns 0 if the value under this key is not an int.
                    int identifierCode = intent.getExtras().getInt(
                            ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                    failedIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, identifierCode);
                    RefulogApplication.getAppContext().sendBroadcast(failedIntent);
                }
            }
        }
    }

    /**
     * Works like FailedErrorsNumberReceiver, but ends the errors page request and sends
     * EM_PARSING_ERRORS_FAILED_INTENT.
     */
    private class FailedErrorsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mErrorsFailedReceiver) {
                return;
            }

            if (intent.getAction().equals(ParserConstants.PARSER_PARSING_FAILED)) {
                unregisterReceivers(false);

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {
                    final Intent failedIntent = new Intent(
                            ManagerConstants.EM_PARSING_ERRORS_FAILED_INTENT);

                    int identifierCode = intent.getExtras().getInt(
                            ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                    failedIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, identifierCode);
                    RefulogApplication.getAppContext().sendBroadcast(failedIntent);
                }
            }
        }
    }

    /**
     * Handles a parsed errors page for the current page request.
     */
    private class ErrorsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (this != mErrorsReceiver) {
                return;
            }

            if (intent.getAction().equals(ParserConstants.PARSER_PARSE_ERRORS_SUCCESS)) {
                // The request ends before the extra is checked. A success reply without a list
                // ends the request, keeps the previous list and sends nothing.
                unregisterReceivers(false);

                if (intent.hasExtra(ParserConstants.PARSER_MESSAGE_IDENTIFIER)) {
                    // Listeners read the new list through getReceivedErrors after
                    // EM_PARSING_ERRORS_SUCCESS_INTENT, which itself carries no extras.
                    mReceivedErrors = intent.getParcelableArrayListExtra(
                            ParserConstants.PARSER_MESSAGE_IDENTIFIER);

                    final Intent successIntent = new Intent(
                            ManagerConstants.EM_PARSING_ERRORS_SUCCESS_INTENT);
                    RefulogApplication.getAppContext().sendBroadcast(successIntent);
                }
            }
        }
    }

    /**
     * One class serves both request kinds; an instance's kind is known only from the field that
     * holds it.
     */
    private class ConnectivityFailedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both connectivity receivers listen for the same two actions. One web service error
            // therefore reaches both when both requests are pending, and each receiver ends only
            // its own request.
            if (this != mConnectivityReceiver && this != mErrorsConnectivityReceiver) {
                return;
            }

            // Any connection or response error ends the request this receiver belongs to.
            unregisterReceivers(this == mConnectivityReceiver);

            // Without a code extra the request still ends, but nothing is broadcast.
            if (intent.hasExtra(WSConstants.WS_MESSAGE_IDENTIFIER_CODE)) {
                int identifierCode = intent.getExtras().getInt(
                        WSConstants.WS_MESSAGE_IDENTIFIER_CODE);
                // getString gives null when no name was sent, so the name is added below only when
                // present.
                String identifierName = intent.getExtras().getString(
                        WSConstants.WS_MESSAGE_IDENTIFIER_NAME);

                // Both web service error actions become the same EM_CONNECTION_FAILED_INTENT; only
                // a response error can add the name.
                if (intent.getAction().equals(WSConstants.WS_RESPONSE_ERROR_INTENT)) {
                    Intent failedIntent = new Intent(ManagerConstants.EM_CONNECTION_FAILED_INTENT);

                    failedIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, identifierCode);

                    if (identifierName != null)
                        failedIntent.putExtra(Constants.ERROR_IDENTIFIER_NAME, identifierName);

                    RefulogApplication.getAppContext().sendBroadcast(failedIntent);
                }

                if (intent.getAction().equals(WSConstants.WS_CONNECTION_ERROR_INTENT)) {
                    Intent failedIntent = new Intent(ManagerConstants.EM_CONNECTION_FAILED_INTENT);
                    failedIntent.putExtra(Constants.ERROR_IDENTIFIER_CODE, identifierCode);
                    RefulogApplication.getAppContext().sendBroadcast(failedIntent);
                }
            }
        }
    }
}
