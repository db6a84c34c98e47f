/*
 * Supplies the rows of a list of an inverter's static details, pairing a localized label with a
 * text value from the inverter's info object. The constructor picks the set of rows once, based on
 * the current user's admin flag. getCount, getView and setContentTextView all index that same
 * array. getView inflates a row or recycles one, caching its two TextViews in a ViewHolder tag.
 * setContentTextView then fills in the value for the row's DetailValue.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Inverter;
import de.alrinor.refulog.data.InverterInfo;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

public class InverterInfoAdapter extends SolarObjDetailsAdapter {
    private Inverter mInverter;
    /**
     * Holds five entries for regular users and seven for admins. It is fixed after construction,
     * so a change to the admin flag only shows when a new adapter is built.
     */
    private DetailValue[] mInfoArray;

    /**
     * Creates a new adapter with the given inverter and the given context
     *
     * @param inv     the inverter whose data is to be displayed
     */
    public InverterInfoAdapter(final Context context, Inverter inv) {
        mInverter = inv;
        mInflater = LayoutInflater.from(context);

        // MAC and public IP are shown to admins only
        if (UserManager.instance().getUser().isAdmin())
            mInfoArray = new DetailValue[] {
                    DetailValue.DV_GENERATOR_OUT,
                    DetailValue.DV_INVERTER_TYPE,
                    DetailValue.DV_SERIAL,
                    DetailValue.DV_MAC,
                    DetailValue.DV_PUBLIC_IP,
                    DetailValue.DV_FIRMWARE,
                    DetailValue.DV_COUNTRY_OF_OPERATION
            };
        else
            mInfoArray = new DetailValue[] {
                    DetailValue.DV_GENERATOR_OUT,
                    DetailValue.DV_INVERTER_TYPE,
                    DetailValue.DV_SERIAL,
                    DetailValue.DV_FIRMWARE,
                    DetailValue.DV_COUNTRY_OF_OPERATION
            };
    }

    @Override
    public int getCount() {
        // Returns 7 for admins and 5 otherwise.
        return mInfoArray.length;
    }

    @Override
    public Object getItem(int i) {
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
            // Only the two TextViews are looked up. Every row here is text, so no image view is
            // toggled, unlike the live-data adapter.
            holder.contentTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_value);

            holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The position indexes whichever array was chosen. For a regular user, position 3 is
        // DV_FIRMWARE, while for an admin it is DV_MAC.
        DetailValue curValue = mInfoArray[position];
        holder.titleTextView.setText(getLocalizedStringForDetailValue(curValue));
        setContentTextView(curValue, holder.contentTextView);

        return convertView;
    }

    /**
     * Configuration of the correct content TextView
     *
     * @param curValue The current detail value
     * @param tv       The TextView to fill
     */
    private void setContentTextView(DetailValue curValue, TextView tv) {
        if (curValue == null || tv == null)
            return;

        switch (curValue) {
            case DV_GENERATOR_OUT:
                // Generated output is the only value here that is scaled and formatted as a
                // number. The other rows copy strings from InverterInfo as they are.
                tv.setText(Utils.scaleAndFormatValue(mInverter.getInfo().getGeneratedOutput(),
                        Constants.DataType.DT_GENERATOR_OUTPUT, mFormatter));
                break;
            case DV_INVERTER_TYPE:
                // Each remaining case casts getInfo() to InverterInfo, which throws
                // ClassCastException if the inverter holds another info type.
                tv.setText(((InverterInfo) mInverter.getInfo()).getInverterType());
                break;
            case DV_SERIAL:
                tv.setText(((InverterInfo) mInverter.getInfo()).getSerial());
                break;
            case DV_MAC:
                // These two cases run only when the admin array was chosen, because the other
                // array never contains them.
                tv.setText(((InverterInfo) mInverter.getInfo()).getMAC());
                break;
            case DV_PUBLIC_IP:
                tv.setText(((InverterInfo) mInverter.getInfo()).getPublicIP());
                break;
            case DV_FIRMWARE:
                tv.setText(((InverterInfo) mInverter.getInfo()).getFirmware());
                break;
            case DV_COUNTRY_OF_OPERATION:
                tv.setText(((InverterInfo) mInverter.getInfo()).getCountryOfOperation());
                break;
            // A DetailValue with no case here leaves the TextView showing what a recycled row last
            // held.
            default:
                break;
        }
    }
}
