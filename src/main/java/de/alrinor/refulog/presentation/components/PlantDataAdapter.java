/*
 * Feeds the plant data screen's list a fixed sequence of eight detail rows, in the order of
 * dataArray. getView reuses a recycled row when one is given, or inflates a new one and caches its
 * three child views in a ViewHolder stored as the view's tag. Each row's label comes from the
 * inherited localized lookup for its DetailValue. setContentTextView then shows either a status
 * icon or formatted text, read from the plant passed to the constructor. Number formatting uses
 * the inherited mFormatter.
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
import de.alrinor.refulog.data.PVPlantData;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.presentation.Utility;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter class which provides the data for the Plant data listview.
 * This adapter is needed in order to show the plant data in the listview
 * of the data activity.
 *
 */
public class PlantDataAdapter extends SolarObjDetailsAdapter
{
    //Static values to display
    private final DetailValue[] dataArray =
    {
            DetailValue.DV_STATUS,
            DetailValue.DV_ACTUAL_POWER,
            DetailValue.DV_DAILY_ENERGY,
            DetailValue.DV_DAILY_ENERGY_NORM,
            DetailValue.DV_TOTAL_ENERGY,
            DetailValue.DV_INCOME,
            DetailValue.DV_REDUCED_CO2,
            DetailValue.DV_LAST_DATA_RECEIVED
    };

    //Plant info displayed
    private Plant mPlant;


    /**
     * Constructor
     * @param context Data context
     * @param plant Plant which data will be displayed
     */
    public PlantDataAdapter(Context context, Plant plant)
    {
        // Only the reference is kept, and its data is read again on every getView call, so values
        // reflect the plant's state at redraw time.
        mPlant = plant;
        // mInflater is inherited and must be set here, because getView inflates rows through it.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // The row count depends only on dataArray, so it is always eight whatever the plant holds.
        return dataArray.length;
    }

    @Override
    public Object getItem(int position)
    {
        // The item is just its position, boxed as an Integer, not a data object.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A null convertView means the list has no recycled row, so the layout is inflated and its
        // lookups are cached once.
        if (convertView == null)
        {
            //Inflate the view layout
            convertView = mInflater.inflate(R.layout.screen_details_listview_item, null);

            //Set items in the modelview
            holder = new ViewHolder();
            holder.titleTextView = (TextView)convertView.findViewById(R.id.screen_details_list_item_label);
            holder.contentTextView = (TextView)convertView.findViewById(R.id.screen_details_list_item_value);
            holder.contentImageView = (ImageView)convertView.findViewById(R.id.screen_details_list_item_image);

            // This lets a label or value that is longer than its text view be scrolled inside the
            // row.
            holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

            // Storing the holder in the tag lets later recycled uses skip findViewById.
            convertView.setTag(holder);
        }
        else
        {
            //Get existing view
            holder = (ViewHolder)convertView.getTag();
        }

        //Set values of the object in view
        final DetailValue data = dataArray[position];
        // The label depends only on the row's DetailValue, so a recycled view is relabelled on
        // every call.
        holder.titleTextView.setText(getLocalizedStringForDetailValue(data));
        setContentTextView(data, holder, convertView.getContext());

        return convertView;
    }

    /**
     * Set data to display in the listview
     * @param content Enum with information of the data to set
     * @param holder Model-View containing information of the item
     * @param context Context used to get resources
     */
    private void setContentTextView(DetailValue content, ViewHolder holder, Context context)
    {
        // Null input returns early and leaves the row's content as it was.
        if (content == null || holder == null)
        {
            return;
        }

        //If display status, we have to set the icon instead a text
        if (content == DetailValue.DV_STATUS)
        {
            // Visibility is set on every call because a recycled view may last have been used for
            // a different kind of row.
            holder.contentTextView.setVisibility(View.GONE);
            holder.contentImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.contentImageView.setVisibility(View.GONE);
            holder.contentTextView.setVisibility(View.VISIBLE);
        }

        switch (content)
        {
            //Status
            case DV_STATUS:
            {
                // The icon is chosen from the plant data, its highest status today and the unix
                // time of its last status update.
                Utility.setStatusImage(mPlant.getData(), mPlant.getData().getStatusTodayHighest(),
                                        mPlant.getData().getStatusLastUpdateUnixFormat(),
                                        holder.contentImageView);
                break;
            }

            //Power
            case DV_ACTUAL_POWER:
            {
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mPlant.getData().getActualPower(),
                        DataType.DT_ACPOWER, mFormatter));
                break;
            }

            //Energy
            case DV_DAILY_ENERGY:
            {
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mPlant.getData().getDailyEnergy(),
                        DataType.DT_DAILY_YIELD, mFormatter));
                break;
            }

            //Energy normalized
            case DV_DAILY_ENERGY_NORM:
            {
                holder.contentTextView.setText(Utils.scaleAndFormatValue(mPlant.getData().getDailyEnergyNorm(),
                        DataType.DT_DAILY_YIELD_NORMALIZED, mFormatter));
                break;
            }

            case DV_TOTAL_ENERGY:
            {
                // Total energy is not scaled. The raw value is formatted and the unit code for
                // DT_TOTAL_YIELD is appended after a space.
                holder.contentTextView.setText(String.format("%s %s", mFormatter.format(mPlant.getData().getTotalEnergy()),
                        Utils.getCode(Utils.getMeasurementUnit(DataType.DT_TOTAL_YIELD))));
                break;
            }

            case DV_INCOME:
            {
                // The formatted income is followed by a space and the plant's own currency symbol.
                String income = String.format("%s %s", mFormatter.format(mPlant.getData().getIncome()),
                        mPlant.getCurrencySymbol());
                holder.contentTextView.setText(income);
                break;
            }

            case DV_REDUCED_CO2:
            {
                // This row requires the plant's data to be a PVPlantData; any other type makes the
                // cast throw ClassCastException.
                PVPlantData pvPlantData = (PVPlantData)mPlant.getData();
                holder.contentTextView.setText(Utils.scaleAndFormatValue(pvPlantData.getReduceCO2(),
                        DataType.DT_REDUCED_CO2, mFormatter));
                break;
            }

            case DV_LAST_DATA_RECEIVED:
            {
                String lastDataReceived;
                // Zero or a negative time is treated as no data yet, and the localized placeholder
                // text is shown instead of a date.
                if(mPlant.getData().getLastDataReceived() <= 0) { //some invalid value
                    lastDataReceived = context.getResources().getString(R.string.no_data_received_yet);
                }
                else {
                    // The seconds value is cast to long before the multiplication by 1000. For
                    // example, 1,700,000,000 s becomes 1,700,000,000,000 ms, which is beyond int
                    // range. It is then shown as a short date and time in UTC.
                    lastDataReceived = Utils.getLocalizedStringFromDate(new Date((long) mPlant.getData().getLastDataReceived() * 1000),
                          DateFormat.SHORT, DateFormat.SHORT, TimeZone.getTimeZone("UTC"));
                }
                holder.contentTextView.setText(lastDataReceived);
                break;
            }

            // Any other DetailValue leaves the content view's text and image as they were.
            default:
            {
                break;
            }
        } //switch
    }
}
