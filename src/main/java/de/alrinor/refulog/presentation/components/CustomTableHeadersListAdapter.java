package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.alrinor.refulog.R;

import java.util.ArrayList;

/**
 * @class    CustomTableHeadersListAdapter
 * @brief    The adapter for the custom table view headers.
 * @details  This class extends BaseAdapter class. This class is used to control list view that contains table headers.
 */
public class CustomTableHeadersListAdapter  extends BaseAdapter {
    // Layout Inflater.
    private LayoutInflater mLayoutInflater;
    // Values Array List parameter.
    private ArrayList<String> mValues = new ArrayList<>();

    /**
     * A public constructor of the adapter class. It initializes the inflater object.
     *
     * @param context - The context of you screen you are initializing this adapter from.
     * @param firstValue - The first value for this custom list.
     */
    public CustomTableHeadersListAdapter(Context context, String firstValue) {
        // The first value becomes row 0.
        mValues.add(firstValue);
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A public constructor of the adapter class. It initializes the inflater object.
     *
     * @param context - The context of you screen you are initializing this adapter from.
     */
    public CustomTableHeadersListAdapter(Context context) {
        // Starts with no rows; rows come only from addValues.
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A public method used to add value to are list views.
     *
     * @param value - String value to be set for the given element.
     */
    public void addValues(String value) {
        if (mValues == null) {
            return;
        }
        // Rows are only appended, so position ids given to earlier rows stay valid.
        mValues.add(value);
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
     * An public overridden method to determine the view of the list adapter. The method calls to build text view
     * elements.
     *
     * @param position - The position of the item we are build.
     * @param convertView - The view object we want to build.
     * @param parent - The parent of the view.
     * @return - The view we built.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on this adapter having one view type whose rows are always TextViews.
        TextView textView = (TextView) convertView;
        // Check if convert view is null then we need to build it for the first time.
        if (textView == null) {
            // Get the text view inflater value.
            textView = (TextView) mLayoutInflater.inflate(R.layout.custom_table_view_item, parent, false);
            // Align item text to the left, centered vertically.
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Let each text box fill the width, keeping its height.
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, textView
                    .getLayoutParams().height));
            // Set background for table.
            textView.setBackgroundResource(R.drawable.custom_table_gray_bg_gray_border);
        }
        // Set text for each text view in the table row.
        textView.setText(mValues.get(position));
        // Return the view.
        return textView;
    }
}
