package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.alrinor.refulog.R;

import java.util.ArrayList;

/**
 * @class    CustomTableValuesListAdapter
 * @brief    The adapter for the custom table values view.
 * @details  This class extends BaseAdapter class. This class is used to control list view that contains table values.
 */
public class CustomTableValuesListAdapter  extends BaseAdapter {
    // Layout Inflater.
    private LayoutInflater mLayoutInflater;
    // Values Array List parameter.
    private ArrayList<ArrayList<String>> mValues = new ArrayList<>();
    // The number of columns in the table.
    private int mColumnsCount;

    /**
     * A public constructor of the adapter class. It initializes the inflater object.
     *
     * @param context  - The context of you screen you are initializing this adapter from.
     * @param lineData - The values to fill in to set the view.
     */
    public CustomTableValuesListAdapter(Context context, ArrayList<String> lineData) {
        // The caller's list is stored as given, so later changes to it appear on the next refresh.
        mValues.add(lineData);
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A public constructor of the adapter class. It initializes the inflater object.
     *
     * @param context  - The context of you screen you are initializing this adapter from.
     */
    public CustomTableValuesListAdapter(Context context) {
        // Starts with no rows; getView must not run before a row is added, because the column
        // count comes from row 0.
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A public method used to add value to are list views.
     *
     * @param lineData  - The values to fill in to set the view.
     */
    public void addValues(ArrayList<String> lineData) {
        if (mValues == null) {
            return;
        }
        // Every added row should hold at least as many values as row 0, since getView reads that
        // many from each row.
        mValues.add(lineData);
        // Notify the adapter that the data list has beed changed.
        notifyDataSetChanged();
    }


    /**
     * A public method to get the number of list rows.
     *
     * @return - the size of the list.
     */
    @Override
    public int getCount() {
        if (mValues == null) {
            return 0;
        }
        return mValues.size();
    }

    /**
     * Get item method.
     *
     * @param position - The position of the item we want.
     * @return - The requested object.
     */
    @Override
    public Object getItem(int position) {
        return mValues.get(position);
    }

    /**
     * A public method that determine the ID of the requested array member (returns position by default).
     *
     * @param position - The position of the item in the list.
     * @return - the Id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An public overridden method to determine the view of the list adapter. The method calls to build views to set
     * values for this adapter values.
     *
     * @param position - The position of the item we are build.
     * @param convertView - The view object we want to build.
     * @param parent - The parent of the view.
     * @return - The view we built.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if convert view is null then we need to build it for the first time.
        LinearLayout linearLayoutBox = (LinearLayout) convertView;
        // The column count is taken from row 0 only when a row view is first built. Recycled rows
        // reuse that count. For example, if row 0 has 12 values, every row shows 12 columns. Any
        // extra values are not shown, and a row with fewer values makes get(j) throw.
        if (linearLayoutBox == null) {
            // Get the inflater object.
            linearLayoutBox = (LinearLayout) mLayoutInflater.inflate(R.layout.custom_table_view_items_box, parent,
                    false);
            // Get the size of columns this list has.
            mColumnsCount = mValues.get(0).size();
            // Build a linear layout that contains all the column of this row.
            for (int i = 0; i < mColumnsCount; i++) {
                // Inflated with the box as parent, so the XML layout params apply, but added
                // explicitly below.
                TextView columnTextView = (TextView) mLayoutInflater.inflate(R.layout.custom_table_view_item,
                        linearLayoutBox, false);
                // Set background for table.
                columnTextView.setBackgroundResource(R.drawable.custom_table_white_bg_gray_border);
                // Add the column.
                linearLayoutBox.addView(columnTextView);
            }
        }

        // Set text for each text view in the table row.
        for(int j = 0; j < mColumnsCount; j++) {
            ((TextView) linearLayoutBox.getChildAt(j)).setText(mValues.get(position).get(j));
        }
        // Return the view.
        return linearLayoutBox;
    }
}
