/*
 * Fills a list with one row per solar object of the current screen flavour. Each row shows the
 * object's name, an optional status image, and a two-column table of label/value pairs chosen by
 * the configured list values. The flavour and the configured values are read only in the
 * constructor, so the table layout follows the configuration as it was when the adapter was built.
 * getView builds the table once per inflated view and rebinds the values each time the view is
 * reused. Row clicks and taps on the scrolling labels both go through openDetailsScreen, which
 * selects the object and starts the details activity.
 */
package de.alrinor.refulog.presentation.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.HeatingPlantData;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.data.Plant.PlantType;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants.ConfigValue;
import de.alrinor.refulog.utils.Constants.ConfigurationType;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Constants.SolarObjects;
import de.alrinor.refulog.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SolarObjListAdapter extends Adapter implements OnClickListener, OnTouchListener {

	/**
	 * Per-row cache of the views built in getView, stored as the tag of the row view and of the
	 * scrolling labels. Its position is rewritten on each bind, so a click resolves to the object
	 * currently shown rather than the one the row was created for.
	 */
	static class ViewHolder {
		TextView nameLabel;
		ImageView statusImage;
		TextView actualPowerLabel;
		TextView actualPowerValue;
		TextView totalIncomeLabel;
		TextView totalIncomeValue;
		TextView dailyEnergyLabel;
		TextView dailyEnergyValue;
		TextView dailyEnergyNormalizedLabel;
        TextView dailyEnergyNormalizedValue;
		TextView lastDataReceivedLabel;
		TextView lastDataReceivedValue;
		TextView totalEnergyLabel;
		TextView totalEnergyValue;
		TextView waterTemperatureLabel;
		TextView waterTemperatureValue;
		TextView externalTemperature1Label;
		TextView externalTemperature1Value;
		TextView externalTemperature2Label;
		TextView externalTemperature2Value;
		TableLayout table;
		int position;
	}

	private Activity mActivity;
	/**
	 * The ordered list values from the configuration. Their order decides which pairs share a
	 * table row, two per row.
	 */
	private ArrayList<ConfigValue> mConfigValues;
	private SolarObjects mScreenFlavour;
	/**
	 * The touch-down coordinates and the swipe flag are shared by every label this adapter listens
	 * to, so they hold only the gesture in progress.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * The platform touch slop in pixels. Movement beyond it on either axis turns a touch into a
	 * swipe rather than a tap.
	 */
	private int mSlop;
	private boolean mIsHorizontalSwipe;


	public SolarObjListAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
		mActivity = activity;
		mScreenFlavour  = SolarObjectManager.instance().getCurrentSolarObject();
		mConfigValues = ConfigurationsManager.instance().getListStates(mScreenFlavour);

		ViewConfiguration vc = ViewConfiguration.get(RefulogApplication.getAppContext());
		mSlop = vc.getScaledTouchSlop();
	}

	@Override
	public int getCount() {
		return SolarObjectManager.instance().getActualListCount(mScreenFlavour);
	}

	@Override
	public Object getItem(int position) {
		return SolarObjectManager.instance().getSolarObject(mScreenFlavour, position);
	}

	@Override
	public long getItemId(int position) {
		// The adapter position doubles as the id, so an id follows the position, not the object.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConfigurationsManager cm = ConfigurationsManager.instance();
		ViewHolder holder;

		if (convertView == null) {

			//create UI-Elements if not already initialized
			//because of reusing of views this is done only once
			convertView = mInflater.inflate(R.layout.screen_solarobjectlist, null);
			holder = new ViewHolder();
			holder.nameLabel = (TextView) convertView.findViewById(R.id.screen_solarobjectlist_name);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.screen_solarobjectlist_image);
			holder.table = (TableLayout) convertView.findViewById(R.id.screen_solarobjectlist_table);

			// Create the text views
			holder.actualPowerLabel = new TextView(convertView.getContext());
			holder.actualPowerValue = new TextView(convertView.getContext());
			holder.totalIncomeLabel = new TextView(convertView.getContext());
			holder.totalIncomeValue = new TextView(convertView.getContext());
			holder.dailyEnergyLabel = new TextView(convertView.getContext());
			holder.dailyEnergyValue = new TextView(convertView.getContext());
            holder.dailyEnergyNormalizedLabel = new TextView(convertView.getContext());
			holder.dailyEnergyNormalizedValue = new TextView(convertView.getContext());
			holder.totalEnergyLabel = new TextView(convertView.getContext());
			holder.totalEnergyValue = new TextView(convertView.getContext());
			holder.lastDataReceivedLabel = new TextView(convertView.getContext());
			holder.lastDataReceivedValue = new TextView(convertView.getContext());
			holder.waterTemperatureLabel = new TextView(convertView.getContext());
			holder.waterTemperatureValue = new TextView(convertView.getContext());
			holder.externalTemperature1Label = new TextView(convertView.getContext());
			holder.externalTemperature1Value = new TextView(convertView.getContext());
			holder.externalTemperature2Label = new TextView(convertView.getContext());
			holder.externalTemperature2Value = new TextView(convertView.getContext());

			// enable vertical scrolling in text fields
			holder.lastDataReceivedLabel.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.dailyEnergyNormalizedLabel.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.waterTemperatureLabel.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.externalTemperature1Label.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.externalTemperature2Label.setMovementMethod(ScrollingMovementMethod.getInstance());

            // Each scrolling label gets this adapter as its touch listener, so a tap on it can
            // still open the details through onTouch.
            holder.lastDataReceivedLabel.setOnTouchListener(this);
            holder.dailyEnergyNormalizedLabel.setOnTouchListener(this);
            holder.waterTemperatureLabel.setOnTouchListener(this);
            holder.externalTemperature1Label.setOnTouchListener(this);
            holder.externalTemperature2Label.setOnTouchListener(this);

            // These labels take the touch themselves, so they carry the holder that
            // openDetailsScreen reads, as the row does.
            holder.lastDataReceivedLabel.setTag(holder);
            holder.dailyEnergyNormalizedLabel.setTag(holder);
            holder.waterTemperatureLabel.setTag(holder);
            holder.externalTemperature1Label.setTag(holder);
            holder.externalTemperature2Label.setTag(holder);

			//create number of table rows and views
			//depending on the configured list values
			int i = 0;
			int counter = 0;
			TableRow row = null;

			for (ConfigValue cv : mConfigValues) {

				if (counter % 2 == 0) {

					row = new TableRow(convertView.getContext());
					setRow(row, holder, cv);

					if (!(mConfigValues.size() % 2 == 0)) {
						// if the number of active parameters is odd and the last parameter is to be displayed, then append a new row here
						if (i == mConfigValues.size() - 1) {
							holder.table.addView(row);
						}
					}
				} else {
					setRow(row, holder, cv);
					holder.table.addView(row);
				}

				i++;
				counter++;
			}

			// Clicks anywhere on the row except the labels that take touch themselves go to
			// onClick. The row's tag is the holder that openDetailsScreen reads.
			convertView.setOnClickListener(this);

			// Link ViewHolder with its convertView
			// May be retrieved later
			convertView.setTag(holder);

		} else {
			// Get holder back...much faster than inflate
			holder = (ViewHolder) convertView.getTag();
		}

		// Values are bound on every call, fresh or reused, because a recycled view still shows the
		// previous object's data. Only the table layout is kept as built.
		SolarObject sObj = SolarObjectManager.instance().getSolarObject(mScreenFlavour, position);

		// With no object at this position, the view is returned unbound and holder.position keeps
		// its previous value.
		if (sObj == null) return convertView;

		holder.position = position;

		holder.nameLabel.setText(sObj.getName());
		holder.nameLabel.setTypeface(null, Typeface.BOLD);

		// The status image is shown only when the CV_STATUS list setting for this flavour is on.
		if (cm.getListConfigState(ConfigurationsManager.formatKey(mScreenFlavour, ConfigurationType.CT_LIST, ConfigValue.CV_STATUS.toString())))
		{
			Utility.setStatusImage(sObj.getData(), sObj.getData().getStatusTodayHighest(), sObj.getData().getStatusLastUpdateUnixFormat(), holder.statusImage);
		} else {
			holder.statusImage.setVisibility(View.GONE);
		}

		// Values are set for every value view, including ones whose pair is not in the table,
		// since the holder creates all of them regardless of configuration.
		setTextValue(holder.actualPowerValue, Utils.scaleAndFormatValue(sObj.getData().getActualPower(), DataType.DT_ACPOWER, mFormatter));
		setTextValue(holder.dailyEnergyValue, Utils.scaleAndFormatValue(sObj.getData().getDailyEnergy(), DataType.DT_DAILY_YIELD, mFormatter));
        setTextValue(holder.dailyEnergyNormalizedValue, Utils.scaleAndFormatValue(sObj.getData().getDailyEnergyNorm(), DataType.DT_DAILY_YIELD_NORMALIZED, mFormatter));
		// Total energy is formatted with the shared formatter plus the unit code, instead of
		// through scaleAndFormatValue.
		setTextValue(holder.totalEnergyValue, String.format("%s %s", mFormatter.format(sObj.getData().getTotalEnergy()), Utils.getCode(Utils.getMeasurementUnit(DataType.DT_TOTAL_YIELD))));

		String lastDataReceivedText;

		// A value of zero or below counts as no data received yet.
		if (sObj.getData().getLastDataReceived() <= 0) {
			lastDataReceivedText = mActivity.getResources().getString(R.string.no_data_received_yet);
		}
		else {
			// The stored value is in seconds. The long cast binds before the multiplication by
			// 1000, so the milliseconds are computed in long arithmetic: 3,000,000 s gives
			// 3,000,000,000 ms, which is beyond int range. The result is shown as a short date and
			// time in UTC.
			lastDataReceivedText = Utils.getLocalizedStringFromDate(new Date((long) sObj.getData().getLastDataReceived() * 1000), SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, TimeZone.getTimeZone("UTC"));
		}

		//special handling for heating plants
		if (sObj instanceof Plant && ((Plant)sObj).getPlantType().equals(PlantType.HEATING_PLANT)) {

			// Heating plants show water and external temperatures instead of income. The shared
			// formatter is set to whole numbers for them and then back to two fraction digits, so
			// later formatting with mFormatter gets two digits again.
			mFormatter.setMaximumFractionDigits(0);

			// The casts assume a heating plant's data is HeatingPlantData; any other type throws
			// ClassCastException.
			setTextValue(holder.waterTemperatureValue, String.format("%s %s", mFormatter.format(((HeatingPlantData) sObj.getData()).getWaterTemperature()), Utils.getCode(Utils.getMeasurementUnit(DataType.DT_WATER_TEMPERATURE))));
			setTextValue(holder.externalTemperature1Value, Utils.scaleAndFormatValue(((HeatingPlantData) sObj.getData()).getExternalTemperature1(), DataType.DT_EXTERNAL_TEMPERATURE_1, mFormatter));
			setTextValue(holder.externalTemperature2Value, Utils.scaleAndFormatValue(((HeatingPlantData) sObj.getData()).getExternalTemperature2(), DataType.DT_EXTERNAL_TEMPERATURE_2, mFormatter));

			mFormatter.setMaximumFractionDigits(2);
		} else {

			// Income is formatted without fraction digits, so 12.7 is shown as 13 followed by the
			// object's currency symbol.
			mFormatter.setMaximumFractionDigits(0);
			setTextValue(holder.totalIncomeValue, String.format("%s %s", mFormatter.format(sObj.getData().getIncome()), SolarObjectManager.instance().getCurrencySymbol(sObj)));
			mFormatter.setMaximumFractionDigits(2);
		}

		setTextValue(holder.lastDataReceivedValue, lastDataReceivedText);

		return convertView;
	}

	@Override
	public void onClick(View v)	{
		// A row click arrives with the row view, whose tag is the holder.
		openDetailsScreen(v);
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event)	{

		switch(event.getAction()){

		case MotionEvent.ACTION_DOWN:
			mIsHorizontalSwipe = false;
			mDownX = event.getX();
			mDownY = event.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			float absDeltaX = Math.abs(mDownX - event.getX());

			if (absDeltaX > mSlop) {
				mIsHorizontalSwipe = true;
			}

			// A move returns at once; the vertical distance is only checked against the down point
			// when the gesture ends.
			return false;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			float absDeltaY = Math.abs(mDownY - event.getY());
			boolean isVerticalSwipe = false;

			if (absDeltaY > mSlop) {
				isVerticalSwipe = true;
			}

			//special for scrolling text fields
			if (!mIsHorizontalSwipe && !isVerticalSwipe)
			{
				openDetailsScreen(v);
			}

			break;
		}

		return false;
	}

	/**
	 * Adds the label and value views of the pair matching value to row; a value that matches none
	 * adds nothing. A view can have only one parent, so calling this a second time with the same
	 * holder would fail on views already placed.
	 */
	private void setRow(TableRow row, ViewHolder holder, ConfigValue value) {

		if (value.equals(ConfigValue.CV_AC_POWER))
		{
			setTextLabel(holder.actualPowerLabel, R.string.screen_configurations_actual_power);
			row.addView(holder.actualPowerLabel);
			row.addView(holder.actualPowerValue);
		}


		if (value.equals(ConfigValue.CV_TOTAL_INCOME))
		{
			setTextLabel(holder.totalIncomeLabel, R.string.screen_configurations_total_income);
			row.addView(holder.totalIncomeLabel);
			row.addView(holder.totalIncomeValue);

		}

		if (value.equals(ConfigValue.CV_DAILY_ENERGY))
		{
			setTextLabel(holder.dailyEnergyLabel, R.string.screen_configurations_daily_energy);
			row.addView(holder.dailyEnergyLabel);
			row.addView(holder.dailyEnergyValue);
		}

		if (value.equals(ConfigValue.CV_DAILY_ENERGY_NORM))
        {
            setTextLabel(holder.dailyEnergyNormalizedLabel, R.string.screen_configurations_daily_energy_normalized);
            row.addView(holder.dailyEnergyNormalizedLabel);
            row.addView(holder.dailyEnergyNormalizedValue);
        }

		if (value.equals(ConfigValue.CV_TOTAL_ENERGY))
		{
			setTextLabel(holder.totalEnergyLabel, R.string.screen_configurations_total_energy);
			row.addView(holder.totalEnergyLabel);
			row.addView(holder.totalEnergyValue);
		}

		if (value.equals(ConfigValue.CV_LAST_DATA_RECEIVED))
		{
			setTextLabel(holder.lastDataReceivedLabel, R.string.screen_configurations_last_data);
			row.addView(holder.lastDataReceivedLabel);
			row.addView(holder.lastDataReceivedValue);
		}

		if (value.equals(ConfigValue.CV_WATER_TEMPERATURE))
		{
			setTextLabel(holder.waterTemperatureLabel, R.string.screen_configurations_water_temperature);
			row.addView(holder.waterTemperatureLabel);
			row.addView(holder.waterTemperatureValue);
		}

		if (value.equals(ConfigValue.CV_EXTERNAL_TEMPERATURE_1))
		{
			setTextLabel(holder.externalTemperature1Label, R.string.screen_configurations_external_temperature_1);
			row.addView(holder.externalTemperature1Label);
			row.addView(holder.externalTemperature1Value);
		}

		if (value.equals(ConfigValue.CV_EXTERNAL_TEMPERATURE_2))
		{
			setTextLabel(holder.externalTemperature2Label, R.string.screen_configurations_external_temperature_2);
			row.addView(holder.externalTemperature2Label);
			row.addView(holder.externalTemperature2Value);
		}
	}

	/**
	 * The label width comes from a dimension resource, so labels line up in one column. The text
	 * gets a trailing colon and a bold face.
	 */
	private void setTextLabel(TextView label, int resId) {

		label.setWidth((int)mActivity.getResources().getDimension(R.dimen.screen_solarobjlist_listview_lbl_width));

		setEditTextParameters(label);
		label.setText(resId);
		label.append(":");

		label.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Runs on every bind, so width and style are reapplied each time. The final padding call
	 * clears the top and bottom padding set by setEditTextParameters, keeping only the 4-pixel
	 * right padding.
	 */
	private void setTextValue(TextView value, String text) {

		value.setWidth((int)mActivity.getResources().getDimension(R.dimen.screen_solarobjlist_listview_val_width));

		setEditTextParameters(value);
		value.setText(text);
		value.setPadding(0, 0, 4, 0);
	}

	/**
	 * Shared styling for labels and values: a transparent background, black single-line text, no
	 * focus, no long click and no cursor, with size and padding taken from dimension resources.
	 */
	private void setEditTextParameters(TextView entry) {

		float size = mActivity.getResources().getDimension(R.dimen.screen_solarobjlist_listview_value_size);
		int padding = (int)mActivity.getResources().getDimension(R.dimen.screen_solarobjlist_listview_lbl_padding_top_bottom);

		entry.setBackgroundColor(0);
		entry.setTextSize(size);
		entry.setFocusable(false);
		entry.setFocusableInTouchMode(false);
		entry.setTextColor(Color.BLACK);
		entry.setPadding(0, padding, 4, padding);
		entry.setSingleLine(true);
		entry.setLongClickable(false);
		entry.setCursorVisible(false);
	}

	private void openDetailsScreen(View v) {

		// Views without a tag are ignored; only views prepared in getView carry the holder.
		if (v == null || v.getTag() == null) {
			return;
		}

		ViewHolder lvHolder = (ViewHolder)v.getTag();

		if (lvHolder != null) {

			SolarObjectManager solarObjectManager = SolarObjectManager.instance();

			SolarObject sObjToSelect = solarObjectManager.getSolarObject(mScreenFlavour, lvHolder.position);
			SolarObject selectedObj = solarObjectManager.getSelectedSolarObject(mScreenFlavour);

			// set selected SolarObject
			if(selectedObj != null && sObjToSelect != null && selectedObj.getId() != sObjToSelect.getId())
			{
				// Moving to an object with a different id first clears the sub-lists and selection
				// of the previously selected one. Reselecting the same object keeps them.
				solarObjectManager.clearSubListsAndSelection(selectedObj);
			}

			// Selection and the reset of search data happen before the details activity starts,
			// and that activity is given this list's flavour.
			solarObjectManager.setSelectedSolarObject(sObjToSelect, mScreenFlavour);
			// reset searched objects
			solarObjectManager.resetSearchData();
			// start details screen
			Utility.startClassActivity(mActivity, SolarObjDataActivity.class, mScreenFlavour);
		}
	}
}
