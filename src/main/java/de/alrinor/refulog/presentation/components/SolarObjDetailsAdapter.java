/*
 * Base for detail list adapters of a solar object. It supplies a shared row holder, the set of
 * detail values a row can show, and a lookup of each value's localized label. Subclasses choose
 * which values to show and call getLocalizedStringForDetailValue for the label, while filling in
 * the value themselves. Labels are read from the application context's resources, not from a
 * context passed to a subclass.
 */
package de.alrinor.refulog.presentation.components;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.presentation.application.RefulogApplication;

/**
 * The adapter provides strings with description text for some detail values of a solar object.
 */
public class SolarObjDetailsAdapter extends Adapter {
    /**
     * ViewHolder pattern
     */
    protected static class ViewHolder {
        /**
         * Fields are looked up once per inflated row and kept in the view's tag; a subclass may
         * leave unused fields null, as PlantInfoAdapter does with contentImageView.
         */
        ImageView contentImageView;
        TextView contentTextView;
        TextView titleTextView;
    }

    /**
     * Constants are grouped into power and energy, general and temperature values. Each constant
     * needs a case in getLocalizedStringForDetailValue, or its label comes out empty.
     */
    protected enum DetailValue {
        // power and energy related:
        DV_STATUS,
        DV_ACTUAL_POWER,
        DV_AC_POWER,
        DV_AC_POWER_NORM,
        DV_DAILY_ENERGY,
        DV_DAILY_ENERGY_NORM,
        DV_TOTAL_ENERGY,
        DV_INCOME,
        DV_REDUCED_CO2,
        DV_LAST_DATA_RECEIVED,
        DV_AC_VOLTAGE,
        DV_AC_CURRENT,
        DV_AC_FREQUENCY,
        DV_DC_VOLTAGE,
        DV_DC_CURRENT,
        // general:
        DV_OWNER,
        DV_GENERATOR_OUT,
        DV_PANEL_TYPES,
        DV_POWER_TEMP_COEFF,
        DV_SOUTH_ORIENT,
        DV_PANEL_TILT,
        DV_NO_OF_INVERTERS,
        DV_INVERTERS_TYPE,
        /**
         * DV_INVERTER_TYPE and DV_INVERTERS_TYPE are distinct values with separate label
         * resources, one singular and one plural.
         */
        DV_INVERTER_TYPE,
        DV_FEED_IN_TARIFF,
        DV_SERIAL,
        DV_FIRMWARE,
        DV_PRODUCTION_DATE,
        DV_COUNTRY_OF_OPERATION,
        DV_MAC,
        DV_PUBLIC_IP,
        // temperatures:
        DV_WATER_TEMPERATURE,
        DV_HEAT_SINK_TEMPERATURE,
        DV_INTERNAL_TEMPERATURE,
        DV_EXTERNAL_TEMPERATURE_1,
        DV_EXTERNAL_TEMPERATURE_2
    }

    /**
     * Returns the description text for the specified detail value.
     *
     * @param detailValue
     *            Value to be described.
     * @return Text description of the value.
     */
    protected String getLocalizedStringForDetailValue(DetailValue detailValue) {

        // A null value gives an empty label rather than an exception, so such a row shows blank
        // title text.
        if (detailValue == null) {

            return "";

        } else {

            // Resources are taken from the application context on each call rather than kept in a
            // field.
            Resources resources = RefulogApplication.getAppContext().getResources();

            // Maps each constant to one string resource; for example, DV_OWNER yields the
            // screen_solarobjinfo_owner text for the current language.
            switch (detailValue) {

                case DV_STATUS:
                    return resources.getString(R.string.screen_solarobjdata_status);
                case DV_ACTUAL_POWER:
                    return resources.getString(R.string.screen_solarobjdata_actualpower);
                case DV_AC_POWER:
                    return resources.getString(R.string.screen_solarobjdata_acpower);
                case DV_AC_POWER_NORM:
                    return resources.getString(R.string.screen_solarobjdata_acpowernorm);
                case DV_DAILY_ENERGY:
                    return resources.getString(R.string.screen_solarobjdata_dailyenergy);
                case DV_DAILY_ENERGY_NORM:
                    return resources.getString(R.string.screen_solarobjdata_dailyenergynorm);
                case DV_TOTAL_ENERGY:
                    return resources.getString(R.string.screen_solarobjdata_totalenergy);
                case DV_INCOME:
                    return resources.getString(R.string.screen_solarobjdata_income);
                case DV_REDUCED_CO2:
                    return resources.getString(R.string.screen_solarobjdata_reduceco);
                case DV_LAST_DATA_RECEIVED:
                    return resources.getString(R.string.screen_solarobjdata_lastdatarec);
                case DV_AC_VOLTAGE:
                    return resources.getString(R.string.screen_solarobjdata_acvoltage);
                case DV_AC_CURRENT:
                    return resources.getString(R.string.screen_solarobjdata_accurrent);
                case DV_AC_FREQUENCY:
                    return resources.getString(R.string.screen_solarobjdata_acfrequency);
                case DV_DC_VOLTAGE:
                    return resources.getString(R.string.screen_solarobjdata_dcvoltage);
                case DV_DC_CURRENT:
                    return resources.getString(R.string.screen_solarobjdata_dccurrent);
                case DV_OWNER:
                    return resources.getString(R.string.screen_solarobjinfo_owner);
                case DV_GENERATOR_OUT:
                    return resources.getString(R.string.screen_solarobjinfo_generator_out);
                case DV_PANEL_TYPES:
                    return resources.getString(R.string.screen_solarobjinfo_panel_type);
                case DV_POWER_TEMP_COEFF:
                    return resources.getString(R.string.screen_solarobjinfo_power_temp_coef);
                case DV_SOUTH_ORIENT:
                    return resources.getString(R.string.screen_solarobjinfo_south_orientation);
                case DV_PANEL_TILT:
                    return resources.getString(R.string.screen_solarobjinfo_panel_tilt);
                case DV_NO_OF_INVERTERS:
                    return resources.getString(R.string.screen_solarobjinfo_nr_inverters);
                case DV_INVERTER_TYPE:
                    return resources.getString(R.string.screen_solarobjinfo_inverter_type);
                case DV_INVERTERS_TYPE:
                    return resources.getString(R.string.screen_solarobjinfo_inverters_type);
                case DV_FEED_IN_TARIFF:
                    return resources.getString(R.string.screen_solarobjinfo_feed_in_tariff);
                case DV_SERIAL:
                    return resources.getString(R.string.screen_solarobjinfo_serial);
                case DV_FIRMWARE:
                    return resources.getString(R.string.screen_solarobjinfo_firmware);
                case DV_PRODUCTION_DATE:
                    return resources.getString((R.string.screen_solarobjinfo_production_date));
                case DV_COUNTRY_OF_OPERATION:
                    return resources.getString(R.string.screen_solarobjinfo_country_of_operation);
                case DV_MAC:
                    return resources.getString(R.string.screen_solarobjinfo_mac);
                case DV_PUBLIC_IP:
                    return resources.getString(R.string.screen_solarobjinfo_public_ip);
                case DV_HEAT_SINK_TEMPERATURE:
                    return resources.getString(R.string.screen_solarobjinfo_heat_sink_temperature);
                case DV_INTERNAL_TEMPERATURE:
                    return resources.getString(R.string.screen_solarobjinfo_internal_temperature);
                // The water and external temperature labels reuse strings from the configurations
                // screen, while the heat sink and internal temperature labels use solar object
                // info strings.
                case DV_WATER_TEMPERATURE:
                    return resources.getString(R.string.screen_configurations_water_temperature);
                case DV_EXTERNAL_TEMPERATURE_1:
                    return resources.getString(R.string.screen_configurations_external_temperature_1);
                case DV_EXTERNAL_TEMPERATURE_2:
                    return resources.getString(R.string.screen_configurations_external_temperature_2);
            }
        }

        // Every constant has a case above, so this line is reached only for a constant added
        // without one; Java also requires a return after a switch that has no default.
        return "";
    }

}
