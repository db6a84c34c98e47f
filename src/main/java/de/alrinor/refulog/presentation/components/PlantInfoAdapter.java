/*
 * Fills a list with labelled rows of a photovoltaic plant's general information. The constructor
 * fixes which detail values are shown and in what order. getView inflates or reuses a row, takes
 * its label from getLocalizedStringForDetailValue in the base class, and has setContentTextView
 * read the matching field from the plant's info. The info is cast to PVPlantInfo throughout, so
 * the plant passed in must carry that type of info.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.PVPlantInfo;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

/**
 * String array adapter for information about a plant.
 */
public class PlantInfoAdapter extends SolarObjDetailsAdapter {

    /**
     * Rows in display order: position n in getView maps to mInfoArray[n], and the array length is
     * the row count.
     */
    private DetailValue[] mInfoArray;
    private Plant mPlant;

    public PlantInfoAdapter(Context context, Plant plant) {

        mPlant = plant;
        mInflater = LayoutInflater.from(context);

        // A plant with subplants gets five rows and skips temperature coefficient, orientation,
        // tilt and feed-in tariff; a plant with zero subplants gets all nine rows.
        if (((PVPlantInfo) plant.getInfo()).getNoOfSubplants() > 0) { // plant has subplants

            mInfoArray = new DetailValue[]{DetailValue.DV_OWNER, DetailValue.DV_GENERATOR_OUT,
                    DetailValue.DV_PANEL_TYPES, DetailValue.DV_NO_OF_INVERTERS, DetailValue.DV_INVERTERS_TYPE};
        } else {

            mInfoArray = new DetailValue[]{DetailValue.DV_OWNER, DetailValue.DV_GENERATOR_OUT,
                    DetailValue.DV_PANEL_TYPES, DetailValue.DV_POWER_TEMP_COEFF,
                    DetailValue.DV_SOUTH_ORIENT, DetailValue.DV_PANEL_TILT, DetailValue.DV_NO_OF_INVERTERS,
                    DetailValue.DV_INVERTERS_TYPE, DetailValue.DV_FEED_IN_TARIFF};
        }
    }

    @Override
    public int getCount() {

        return mInfoArray.length;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer, not the detail value, so callers must look up
        // mInfoArray themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates only when no recycled row is given; the holder stored in the tag lets recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.screen_details_listview_item, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_label);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_value);
            // Both label and value get a scrolling movement method, so text longer than the row
            // can be scrolled by touch.
            holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        DetailValue detailValue = mInfoArray[position];
        holder.titleTextView.setText(getLocalizedStringForDetailValue(detailValue));
        this.setContentTextView(detailValue, holder.contentTextView);

        return convertView;
    }

    /**
     * Every value the constructor puts in mInfoArray has a case here, so each row's content is
     * overwritten when the row is reused; a null value or view leaves the text as it was.
     */
    private void setContentTextView(DetailValue detailValue, TextView textView) {

        if (detailValue != null && textView != null) {

            switch (detailValue) {

                case DV_OWNER:

                    textView.setText(((PVPlantInfo) mPlant.getInfo()).getOwner());
                    break;

                case DV_GENERATOR_OUT:

                    // Numeric values are scaled and formatted by Utils with the base class
                    // formatter, chosen by their data type.
                    textView.setText(Utils.scaleAndFormatValue(mPlant.getInfo().getGeneratedOutput(),
                            Constants.DataType.DT_GENERATOR_OUTPUT, mFormatter));
                    break;

                case DV_PANEL_TYPES:

                    textView.setText(((PVPlantInfo) mPlant.getInfo()).getPanelType());
                    break;

                case DV_POWER_TEMP_COEFF:

                    textView.setText(Utils.scaleAndFormatValue(((PVPlantInfo) mPlant.getInfo()).getPowerTemperature(),
                            Constants.DataType.DT_POWER_TEMP_COEFF, mFormatter));
                    break;

                case DV_SOUTH_ORIENT:

                    textView.setText(Utils.scaleAndFormatValue(((PVPlantInfo) mPlant.getInfo()).getOrientation(),
                            Constants.DataType.DT_ORIENTATION, mFormatter));
                    break;

                case DV_PANEL_TILT:

                    textView.setText(Utils.scaleAndFormatValue(((PVPlantInfo) mPlant.getInfo()).getPanelTilt(),
                            Constants.DataType.DT_TILT, mFormatter));
                    break;

                case DV_NO_OF_INVERTERS:

                    // The inverter count is formatted with the DT_NOT_AVAIALBLE data type.
                    textView.setText(Utils.scaleAndFormatValue(((PVPlantInfo) mPlant.getInfo()).getNrInverters(),
                            Constants.DataType.DT_NOT_AVAIALBLE, mFormatter));
                    break;

                case DV_INVERTERS_TYPE:

                    textView.setText(((PVPlantInfo) mPlant.getInfo()).getInverterTypes());
                    break;

                case DV_FEED_IN_TARIFF:

                    // The tariff is formatted directly with mFormatter and followed by a space and
                    // the plant's currency symbol.
                    textView.setText(String.format("%s %s", mFormatter.format(((PVPlantInfo) mPlant.getInfo()).getFeedTarif()), mPlant.getCurrencySymbol()));
                    break;
            }
        }

    }
}
