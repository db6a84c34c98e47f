package de.alrinor.refulog.presentation.components;

import java.util.Calendar;

/***
 * Interface for the date picker dialog title notification updater for
 * mechanisms that have access to DatePickerAdvanced components
 */
public interface DatePickerTitleNotifier {

    /***
     * The method needed for the title update
     * The caller should pass the up-to-date date value and format it according to the locale
     *
     * @param date Date object containing up-to-date values passed by the caller
     */
    void changeDatePickerTitle(Calendar date);

}
