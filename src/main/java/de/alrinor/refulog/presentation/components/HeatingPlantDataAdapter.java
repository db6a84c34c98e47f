/*
 * Shows a heating plant's live readings as a list of label/value rows, with a footer table of
 * daily energy, power and voltage for each generator. The constructor fixes the row order in
 * mDataArray, then builds the footer once from the plant's current HeatingPlantData and attaches
 * it to the given ListView. getView recycles row views through a ViewHolder and passes each row's
 * DetailValue to setContentTextView. That method reads the plant data afresh on every call and
 * formats numbers through the inherited mFormatter, whose fraction-digit settings several branches
 * change and then reset.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.HeatingPlantData;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HeatingPlantDataAdapter extends SolarObjDetailsAdapter
{
    // NOTE: the order of the detail values determines the item order of the list view.
    private final ArrayList<DetailValue> mDataArray = new ArrayList<>();
    private Context mContext;
    private Plant mPlant;
    private ListView mListView;

    /**
     * Footer built in setupGeneratorTable; kept so callers can fetch it and removeFooterView can
     * detach it from mListView.
     */
    private GeneratorTableView mGeneratorTableView;

    public HeatingPlantDataAdapter(final Context context, final Plant plant,
                                   final ListView listView)
    {
        // Non-admins get 9 rows and admins 11, with the two extra temperature rows placed between
        // water temperature and the external temperatures. The admin check runs only here, so the
        // row set does not follow a later change of user.
        mDataArray.add(DetailValue.DV_STATUS);
        mDataArray.add(DetailValue.DV_ACTUAL_POWER);
        mDataArray.add(DetailValue.DV_DAILY_ENERGY);
        mDataArray.add(DetailValue.DV_DAILY_ENERGY_NORM);
        mDataArray.add(DetailValue.DV_TOTAL_ENERGY);
        mDataArray.add(DetailValue.DV_WATER_TEMPERATURE);
        if (UserManager.instance().getUser().isAdmin())
        {
            mDataArray.add(DetailValue.DV_INTERNAL_TEMPERATURE);
            mDataArray.add(DetailValue.DV_HEAT_SINK_TEMPERATURE);
        }
        mDataArray.add(DetailValue.DV_EXTERNAL_TEMPERATURE_1);
        mDataArray.add(DetailValue.DV_EXTERNAL_TEMPERATURE_2);
        mDataArray.add(DetailValue.DV_LAST_DATA_RECEIVED);

        // These fields must be set before setupGeneratorTable runs, because it reads mPlant,
        // mContext and mListView.
        mContext = context;
        mPlant = plant;
        mListView = listView;
        mInflater = LayoutInflater.from(context);

        setupGeneratorTable();
    }

    private void setupGeneratorTable()
    {
        // The cast throws ClassCastException if the plant holds data of another type.
        final HeatingPlantData data = (HeatingPlantData) mPlant.getData();

        final ArrayList<ArrayList<String>> genDataTable = new ArrayList<>();

        ArrayList<String> row;
        String dailyEnergyGen1;
        String dailyEnergyGen2;
        String dailyEnergyGen3;
        String powerGen1;
        String powerGen2;
        String powerGen3;
        String voltageGen1;
        String voltageGen2;
        String voltageGen3;

        // This setting stays on the shared formatter after the method returns, so numbers
        // formatted later by getView are affected too.
        mFormatter.setMinimumFractionDigits(1);

        // All three generators are formatted up front, including any whose rows are dropped below.
        dailyEnergyGen1 = Utils.scaleAndFormatValue(data.getDailyEnergy1(), Constants.DataType.DT_DAILY_YIELD,
                mFormatter);
        dailyEnergyGen2 = Utils.scaleAndFormatValue(data.getDailyEnergy2(), Constants.DataType.DT_DAILY_YIELD,
                mFormatter);
        dailyEnergyGen3 = Utils.scaleAndFormatValue(data.getDailyEnergy3(), Constants.DataType.DT_DAILY_YIELD,
                mFormatter);
        powerGen1 = Utils.scaleAndFormatValue(data.getDCPower1(), Constants.DataType.DT_POWER, mFormatter);
        powerGen2 = Utils.scaleAndFormatValue(data.getDCPower2(), Constants.DataType.DT_POWER, mFormatter);
        powerGen3 = Utils.scaleAndFormatValue(data.getDCPower3(), Constants.DataType.DT_POWER, mFormatter);
        voltageGen1 = Utils.scaleAndFormatValue(data.getDCVoltage1(), Constants.DataType.DT_VOLTAGE, mFormatter);
        voltageGen2 = Utils.scaleAndFormatValue(data.getDCVoltage2(), Constants.DataType.DT_VOLTAGE, mFormatter);
        voltageGen3 = Utils.scaleAndFormatValue(data.getDCVoltage3(), Constants.DataType.DT_VOLTAGE, mFormatter);

        row = new ArrayList<>();
        // Header row: a blank corner cell above the generator-label column, then the three column
        // titles, so every row has four cells.
        row.add(" ");
        row.add(mContext.getResources().getString(R.string.screen_configurations_daily_energy));
        row.add(mContext.getString(R.string.screen_solar_obj_data_power));
        row.add(mContext.getString(R.string.screen_solar_obj_data_voltage));
        genDataTable.add(row);

        row = new ArrayList<>();
        row.add(mContext.getResources().getString(R.string.screen_solar_obj_data_gen1));
        row.add(dailyEnergyGen1);
        row.add(powerGen1);
        row.add(voltageGen1);
        // A generator row is kept only when its DC voltage is valid. For example, if only
        // generator 2 is valid, the table has the header plus one row; if none is valid, only the
        // header shows.
        if (Utils.isValueValid(data.getDCVoltage1()))
        {
            genDataTable.add(row);
        }

        row = new ArrayList<>();
        row.add(mContext.getResources().getString(R.string.screen_solar_obj_data_gen2));
        row.add(dailyEnergyGen2);
        row.add(powerGen2);
        row.add(voltageGen2);
        if (Utils.isValueValid(data.getDCVoltage2()))
        {
            genDataTable.add(row);
        }

        row = new ArrayList<>();
        row.add(mContext.getResources().getString(R.string.screen_solar_obj_data_gen3));
        row.add(dailyEnergyGen3);
        row.add(powerGen3);
        row.add(voltageGen3);
        if (Utils.isValueValid(data.getDCVoltage3()))
        {
            genDataTable.add(row);
        }

        // Built with the application context rather than mContext; as a footer it scrolls below
        // the last detail row.
        mGeneratorTableView = new GeneratorTableView(RefulogApplication.getAppContext(), genDataTable);
        mListView.addFooterView(mGeneratorTableView);
    }

    @Override
    public int getCount()
    {
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position rather than the DetailValue, so callers cannot get the detail
        // from here.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        final ViewHolder holder;

        // A null convertView means no recycled row is available. The code then inflates one and
        // caches its child views in a ViewHolder tag, so later reuse skips findViewById.
        if (convertView == null)
        {
            // Inflating with a null parent means the root's layout parameters are not resolved
            // against the ListView.
            convertView = mInflater.inflate(R.layout.screen_details_listview_item, null);

            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_label);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_value);
            holder.contentImageView = (ImageView) convertView.findViewById(R.id.screen_details_list_item_image);
            holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // set data
        DetailValue detailValue = mDataArray.get(position);
        // The value is filled in on every bind, because a recycled view still shows the previous
        // row's content.
        holder.titleTextView.setText(getLocalizedStringForDetailValue(detailValue));
        setContentTextView(detailValue, holder, convertView.getContext());

        return convertView;
    }

    public GeneratorTableView getGeneratorTableView()
    {
        return mGeneratorTableView;
    }

    public void removeFooterView()
    {
        // Guards against a missing table; the constructor normally creates one.
        if (mGeneratorTableView != null)
        {
            mListView.removeFooterView(mGeneratorTableView);
        }
    }

    private void setContentTextView(final DetailValue detailValue, final ViewHolder holder, final Context context)
    {
        // A null detail or holder leaves the row untouched.
        if (detailValue == null || holder == null)
        {
            return;
        }

        // Visibility is set on every call because a recycled view may come from a row that showed
        // the other widget.
        if (detailValue == DetailValue.DV_STATUS)
        {
            holder.contentTextView.setVisibility(View.GONE);
            holder.contentImageView.setVisibility(View.VISIBLE);
        } else
        {
            holder.contentImageView.setVisibility(View.GONE);
            holder.contentTextView.setVisibility(View.VISIBLE);
        }

        switch (detailValue)
        {
            case DV_STATUS:
                // The status icon is chosen from the data, the day's highest status and the last
                // update time.
                Utility.setStatusImage(mPlant.getData(),
                        mPlant.getData().getStatusTodayHighest(),
                        mPlant.getData().getStatusLastUpdateUnixFormat(), holder.contentImageView);
                break;

            case DV_ACTUAL_POWER:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mPlant.getData().getActualPower(),
                        Constants.DataType.DT_ACPOWER, mFormatter));
                break;

            case DV_DAILY_ENERGY:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mPlant.getData().getDailyEnergy(),
                        Constants.DataType.DT_DAILY_YIELD, mFormatter));
                break;

            case DV_DAILY_ENERGY_NORM:
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mPlant.getData().getDailyEnergyNorm(),
                        Constants.DataType.DT_DAILY_YIELD_NORMALIZED, mFormatter));
                break;

            case DV_TOTAL_ENERGY:
                // Unlike the other numeric rows, total energy is formatted directly without
                // scaleAndFormatValue; the unit code is appended after a space.
                holder.contentTextView.setText(String.format("%s %s",
                        mFormatter.format(mPlant.getData().getTotalEnergy()),
                        Utils.getCode(Utils.getMeasurementUnit(Constants.DataType.DT_TOTAL_YIELD))));
                break;

            case DV_LAST_DATA_RECEIVED:
                String lastDataText;
                // A zero or negative timestamp is shown as "no data received yet". Otherwise the
                // multiplication runs in long arithmetic, so 3,000,000 seconds becomes
                // 3,000,000,000 ms without hitting the int limit of 2,147,483,647. The result is
                // shown in UTC with short date and time styles.
                if (mPlant.getData().getLastDataReceived() <= 0)
                {
                    lastDataText = context.getResources().getString(R.string.no_data_received_yet);
                }
                else
                {
                    // getLastDataReceived is in seconds, so we multiply by 1000 to get milliseconds.
                    lastDataText = Utils.getLocalizedStringFromDate(new Date((long) mPlant.getData().getLastDataReceived() * 1000), DateFormat.SHORT, DateFormat.SHORT, TimeZone.getTimeZone("UTC"));
                }
                holder.contentTextView.setText(lastDataText);
                break;

            case DV_WATER_TEMPERATURE:
                // Temperatures are shown with no fraction digits. Resetting the maximum to 2
                // afterwards stops the shared formatter from dropping decimals on rows drawn
                // later. Each of the five temperature cases repeats this pattern.
                mFormatter.setMaximumFractionDigits(0);
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((HeatingPlantData) mPlant.getData()).getWaterTemperature(),
                        Constants.DataType.DT_WATER_TEMPERATURE, mFormatter));
                mFormatter.setMaximumFractionDigits(2);
                break;

            case DV_INTERNAL_TEMPERATURE:
                // Admin-only row, reached only when the constructor added it.
                mFormatter.setMaximumFractionDigits(0);
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((HeatingPlantData) mPlant.getData()).getInternalTemperature(),
                        Constants.DataType.DT_INTERNAL_TEMPERATURE, mFormatter));
                mFormatter.setMaximumFractionDigits(2);
                break;

            case DV_HEAT_SINK_TEMPERATURE:
                mFormatter.setMaximumFractionDigits(0);
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((HeatingPlantData) mPlant.getData()).getHeatSinkTemperature(),
                        Constants.DataType.DT_HEAT_SINK_TEMPERATURE, mFormatter));
                mFormatter.setMaximumFractionDigits(2);
                break;

            case DV_EXTERNAL_TEMPERATURE_1:
                mFormatter.setMaximumFractionDigits(0);
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((HeatingPlantData) mPlant.getData()).getExternalTemperature1(),
                        Constants.DataType.DT_EXTERNAL_TEMPERATURE_1, mFormatter));
                mFormatter.setMaximumFractionDigits(2);
                break;

            case DV_EXTERNAL_TEMPERATURE_2:
                mFormatter.setMaximumFractionDigits(0);
                holder.contentTextView.setText(Utils.scaleAndFormatValue(((HeatingPlantData) mPlant.getData()).getExternalTemperature2(),
                        Constants.DataType.DT_EXTERNAL_TEMPERATURE_2, mFormatter));
                mFormatter.setMaximumFractionDigits(2);
                break;

            // Every value in mDataArray has its own case, so rows built by this adapter never
            // reach this branch.
            default:
                break;
        }
    }
}
