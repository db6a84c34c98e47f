/*
 * Builds one list row per configuration value of the solar object that is current when the adapter
 * is constructed. Each row shows the value's localized name and a check box whose state is read
 * from, and written back to, ConfigurationsManager under a list-type key made from that solar
 * object and the value. getView reuses rows through a ViewHolder and puts the value in the check
 * box tag, which the click listener reads to know which key to update.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.ConfigurationsManager;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.utils.Constants;

/**
 * Adapter showing the list configuration values of the current solar object, each with a check box for its state.
 */
public class ConfigurationsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Captured once in the constructor, so changing the current solar object later does not change
     * the keys this adapter reads or writes.
     */
    private Constants.SolarObjects mScreenFlavour;
    private Constants.ConfigValue[] mConfigValues;

    /**
     * Caches a row's child views so a reused row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView textView;
        CheckBox checkBox;
    };

    public ConfigurationsAdapter(Context context, Constants.ConfigValue[] values) {
        mInflater = LayoutInflater.from(context);
        mScreenFlavour = SolarObjectManager.instance().getCurrentSolarObject();
        mConfigValues = values;
    }

    @Override
    public int getCount() {
        return mConfigValues.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the config value; callers needing the value must index the
        // array passed to the constructor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;
        ConfigurationsManager localConfigManager = ConfigurationsManager.instance();

        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.screen_configurations_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) rowView.findViewById(R.id.screen_configurations_item_name);
            // Lets a long name scroll inside its text view.
            viewHolder.textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.screen_configurations_item_checkbox);
            // Set once per inflated row; the listener finds the value through the tag, so it still
            // works after the row is reused for another position.
            viewHolder.checkBox.setOnClickListener(new CheckBoxListener());
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        Constants.ConfigValue configValue = mConfigValues[position];
        viewHolder.textView.setText(localConfigManager.getLocalizedStringForConfig(configValue));
        // setChecked does not fire the click listener, so refreshing a reused row does not write
        // its state back.
        viewHolder.checkBox.setChecked(localConfigManager.
                getListConfigState(ConfigurationsManager.formatKey(mScreenFlavour,
                            Constants.ConfigurationType.CT_LIST, configValue.toString())));
        // Tagged on every bind, so after reuse a click updates the value now shown, not the one
        // first shown in this row.
        viewHolder.checkBox.setTag(configValue);

        return rowView;
    }

    // Stores the new check box state for the configuration value kept in the check box tag.
    private class CheckBoxListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CheckBox localCheckBox = (CheckBox) v;
            Constants.ConfigValue configValue = (Constants.ConfigValue) localCheckBox.getTag();

            // A check box that has not been bound yet has no tag, so nothing is stored.
            if (configValue == null)
                return;

            ConfigurationsManager localConfigurationsManager = ConfigurationsManager.instance();
            localConfigurationsManager.setListConfigState(ConfigurationsManager.formatKey(
                        mScreenFlavour, Constants.ConfigurationType.CT_LIST, configValue.toString()),
                        localCheckBox.isChecked());
        }
    }
}
