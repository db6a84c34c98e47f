/*
 * Shows the details of one sub-plant as a fixed list of eight rows, one per entry of dataArray.
 * Each row has a localized title and either a formatted value or a status image. getView reuses
 * row views through the holder, then calls setContentTextView, which picks what to show from the
 * row's DetailValue.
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
import de.alrinor.refulog.data.SubPlant;
import de.alrinor.refulog.data.SubPlantsData;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SubPlantDataAdapter extends SolarObjDetailsAdapter {
	private SubPlant mSubPlant;

	/**
	 * Sets the row order. getCount and getView both index this array, so each new entry adds a
	 * row, which gets content only if setContentTextView has a case for it.
	 */
	private final DetailValue[] dataArray = {
			DetailValue.DV_STATUS,
			DetailValue.DV_ACTUAL_POWER,
			DetailValue.DV_DAILY_ENERGY,
            DetailValue.DV_DAILY_ENERGY_NORM,
			DetailValue.DV_TOTAL_ENERGY,
            DetailValue.DV_INCOME,
			DetailValue.DV_REDUCED_CO2,
			DetailValue.DV_LAST_DATA_RECEIVED
	};

	public SubPlantDataAdapter(Context context, SubPlant subPlant) {
		mSubPlant = subPlant;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataArray.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is only the position, boxed as an Integer; the content comes from dataArray and
		// mSubPlant.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// create UI-Elements if not already initialized
			// because of reusing of views this is done only once
			convertView = mInflater.inflate(R.layout.screen_details_listview_item, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_label);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_value);
			holder.contentImageView = (ImageView) convertView.findViewById(R.id.screen_details_list_item_image);

			// enable scrolling in text fields
			holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
			holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

			// Link ViewHolder with its convertView
			// May be retrieved later
			convertView.setTag(holder);
		} else {
			// Get holder back...much faster than inflate
			holder = (ViewHolder) convertView.getTag();
		}

		// setting data to UI-Elements
		DetailValue dataForDisplay = dataArray[position];
		// Title and content are set on every call because a reused view may have shown another
		// row.
		holder.titleTextView.setText(getLocalizedStringForDetailValue(dataForDisplay));
		setContentTextView(dataForDisplay, holder, convertView.getContext());

		return convertView;
	}

	private void setContentTextView(DetailValue value, ViewHolder viewHolder, Context context) {
		String lastDataReceivedText = "";

		if (value != null && viewHolder != null) {

			// Visibility is set on both views every time, since a recycled view may come from the
			// status row with its text hidden, or from a text row with its image hidden.
			if (value == DetailValue.DV_STATUS) {
				viewHolder.contentTextView.setVisibility(View.GONE);
				viewHolder.contentImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.contentImageView.setVisibility(View.GONE);
				viewHolder.contentTextView.setVisibility(View.VISIBLE);
			}

			switch (value) {

			case DV_STATUS:
				Utility.setStatusImage(mSubPlant.getData(), mSubPlant.getData().getStatusTodayHighest(), mSubPlant.getData().getStatusLastUpdateUnixFormat(), viewHolder.contentImageView);
				break;

			case DV_ACTUAL_POWER:
				viewHolder.contentTextView.setText(Utils.scaleAndFormatValue(mSubPlant.getData().getActualPower(), DataType.DT_ACPOWER, mFormatter));
				break;

			case DV_DAILY_ENERGY:
				viewHolder.contentTextView.setText(Utils.scaleAndFormatValue(mSubPlant.getData().getDailyEnergy(), DataType.DT_DAILY_YIELD, mFormatter));
				break;

            case DV_DAILY_ENERGY_NORM:
				viewHolder.contentTextView.setText(Utils.scaleAndFormatValue(mSubPlant.getData().getDailyEnergyNorm(), DataType.DT_DAILY_YIELD_NORMALIZED, mFormatter));
                break;

			case DV_TOTAL_ENERGY:
				// Total energy is formatted with the formatter and the unit code, rather than
				// through scaleAndFormatValue.
				viewHolder.contentTextView.setText(String.format("%s %s", mFormatter.format(mSubPlant.getData().getTotalEnergy()), Utils.getCode(Utils.getMeasurementUnit(DataType.DT_TOTAL_YIELD))));
				break;

			case DV_INCOME:
				viewHolder.contentTextView.setText(String.format("%s %s", mFormatter.format(mSubPlant.getData().getIncome()), SolarObjectManager.instance().getCurrencySymbol(mSubPlant)));
				break;

			case DV_REDUCED_CO2:
				// The cast requires the sub-plant's data to be SubPlantsData; any other type
				// throws ClassCastException.
				viewHolder.contentTextView.setText(Utils.scaleAndFormatValue(((SubPlantsData)mSubPlant.getData()).getReduceCO2(), DataType.DT_REDUCED_CO2, mFormatter));
				break;

			case DV_LAST_DATA_RECEIVED:

				// Zero or below means no data yet. Otherwise the seconds are cast to long before
				// being multiplied to milliseconds, then shown as a short date and time in UTC.
				if (mSubPlant.getData().getLastDataReceived() <= 0) {
					lastDataReceivedText = context.getResources().getString(R.string.no_data_received_yet);
				} else {
					lastDataReceivedText = Utils.getLocalizedStringFromDate(new Date((long) mSubPlant.getData().getLastDataReceived() * 1000), SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, TimeZone.getTimeZone("UTC"));
				}

				viewHolder.contentTextView.setText(lastDataReceivedText);
				break;

			}
		}
	}
}
