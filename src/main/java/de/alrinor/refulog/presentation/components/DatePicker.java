package de.alrinor.refulog.presentation.components;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import de.alrinor.refulog.R;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.util.Calendar;

/**
 * @class    DatePicker
 * @brief    Date Picker for dialog box.
 * @details  This class extends Dialog class. This dialog component shows DatePickerAdvanced in dialog component.
 */
public class DatePicker extends Dialog {
    //This class handles the actual DatePickerAdvanced widget.
    private DatePickerAdvanced mDatePicker;
    //DatePickerListener which is registered for notifying on changes made in the picker
    private DatePickerListener mDateListener = null;
    // The current interval picker is on.
    private Constants.StatisticsObjInterval mInterval = null;

    /**
     * Public constructor for Date picker instance that build the picker.
     *
     * @param context - The context of you screen you are initializing this view from.
     * @param date - The initial date to show, or null for the current date.
     */
    public DatePicker(Context context, Calendar date) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        this.setContentView(R.layout.dialog_date_picker);
        this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_dialog_time);
        mDatePicker = (DatePickerAdvanced) this.findViewById(R.id.dialog_datepicker);

        Calendar maxDate = Calendar.getInstance();
        // Today with the time cleared is the latest selectable date, so today stays selectable but
        // later days do not.
        Utils.clearTimeFromCalendar(maxDate);
        mDatePicker.setMaxDate(maxDate);
        // Interface for changng the ldialog title according to date picker state.
        mDatePicker.setDialogTitleNotifier(new DatePickerTitleNotifier() {
            @Override
            public void changeDatePickerTitle(Calendar date) {
                // The format to display the date.
                CharSequence dateForm = Utils.getDatePickerDateFormat(mInterval);
                // mInterval stays null until updatePickerDateComponents sets it.
                if (dateForm != null) {
                    String dateStr = DateFormat.format(dateForm, date.getTime()).toString();
                    setTitle(dateStr);
                }
                // Let the user handler know that the user change the date.
                if (mDateListener != null) {
                    // A clone is passed so the listener cannot alter the picker's date. false
                    // marks a change made while picking, not a confirmed one.
                    mDateListener.onDateChanged((Calendar)mDatePicker.getDate().clone(), false);
                }
            }
        });
        //Set action for the Cancel button
        Button cancelBtn = (Button) findViewById(R.id.dialog_datepicker_cancel_btn);
        Button setBtn = (Button) findViewById(R.id.dialog_datepicker_set_btn);
        //Set function for cancel button
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        //Set action for the Set button
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In case of change date close the dialog and notify the main screen.
                if (mDatePicker.isDateChanged()) {
                    // Both branches close the dialog. The listener is told only when the picker
                    // reports a change.
                    dismiss();
                    if (mDateListener != null) {
                        // Unlike the in-progress callback, this passes the picker's own Calendar,
                        // and true marks the date as confirmed.
                        mDateListener.onDateChanged(mDatePicker.getDate(), true);
                    }
                } else {
                    // In case of not changing nothing, just close the dialog and return to the main screen state.
                    dismiss();
                }
            }
        });
        // Initialize Date.
        setDate(date == null? Calendar.getInstance():date);
    }

    /**
     * Passes the date to be displayed in the picker.
     *
     * @param date - Calendar object to be displayed in the picker.
     */
    public void setDate(Calendar date) {
        mDatePicker.setDate(date);
    }

    /**
     * Registration for the DatePickerListener to be notified on change of Date.
     *
     * @param l - Instance of the DatePickerListener.
     */
    public void setOnDateChangedListener(DatePickerListener l) {
        mDateListener = l;
    }

    /**
     * Updates the DatePickerAdvanced set in this dialog.
     *
     * @param year - The year to be set.
     * @param month - The month to be set.
     * @param day - The day to be set.
     */
    public void updatePickerDateComponents(Integer year, Integer month, Integer day) {
        // Starts from now, so fields that are not given keep the current date's values, except a
        // day not given, which becomes the 1st.
        Calendar calendar = Calendar.getInstance();
        // Update the components according to input parameters, If not updated hide the components.
        if (year != null) {
            calendar.set(Calendar.YEAR, year);
            // The last non-null argument sets the interval, with day over month over year. For
            // example, year and month given with day null give SI_MONTH and hide the day
            // component.
            mInterval = Constants.StatisticsObjInterval.SI_YEAR;
        } else {
            // Hidden components are never made visible again by this class.
            mDatePicker.getYearLayout().setVisibility(View.GONE);
        }
        if (month != null) {
            // Calendar.MONTH is zero-based, so 0 is January.
            calendar.set(Calendar.MONTH, month);
            mInterval = Constants.StatisticsObjInterval.SI_MONTH;
        } else {
            mDatePicker.getMonthLayout().setVisibility(View.GONE);
        }
        if (day != null) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            mInterval = Constants.StatisticsObjInterval.SI_DAY;
        } else {
            // Today's day could be past the end of the given month, e.g. the 31st, and roll it over.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            mDatePicker.getDayLayout().setVisibility(View.GONE);
        }
        mDatePicker.setDate(calendar);
        // The format to display the date.
        CharSequence dateForm = Utils.getDatePickerDateFormat(mInterval);
        // No title is set when no format exists for the interval.
        if (dateForm != null) {
            String dateStr = DateFormat.format(dateForm, calendar.getTime()).toString();
            setTitle(dateStr);
        }
    }
}
