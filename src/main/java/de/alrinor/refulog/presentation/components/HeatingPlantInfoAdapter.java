/*
 * Shows a heating plant's static info as label/value rows: owner, serial and firmware, plus MAC
 * and public IP for admins. A footer table lists each generator's modules, orientation, tilt and
 * rated output. The constructor chooses the row set and builds the footer from the plant's
 * HeatingPlantInfo. getView then recycles row views through a ViewHolder, and setContentTextView
 * fills each value from the plant info on every call.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.HeatingPlantInfo;
import de.alrinor.refulog.data.Plant;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.presentation.application.RefulogApplication;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.util.ArrayList;

public class HeatingPlantInfoAdapter extends SolarObjDetailsAdapter
{
    /**
     * Row order for the list, fixed at construction: 5 entries for admins and 3 otherwise.
     */
    private DetailValue[] mInfoArray;
    private Plant mPlant;
    private Context mContext;
    private ListView mListView;

    public HeatingPlantInfoAdapter(final Context context, final Plant plant,
                                   final ListView listView)
    {
        mPlant = plant;
        mInflater = LayoutInflater.from(context);
        mContext = context;

        // The admin check runs only here; the MAC and public IP rows sit between serial and
        // firmware.
        if (UserManager.instance().getUser().isAdmin())
        {
            mInfoArray = new DetailValue[]{
                    DetailValue.DV_OWNER, DetailValue.DV_SERIAL, DetailValue.DV_MAC,
                    DetailValue.DV_PUBLIC_IP, DetailValue.DV_FIRMWARE
            };
        }
        else
        {
            mInfoArray = new DetailValue[]{
                    DetailValue.DV_OWNER, DetailValue.DV_SERIAL, DetailValue.DV_FIRMWARE
            };
        }

        // mListView must be set before setupGeneratorTable runs, because that method attaches the
        // footer to it and also reads mPlant and mContext.
        mListView = listView;
        setupGeneratorTable();
    }

    private void setupGeneratorTable()
    {
        // The cast throws ClassCastException if the plant's info is another type.
        final HeatingPlantInfo info = (HeatingPlantInfo) mPlant.getInfo();
        final ArrayList<ArrayList<String>> genInfoTable = new ArrayList<>();

        ArrayList<String> row;
        String modGen1;
        String modGen2;
        String modGen3;
        String orientationGen1;
        String orientationGen2;
        String orientationGen3;
        String tiltGen1;
        String tiltGen2;
        String tiltGen3;
        String outputGen1;
        String outputGen2;
        String outputGen3;

        // Module values are used as they are. The numeric columns go through scaleAndFormatValue
        // with the inherited formatter, whose fraction settings this class never changes.
        modGen1 = info.getModuleGen1();
        modGen2 = info.getModuleGen2();
        modGen3 = info.getModuleGen3();
        orientationGen1 = Utils.scaleAndFormatValue(info.getOrientationGen1(), Constants.DataType.DT_ORIENTATION,
                mFormatter);
        orientationGen2 = Utils.scaleAndFormatValue(info.getOrientationGen2(), Constants.DataType.DT_ORIENTATION,
                mFormatter);
        orientationGen3 = Utils.scaleAndFormatValue(info.getOrientationGen3(), Constants.DataType.DT_ORIENTATION,
                mFormatter);
        tiltGen1 = Utils.scaleAndFormatValue(info.getTiltGen1(), Constants.DataType.DT_TILT, mFormatter);
        tiltGen2 = Utils.scaleAndFormatValue(info.getTiltGen2(), Constants.DataType.DT_TILT, mFormatter);
        tiltGen3 = Utils.scaleAndFormatValue(info.getTiltGen3(), Constants.DataType.DT_TILT, mFormatter);
        outputGen1 = Utils.scaleAndFormatValue(info.getOutputGen1(), Constants.DataType.DT_GENERATOR_OUTPUT,
                mFormatter);
        outputGen2 = Utils.scaleAndFormatValue(info.getOutputGen2(), Constants.DataType.DT_GENERATOR_OUTPUT,
                mFormatter);
        outputGen3 = Utils.scaleAndFormatValue(info.getOutputGen3(), Constants.DataType.DT_GENERATOR_OUTPUT,
                mFormatter);

        row = new ArrayList<>();
        // Header row: a blank corner cell, then four column titles, so every row has five cells.
        row.add(" ");
        row.add(mContext.getResources().getString(R.string.screen_solar_object_info_modules));
        row.add(mContext.getResources().getString(R.string.screen_solar_object_info_orientation));
        row.add(mContext.getResources().getString(R.string.screen_solar_object_info_tilt));
        row.add(mContext.getResources().getString(R.string.screen_solar_object_info_output));
        genInfoTable.add(row);

        row = new ArrayList<>();
        row.add(mContext.getResources().getString(R.string.screen_solar_obj_data_gen1));
        row.add(modGen1);
        row.add(orientationGen1);
        row.add(tiltGen1);
        row.add(outputGen1);
        // A generator row is kept only when its tilt is valid. For example, with only generator 1
        // valid the table has the header and one row.
        if (Utils.isValueValid(info.getTiltGen1()))
        {
            genInfoTable.add(row);
        }

        row = new ArrayList<>();
        row.add(mContext.getResources().getString(R.string.screen_solar_obj_data_gen2));
        row.add(modGen2);
        row.add(orientationGen2);
        row.add(tiltGen2);
        row.add(outputGen2);
        if (Utils.isValueValid(info.getTiltGen2()))
        {
            genInfoTable.add(row);
        }

        row = new ArrayList<>();
        row.add(mContext.getResources().getString(R.string.screen_solar_obj_data_gen3));
        row.add(modGen3);
        row.add(orientationGen3);
        row.add(tiltGen3);
        row.add(outputGen3);
        if (Utils.isValueValid(info.getTiltGen3()))
        {
            genInfoTable.add(row);
        }

        // The view is not stored in a field, so after this call the adapter holds no reference to
        // the footer.
        GeneratorTableView generatorTableView = new GeneratorTableView(RefulogApplication.getAppContext(), genInfoTable);
        mListView.addFooterView(generatorTableView);
    }

    @Override
    public int getCount()
    {
        return mInfoArray.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position rather than the DetailValue.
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

        if (convertView == null)
        {
            // Inflated without a parent, with child views cached in a ViewHolder tag for reuse.
            // The image view is not looked up, so that holder field stays unset here.
            convertView = mInflater.inflate(R.layout.screen_details_listview_item, null);

            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_label);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.screen_details_list_item_value);
            holder.titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // set data
        DetailValue detailValue = mInfoArray[position];
        // The value is rewritten on every bind, because a recycled row still holds the previous
        // text.
        holder.titleTextView.setText(getLocalizedStringForDetailValue(detailValue));
        setContentTextView(detailValue, holder.contentTextView);

        return convertView;
    }

    private void setContentTextView(final DetailValue detailValue, final TextView contentTextView)
    {
        // A null detail or text view leaves the row unchanged.
        if (detailValue == null || contentTextView == null)
        {
            return;
        }

        switch (detailValue)
        {
            case DV_OWNER:
                // Each case re-reads and casts the plant info, so it shows whatever info object
                // the plant holds when the row is drawn.
                contentTextView.setText(((HeatingPlantInfo) mPlant.getInfo()).getOwner());
                break;

            case DV_SERIAL:
                contentTextView.setText(((HeatingPlantInfo) mPlant.getInfo()).getSerial());
                break;

            case DV_MAC:
                contentTextView.setText(((HeatingPlantInfo) mPlant.getInfo()).getMac());
                break;

            case DV_PUBLIC_IP:
                contentTextView.setText(((HeatingPlantInfo) mPlant.getInfo()).getPublicIP());
                break;

            case DV_FIRMWARE:
                contentTextView.setText(((HeatingPlantInfo) mPlant.getInfo()).getFirmware());
                break;

            // Every entry of mInfoArray has its own case, so rows built here never reach this
            // branch.
            default:
                break;
        }
    }
}
