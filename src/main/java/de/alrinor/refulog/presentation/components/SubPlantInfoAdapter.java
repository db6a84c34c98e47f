package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.SubPlant;
import de.alrinor.refulog.data.SubPlantsInfo;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

/**
 * Class used in SubPlant detail screen that displays detailed
 * information about sub-plant
 *
 */
public class SubPlantInfoAdapter extends SolarObjDetailsAdapter {

	private SubPlant mSubPlant;
	
	/**
	 * Row order on screen follows this array, and getView indexes it by position. Every entry
	 * needs a case in setContentTextView, otherwise a recycled row keeps the value of the row it
	 * showed before.
	 */
	private DetailValue[] infoArray = {
            DetailValue.DV_GENERATOR_OUT,
            DetailValue.DV_PANEL_TYPES,
            DetailValue.DV_POWER_TEMP_COEFF,
            DetailValue.DV_SOUTH_ORIENT,
            DetailValue.DV_PANEL_TILT,
            DetailValue.DV_NO_OF_INVERTERS,
            DetailValue.DV_INVERTERS_TYPE,
            DetailValue.DV_FEED_IN_TARIFF
	};
    
    /**
     * subPlant is not checked here. Every row dereferences it, so a null sub-plant fails on the
     * first row drawn.
     */
    public SubPlantInfoAdapter(Context context, SubPlant subPlant) {

        mSubPlant = subPlant;

        mInflater = LayoutInflater.from(context);
    }

    /**
     * The number of items in the list is determined by the number
     * of detail values in the array.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return infoArray.length;
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // The row index serves as both item and id, so ids stay stable only while infoArray keeps
        // its order.
        return position;
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Make a view to hold each row.
     * 
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder is used for efficiency; the findViewById() result
        // for all required views is stored in Object ViewHolder, the
        // views are loaded for each Object in this method, the findViewById
        // is called only once for each item
        ViewHolder holder;

        if (convertView == null) {

            // View not in cache, inflate a new layout
            convertView = this.mInflater.inflate(R.layout.screen_details_listview_item, null);

            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_label);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_value);

            // the listView elements have to be scrollable in this screen,
            // so we provide the references for the ScrollingMovementMethod
            //
            holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

            // The else branch below casts this tag back, so every view arriving as convertView
            // must have been built in this branch.
            convertView.setTag(holder);

        } else {

            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // position lies in 0 to getCount() - 1, which is the bound of infoArray.
        DetailValue detailValue = infoArray[position];

        holder.titleTextView.setText(getLocalizedStringForDetailValue(detailValue));
        setContentTextView(detailValue, holder.contentTextView);

        return convertView;
    }
    
    /**
     * Sets the value of the content TextView (2nd column of the listView).
     * Each particular item of the listView can get different values.
     * 
     * @param detailValue
     * @param contentTextView
     */
    private void setContentTextView(DetailValue detailValue, TextView contentTextView) {

        if (detailValue == null || contentTextView == null) {
            return;
        }
        
        switch (detailValue) {

        case DV_GENERATOR_OUT:
            contentTextView.setText(Utils.scaleAndFormatValue(mSubPlant.getInfo()
                    .getGeneratedOutput(), Constants.DataType.DT_GENERATOR_OUTPUT,
                    mFormatter));
            break;
        case DV_PANEL_TYPES:
            // Every case except DV_GENERATOR_OUT casts getInfo() to SubPlantsInfo, and any other
            // info type throws ClassCastException here.
            contentTextView.setText (((SubPlantsInfo)mSubPlant.getInfo()).getPanelType());
            break;
        case DV_POWER_TEMP_COEFF:
               contentTextView.setText (Utils.scaleAndFormatValue(((SubPlantsInfo)mSubPlant.getInfo()).getPowerTemperature(), Constants.DataType.DT_POWER_TEMP_COEFF, mFormatter));
            break;
        case DV_SOUTH_ORIENT:
            contentTextView.setText (Utils.scaleAndFormatValue (((SubPlantsInfo)mSubPlant.getInfo()).getSouthOrientation(), Constants.DataType.DT_ORIENTATION, mFormatter));
            break;
        case DV_PANEL_TILT:
            contentTextView.setText (Utils.scaleAndFormatValue(((SubPlantsInfo)mSubPlant.getInfo()).getPanelTilt(), Constants.DataType.DT_TILT, mFormatter));
            break;
        case DV_NO_OF_INVERTERS:
            // The inverter count goes through the same scaling helper under DT_NOT_AVAIALBLE.
            contentTextView.setText (Utils.scaleAndFormatValue(((SubPlantsInfo)mSubPlant.getInfo()).getNrInverters(), Constants.DataType.DT_NOT_AVAIALBLE, mFormatter));
            break;
        case DV_INVERTERS_TYPE:
            contentTextView.setText (((SubPlantsInfo)mSubPlant.getInfo()).getInverterTypes());
            break;
        // The tariff skips scaleAndFormatValue. The raw value is formatted with mFormatter,
        // followed by one space and the currency symbol for this sub-plant.
        case DV_FEED_IN_TARIFF:
            contentTextView.setText(String.format("%s %s", mFormatter.format(((SubPlantsInfo)mSubPlant.getInfo()).getFeedTarif()), 
            	SolarObjectManager.instance().getCurrencySymbol(mSubPlant)));
            break;
        // Values with no case leave the text untouched.
        default:
            break;
        }
    }
}
