package de.alrinor.refulog.presentation.components;

import java.util.Calendar;

/***
 * This interface is used to send the status of the picked date when the user
 * leaves any date picker dialog
 */
public interface DatePickerListener {

    /***
     * Informs if the picked date from the date picker dialog has changed
     */
    void onDateChanged(Calendar date, boolean datePickerAccepted);

}
