package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.alrinor.refulog.R;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerAdvanced extends LinearLayout {

    private static final String DAY_TAG = "date_picker_advanced_day";
    private static final String MONTH_TAG = "date_picker_advanced_month";
    private static final String YEAR_TAG = "date_picker_advanced_year";
    private EditText mDayEditText, mMonthEditText, mYearEditText;
    private LinearLayout mDayLayout, mMonthLayout, mYearLayout;
    private String[] mMonthStrings = new String[Constants.MONTHS_IN_YEAR];
    private Calendar mDatePickerDate = Calendar.getInstance();
    /**
     * Interval in milliseconds between repeated steps while a button stays pressed, compared
     * against MotionEvent time differences.
     */
    private static final double UP_DOWN_BUTTONS_ACTION_DELAY = 200;
    /**
     * Starts as three '\0' characters, so the first arrangeComponents call never matches a locale
     * order and always arranges the views.
     */
    private char[] mOrderFormat = new char[3];
    /**
     * Milliseconds after ACTION_DOWN at which the last repeated step fired; ACTION_UP or
     * ACTION_CANCEL resets it to 0 so the next press starts counting again.
     */
    private long mLastMotionTime = 0;
    private Calendar mMaxDate;
    private Calendar mMinDate;
    private DatePickerTitleNotifier mDialogTitleNotifier = null;
    /**
     * Set only when a step actually moved the date, so the title notifier fires once per real
     * change and not for steps blocked by the min or max date.
     */
    private boolean mComponentChanged = false;
    /**
     * Snapshot taken in loadComponents; setDate does not update it, so isDateChanged compares
     * against the date the view was built with.
     */
    private Calendar mUnchangedDate;

    /***
     * The enumeration that defines the possible actions the buttons of DatePickerAdvanced can perform
     */
    public enum ButtonAction {
        INCREMENT, // increment the current month, day or year in DatePickerAdvanced
        DECREMENT  // decrement the current month, day or year in DatePickerAdvanced
    }

    /***
     * Initialize the DatePickerAdvanced via java code
     *
     * @param context the context in which the DatePickerAdvanced should be
     */
    public DatePickerAdvanced(Context context) {
        super(context);
        loadComponents();
    }

    /***
     * Initialize the DatePickerAdvanced via xml layout
     *
     * @param context the context in which the DatePickerAdvanced should be
     * @param attrs   the DatePickerAdvanced's attribute set, not used
     */
    public DatePickerAdvanced(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadComponents();
    }

    /***
     * Set the dialog title notifier that will update the date picker dialog title
     *
     * @param dialogTitleNotifier the date picker dialog title notifier
     */
    public void setDialogTitleNotifier(DatePickerTitleNotifier dialogTitleNotifier) {
        this.mDialogTitleNotifier = dialogTitleNotifier;
    }

    /***
     * Set the maximum date that can be selected in the picker dialog
     *
     * @param cal the maximum date that can be selected
     */
    public void setMaxDate(Calendar cal) {
        mMaxDate = cal;
    }

    /***
     * Set the minimum date that can be selected in the picker dialog
     *
     * @param cal the minimum date that can be selected
     */
    public void setMinDate(Calendar cal) {
        // Only the day counts, so a minimum with a time of day still lets that day be picked.
        mMinDate = (Calendar) cal.clone();
        Utils.clearTimeFromCalendar(mMinDate);
    }

    /***
     * Getter for the picker's day text view layout
     *
     * @return the day text view layout
     */
    public LinearLayout getDayLayout() {
        return mDayLayout;
    }


    /***
     * Getter for the picker's month text view layout
     *
     * @return the month text view layout
     */
    public LinearLayout getMonthLayout() {
        return mMonthLayout;
    }


    /***
     * Getter for the picker's year text view layout
     *
     * @return the year text view layout
     */
    public LinearLayout getYearLayout() {
        return mYearLayout;
    }

    /***
     * Returns the order of day, month, year components in the date for the current locale
     *
     * @return char array containing the order of day, month, year components in the date
     */
    public char[] getDefaultOrderFormat() {
        return DateFormat.getDateFormatOrder(getContext());
    }


    /***
     * Loads the texts, buttons and initializing them
     */
    public void loadComponents() {
        // Default bounds are 100 years ahead and 300 years back from now; setMaxDate and
        // setMinDate replace them.
        mMaxDate = Calendar.getInstance();
        mMaxDate.add(Calendar.YEAR, 100);
        mMinDate = Calendar.getInstance();
        mMinDate.add(Calendar.YEAR, -300);
        // Must be cloned before any step or setDate, otherwise it would be the same object as the
        // live date and never differ.
        mUnchangedDate = (Calendar) mDatePickerDate.clone();
        setGravity(Gravity.CENTER);
        // Must run before setupMonthComponent, which indexes this array by Calendar.MONTH.
        mMonthStrings = initMonthStrings();
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupDayComponent(li);
        setupMonthComponent(li);
        setupYearComponent(li);
        // Each setup method already added its view; this removes them and re-adds them in the
        // locale's order.
        arrangeComponents(getDefaultOrderFormat());
    }


    /***
     * Init the day component (editText and buttons) with defaults
     *
     * @param li LayoutInflator to load day component from xml
     */
    public void setupDayComponent(LayoutInflater li) {
        mDayLayout = (LinearLayout) li.inflate(R.layout.date_picker_advanced_component,
                this, false);
        mDayEditText = (EditText) mDayLayout.findViewById(R.id.date_picker_advanced_input);
        mDayLayout.findViewById(R.id.date_picker_advanced_up_btn).setOnTouchListener(
                new OnDateButtonsTouchListener(DAY_TAG, ButtonAction.INCREMENT));
        mDayLayout.findViewById(R.id.date_picker_advanced_down_btn).setOnTouchListener(
                new OnDateButtonsTouchListener(DAY_TAG, ButtonAction.DECREMENT));
        mDayEditText.setText(String.valueOf(mDatePickerDate.get(Calendar.DATE)));
        mDayEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mDayEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        addView(mDayLayout);
    }

    /***
     * Init the month component (editText and buttons) with defaults
     *
     * @param li LayoutInflator to load month component from xml
     */
    public void setupMonthComponent(LayoutInflater li) {
        mMonthLayout = (LinearLayout) li.inflate(R.layout.date_picker_advanced_component,
                this, false);
        mMonthEditText = (EditText) mMonthLayout.findViewById(R.id.date_picker_advanced_input);
        mMonthLayout.findViewById(R.id.date_picker_advanced_up_btn).setOnTouchListener(
                new OnDateButtonsTouchListener(MONTH_TAG, ButtonAction.INCREMENT));
        mMonthLayout.findViewById(R.id.date_picker_advanced_down_btn).setOnTouchListener(
                new OnDateButtonsTouchListener(MONTH_TAG, ButtonAction.DECREMENT));
        mMonthEditText.setText(mMonthStrings[mDatePickerDate.get(Calendar.MONTH)]);
        // The tag holds the zero-based Calendar.MONTH index as a string, e.g. "0" for January.
        mMonthEditText.setTag(String.valueOf(mDatePickerDate.get(Calendar.MONTH)));
        // No keyboard for the month; it changes only through the up and down buttons.
        mMonthEditText.setInputType(InputType.TYPE_NULL);
        addView(mMonthLayout);
    }

    /***
     * Init the year component (editText and buttons) with defaults
     *
     * @param li LayoutInflator to load year component from xml
     */
    public void setupYearComponent(LayoutInflater li) {
        mYearLayout = (LinearLayout) li.inflate(R.layout.date_picker_advanced_component, this,
                false);
        mYearEditText = (EditText) mYearLayout.findViewById(R.id.date_picker_advanced_input);
        mYearLayout.findViewById(R.id.date_picker_advanced_up_btn).setOnTouchListener(
                new OnDateButtonsTouchListener(YEAR_TAG, ButtonAction.INCREMENT));
        mYearLayout.findViewById(R.id.date_picker_advanced_down_btn).setOnTouchListener(
                new OnDateButtonsTouchListener(YEAR_TAG, ButtonAction.DECREMENT));
        mYearEditText.setText(String.valueOf(mDatePickerDate.get(Calendar.YEAR)));
        mYearEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mYearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        addView(mYearLayout);
    }

    /***
     * Place the day, month and year in the order specified in orderFormatArray
     *
     * @param orderFormatArray char array with the order of day, month and year specified
     */
    public void arrangeComponents(char[] orderFormatArray) {
        // Unchanged order keeps the current views instead of removing and re-adding them.
        if (Arrays.equals(mOrderFormat, orderFormatArray)) {
            return;
        }
        mOrderFormat = orderFormatArray;
        removeAllViews();
        // For each position, add whichever component sits there; with {'d','M','y'} the order is
        // day, month, year. The lookup ignores case, so 'M' matches "m".
        for (int i = 0; i < mOrderFormat.length; i++) {
            if (i == getDateComponentIndex(mOrderFormat, "d")) {
                addView(mDayLayout);
            } else if (i == getDateComponentIndex(mOrderFormat, "m")) {
                addView(mMonthLayout);
            } else if (i == getDateComponentIndex(mOrderFormat, "y")) {
                addView(mYearLayout);
            }
        }
    }

    /***
     * Returns the index (position) of the component in orderFormat
     *
     * @param orderFormat the pattern that states the order in which day, month and year components should be arranged
     * @param component   the component that determines which component it is (day, month or year)
     * @return 0 if component is not present, other than that the position index of day, month or year (0-2)
     */
    public int getDateComponentIndex(char[] orderFormat, String component) {
        // An absent letter also yields 0, the same as a letter at the first position.
        int index = 0;
        for (char format : orderFormat) {
            if (component.equalsIgnoreCase(String.valueOf(format))) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /***
     * Increment the value of the component type specified by date_component
     *
     * @param date_component which component type (day, month or year) should be incremented
     */
    private void incrementComponent(String date_component) {
        if (date_component.equals(DAY_TAG)) {
            Calendar tempDate = (Calendar) mDatePickerDate.clone();
            // Adding to DAY_OF_YEAR carries into month and year, so Dec 31 plus one day becomes
            // Jan 1 of the next year.
            tempDate.add(Calendar.DAY_OF_YEAR, 1);
            Utils.clearTimeFromCalendar(tempDate);
            // The step is tried on a copy first; only if the copy is not after mMaxDate (compareTo
            // below 1) is the real date moved.
            if (tempDate.compareTo(mMaxDate) < 1) {
                mDatePickerDate.add(Calendar.DAY_OF_YEAR, 1);
                updateCalendarWidgets();
                mComponentChanged = true;
            }
        } else if (date_component.equals(YEAR_TAG)) {
            Calendar tempDate = (Calendar) mDatePickerDate.clone();
            // Calendar.add keeps the result valid, so Feb 29 plus one year becomes Feb 28.
            tempDate.add(Calendar.YEAR, 1);
            Utils.clearTimeFromCalendar(tempDate);
            if (tempDate.compareTo(mMaxDate) < 1) {
                mDatePickerDate.add(Calendar.YEAR, 1);
                updateCalendarWidgets();
                mComponentChanged = true;
            }
        } else if (date_component.equals(MONTH_TAG)) {
            Calendar tempDate = (Calendar) mDatePickerDate.clone();
            // Calendar.add clamps the day to the target month, so Jan 31 plus one month becomes
            // the last day of February.
            tempDate.add(Calendar.MONTH, 1);
            Utils.clearTimeFromCalendar(tempDate);
            // if adding one month exceeds the max date we don't want to add it
            if (tempDate.compareTo(mMaxDate) < 1) {
                mDatePickerDate.add(Calendar.MONTH, 1);
                mYearEditText.setText(String.valueOf(mDatePickerDate.get(Calendar.YEAR)));
                updateCalendarWidgets();
                mComponentChanged = true;
            }
        }
    }

    /***
     * Decrement the value of the component type specified by date_component
     *
     * @param date_component which component type (day, month or year) should be decremented
     */
    private void decrementComponent(String date_component) {
        if (date_component.equals(DAY_TAG)) {
            Calendar tempDate = (Calendar) mDatePickerDate.clone();
            tempDate.add(Calendar.DAY_OF_YEAR, -1);
            // The copy must not be before mMinDate (compareTo above -1) for the step to be
            // applied; it keeps its time of day, and setMinDate clears the minimum's.
            if (tempDate.compareTo(mMinDate) > -1) {
                mDatePickerDate.add(Calendar.DAY_OF_YEAR, -1);
                updateCalendarWidgets();
                mComponentChanged = true;
            }
        } else if (date_component.equals(YEAR_TAG)) {
            Calendar tempDate = (Calendar) mDatePickerDate.clone();
            tempDate.add(Calendar.YEAR, -1);
            if (tempDate.compareTo(mMinDate) > -1) {
                mDatePickerDate.add(Calendar.YEAR, -1);
                updateCalendarWidgets();
                mComponentChanged = true;
            }
        } else if (date_component.equals(MONTH_TAG)) {
            Calendar tempDate = (Calendar) mDatePickerDate.clone();
            tempDate.add(Calendar.MONTH, -1);
            if (tempDate.compareTo(mMinDate) > -1) {
                mDatePickerDate.add(Calendar.MONTH, -1);
                updateCalendarWidgets();
                mComponentChanged = true;
            }
        }
    }

    /***
     * Refresh the values in the components based on the new updated value
     */
    public void updateCalendarWidgets() {
        // All three fields are rewritten because one step can change another field, e.g. a day
        // step crossing into the next month.
        mDayEditText.setText(String.valueOf(mDatePickerDate.get(Calendar.DATE)));
        mMonthEditText.setText(mMonthStrings[mDatePickerDate.get(Calendar.MONTH)]);
        mMonthEditText.setTag(String.valueOf(mDatePickerDate.get(Calendar.MONTH)));
        mYearEditText.setText(String.valueOf(mDatePickerDate.get(Calendar.YEAR)));
    }

    /***
     * Setting the calendar for the day picker
     * @param calendar calendar that will be the basis of the day picker
     */
    public void setDate(Calendar calendar) {
        // Calendar.equals also compares settings such as time zone, not only the instant, so an
        // equal date with other settings still proceeds.
        if (mDatePickerDate.equals(calendar)) {
            return;
        }
        // Only fields that differ are rewritten.
        if (mDatePickerDate.get(Calendar.DATE) != calendar.get(Calendar.DATE)) {
            mDayEditText.setText(String.valueOf(calendar.get(Calendar.DATE)));
        }
        if (mDatePickerDate.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
            mMonthEditText.setText(mMonthStrings[calendar.get(Calendar.MONTH)]);
            mMonthEditText.setTag(String.valueOf(calendar.get(Calendar.MONTH)));
        }
        if (mDatePickerDate.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            mYearEditText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        }
        // The picker keeps the caller's instance, so the buttons mutate that object and getDate
        // returns it.
        mDatePickerDate = calendar;
    }

    /***
     * Getting the Month Strings from DateFormatSymbols in the appropriate locale
     *
     * @return the short month Strings array for the default locale's language
     */
    private String[] initMonthStrings() {
        // Built from the language alone, so month names follow the language and ignore the region.
        Locale locale = new Locale(Locale.getDefault().getLanguage());
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        // For the Gregorian calendar this array has 13 entries, the last one empty; only indices 0
        // to 11 from Calendar.MONTH are read.
        return symbols.getShortMonths();
    }

    /***
     * Getter for the current picked date
     *
     * @return getting a calendar representing the current date
     */
    public Calendar getDate() {
        // Returns the live instance, not a copy; changing it changes the picker's date without
        // refreshing the fields.
        return mDatePickerDate;
    }


    /**
     * Action listener for date chooser dialog's buttons.
     */
    private class OnDateButtonsTouchListener implements OnTouchListener {

        private String mButtonType;
        private ButtonAction mButtonAction;

        /***
         * The listener constructor for the buttons that should perform the given action type
         * @param buttonType the buttons number components are for type of number component (day, month, year)
         * @param buttonAction the given button action type that indicates if the button decrements or increments
         */
        public OnDateButtonsTouchListener(String buttonType, ButtonAction buttonAction) {
            mButtonType = buttonType;
            mButtonAction = buttonAction;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Holding a button repeats the step through MOVE events: with a press at 0 ms, a MOVE
            // at 150 ms does nothing, one at 230 ms steps and records 230, and the next step needs
            // more than 430 ms.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getEventTime() - event.getDownTime()
                        - mLastMotionTime > UP_DOWN_BUTTONS_ACTION_DELAY) {
                    mLastMotionTime = event.getEventTime() - event.getDownTime();
                    if (mButtonAction == ButtonAction.DECREMENT) {
                        decrementComponent(mButtonType);
                    } else if (mButtonAction == ButtonAction.INCREMENT) {
                        incrementComponent(mButtonType);
                    }
                    if (mDialogTitleNotifier != null && mComponentChanged) {
                        mDialogTitleNotifier.changeDatePickerTitle(getDate());
                        mComponentChanged = false;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mButtonAction == ButtonAction.DECREMENT) {
                    decrementComponent(mButtonType);
                } else if (mButtonAction == ButtonAction.INCREMENT) {
                    incrementComponent(mButtonType);
                }
                if (mDialogTitleNotifier != null && mComponentChanged) {
                    mDialogTitleNotifier.changeDatePickerTitle(getDate());
                    mComponentChanged = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mLastMotionTime = 0;
                if (mDialogTitleNotifier != null && mComponentChanged) {
                    mDialogTitleNotifier.changeDatePickerTitle(getDate());
                    mComponentChanged = false;
                }
            }
            // Returning false leaves the event to the button's own touch handling; further MOVE
            // and UP events reach this listener only while that handling accepts the gesture.
            return false;
        }

    }

    /**
     * True when the current date differs from the snapshot taken at construction, regardless of
     * later setDate calls.
     */
    public boolean isDateChanged() {
        return !mDatePickerDate.equals(mUnchangedDate);
    }

}
