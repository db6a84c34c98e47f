/*
 * Supplies the rows of a list of an inverter's live readings, one row for each of the thirteen
 * DetailValue entries in a fixed order. Each row shows a localized label and either a formatted
 * value or a status image. getView inflates a row or reuses a recycled one, then hands it to
 * setContentTextView. That method switches which content view is visible and reads the matching
 * field from the inverter's data. The data is read each time a row is drawn, so rows show whatever
 * the inverter holds at that moment.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Inverter;
import de.alrinor.refulog.data.InverterData;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class InverterDataAdapter extends SolarObjDetailsAdapter {
    private Inverter mInverter;
    /**
     * Row n of the list shows dataArray[n], so reordering or adding entries here changes the list
     * directly. An entry with no case in setContentTextView gets its label but leaves the content
     * view untouched.
     */
    private final DetailValue[] dataArray = {
            DetailValue.DV_STATUS,
            DetailValue.DV_INCOME,
            DetailValue.DV_TOTAL_ENERGY,
            DetailValue.DV_DAILY_ENERGY,
            DetailValue.DV_DAILY_ENERGY_NORM,
            DetailValue.DV_AC_POWER,
            DetailValue.DV_AC_POWER_NORM,
            DetailValue.DV_AC_VOLTAGE,
            DetailValue.DV_AC_CURRENT,
            DetailValue.DV_AC_FREQUENCY,
            DetailValue.DV_DC_VOLTAGE,
            DetailValue.DV_DC_CURRENT,
            DetailValue.DV_LAST_DATA_RECEIVED
    };

    /**
     * Creates a new adapter with the given inverter
     *
     * @param inv     the inverter the data of which is to be displayed
     */
    public InverterDataAdapter(final Context context, Inverter inv) {
        mInverter = inv;
        // The context is used only to get the inflater and is not kept.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list length comes from the array, so it is always thirteen rows.
        return dataArray.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is only the boxed position. A caller that needs the DetailValue must index
        // dataArray itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.screen_details_listview_item, null);

            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_label);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_value);
            holder.contentImageView = (ImageView) convertView.findViewById(R.id.screen_details_list_item_image);

            // Scrolling movement lets long labels and values scroll inside their TextViews.
            holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Storing the holder in the tag lets the else branch skip the findViewById lookups
            // when a row is recycled.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        DetailValue curValue = dataArray[position];
        holder.titleTextView.setText(getLocalizedStringForDetailValue(curValue));
        // The row view's own context is passed on so the no-data string can be loaded from
        // resources.
        setContentTextView(curValue, holder, convertView.getContext());

        return convertView;
    }

    /**
     * Configuration of the correct content TextView
     *
     * @param curValue The current detail value
     * @param holder   The viewholder to configure
     */
    private void setContentTextView(DetailValue curValue, ViewHolder holder, Context context) {
        if (curValue == null || holder == null)
            return;

        // Both visibilities are set on every call because rows are recycled. Without this, a row
        // that last showed the status image would keep its text hidden when reused for a numeric
        // value, and the reverse.
        if (curValue == DetailValue.DV_STATUS) {
            holder.contentTextView.setVisibility(View.GONE);
            holder.contentImageView.setVisibility(View.VISIBLE);
        } else {
            holder.contentImageView.setVisibility(View.GONE);
            holder.contentTextView.setVisibility(View.VISIBLE);
        }

        switch (curValue) {
            case DV_STATUS:
                // The status image is chosen from today's highest status and the time of the last
                // status update.
                Utility.setStatusImage(mInverter.getData(), mInverter.getData().getStatusTodayHighest(),
                        mInverter.getData().getStatusLastUpdateUnixFormat(), holder.contentImageView);
                break;
            case DV_AC_POWER:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mInverter.getData().getActualPower(),
                        Constants.DataType.DT_ACPOWER, mFormatter));
                break;
            case DV_AC_POWER_NORM:
                // This and the later AC and DC rows cast getData() to InverterData, which throws
                // ClassCastException if the inverter holds another data type. The rows above use
                // getters that need no cast.
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((InverterData) mInverter.getData())
                                .getACPowerNormalized(), Constants.DataType.DT_ACPOWER_NORMALIZED,
                        mFormatter));
                break;
            case DV_DAILY_ENERGY:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mInverter.getData().getDailyEnergy(),
                        Constants.DataType.DT_DAILY_YIELD, mFormatter));
                break;
            case DV_DAILY_ENERGY_NORM:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mInverter.getData().getDailyEnergyNorm(),
                        Constants.DataType.DT_DAILY_YIELD_NORMALIZED, mFormatter));
                break;
            case DV_TOTAL_ENERGY:
                // Total energy is formatted directly, without the scaling step the other energy
                // rows use. The unit code is appended after a space.
                holder.contentTextView.setText(String.format("%s %s",
                        mFormatter.format(mInverter.getData().getTotalEnergy()),
                        Utils.getCode(Utils.getMeasurementUnit(Constants.DataType.DT_TOTAL_YIELD))));
                break;
            case DV_INCOME:
                // The currency symbol comes from SolarObjectManager for this inverter.
                holder.contentTextView.setText(String.format("%s %s",
                        mFormatter.format(mInverter.getData().getIncome()),
                        SolarObjectManager.instance().getCurrencySymbol(mInverter)));
                break;
            case DV_AC_VOLTAGE:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((InverterData)
                        mInverter.getData()).getACVoltage(), Constants.DataType.DT_ACVOLTAGE, mFormatter));
                break;
            case DV_AC_CURRENT:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((InverterData)
                        mInverter.getData()).getACCurrent(), Constants.DataType.DT_ACCURRENT,
                        mFormatter));
                break;
            case DV_AC_FREQUENCY:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((InverterData)
                        mInverter.getData()).getACFrequency(), Constants.DataType.DT_ACFREQUENCY,
                        mFormatter));
                break;
            case DV_DC_VOLTAGE:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((InverterData)
                        mInverter.getData()).getDCVoltage(), Constants.DataType.DT_DCVOLTAGE,
                        mFormatter));
                break;
            case DV_DC_CURRENT:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((InverterData)
                        mInverter.getData()).getDCCurrent(), Constants.DataType.DT_DCCURRENT,
                        mFormatter));
                break;
            case DV_LAST_DATA_RECEIVED:
                String date;
                // A value of zero or less means nothing has arrived yet. Otherwise the value is
                // read as seconds, cast to long and multiplied by 1000 to get milliseconds, so
                // 3,600 becomes 3,600,000. It is then shown as a short date and time in UTC.
                if (mInverter.getData().getLastDataReceived() <= 0)
                    date = context.getResources().getString(R.string.no_data_received_yet);
                else
                    date = Utils.getLocalizedStringFromDate(new Date((long)(mInverter.getData().getLastDataReceived())*1000),
                            DateFormat.SHORT, DateFormat.SHORT, TimeZone.getTimeZone("UTC"));
                holder.contentTextView.setText(date);
                break;
            default:
                break;
        }
    }
}
