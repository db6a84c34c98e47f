package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.logic.TableManager;
import de.alrinor.refulog.utils.Constants;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * @class    CustomTableView
 * @brief    The custom view element for Table.
 * @details  This class extends LinearLayout class. This view draws table view element.
 */
public class CustomTableView extends LinearLayout {
    private TextView mTableTitle;
    // Table Head Views and Adapters.
    private ListView mHeaderListView;
    private CustomTableHeadersListAdapter mHeaderListAdapter;
    // Table Values Views and Adapters.
    private ListView mValuesListView;
    private CustomTableValuesListAdapter mValuesListAdapter;
    private LayoutInflater mInflater;
    private LinearLayout mColumnsHeader;
    private LinearLayout mListViewItemsBox;
    private int mNumberOfColumns;

    /**
     * Public constructor for this view. It inflates the constructor by using super class constructor.
     * The view called to initialize the constructor by calling the init method.
     *
     * @param context  - The context of you screen you are initializing this view from.
     * @param interval - The interval of the data we are displaying from.
     */
    public CustomTableView(Context context, Constants.StatisticsObjInterval interval) {
        super(context);
        init();
        // Headers are drawn only after init, because drawColumnHeaders needs the inflater and the
        // items box.
        drawColumnHeaders(interval);
    }

    /**
     * Public constructor for this view. It inflates the constructor by using super class constructor.
     * The view called to initialize the constructor by calling the init method.
     *
     * @param context - The context of you screen you are initializing this view from.
     */
    public CustomTableView(Context context) {
        // No column headers are drawn; resetTable or drawColumnHeaders must be called before the
        // table shows columns.
        super(context);
        init();
    }

    /**
     * Public constructor for this view. It inflates the constructor by using super class constructor.
     * The view called to initialize the constructor by calling the init method.
     *
     * @param context - The context of you screen you are initializing this view from.
     * @param attrs - XML attributes to initialized the view.
     */
    public CustomTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Method to initialize this view. The method is called from the constructor and do the following:
     * 1. Initializes the Inflater object.
     * 2. draw the layout of the view and finds its elements.
     * 3. inflates the columns header box.
     * 4. links the touch events of the header and values lists so they scroll together.
     */
    private void init() {
        mInflater = LayoutInflater.from(getContext());
        //Inflate the view.
        mInflater.inflate(R.layout.custom_table_view, this, true);
        mTableTitle = (TextView) findViewById(R.id.table_title);
        // Initiate the command list headers.
        mColumnsHeader = (LinearLayout) findViewById(R.id.column_header);
        mValuesListView = (ListView) findViewById(R.id.table_data_list_view);
        mHeaderListView = (ListView) findViewById(R.id.table_header_list_view);
        // Inflate the list view box layout.
        mListViewItemsBox = (LinearLayout) mInflater.inflate(R.layout.custom_table_view_items_box, mListViewItemsBox,
                true);
        // mListViewItemsBox is still null when passed as the root, so inflate returns the new box
        // unattached, and it is added to the column header here.
        mColumnsHeader.addView(mListViewItemsBox);
        // Add scroll handle listener.
        mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the header list are replayed on the values list so that both scroll
                // together. Returning false lets the header list handle the event too.
                mValuesListView.onTouchEvent(event);
                return false;
            }
        });
        mValuesListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The event is moved to x = 2 with y kept before it is passed to the header list.
                // It is changed in place, so the values list then handles it with that x as well.
                motionEvent.setLocation(2, motionEvent.getY());
                mHeaderListView.onTouchEvent(motionEvent);
                return false;
            }
        });
    }

    /**
     * Method used to rest table view.
     *
     * @param interval - The interval of the data we are displaying from.
     */
    public void resetTable(Constants.StatisticsObjInterval interval) {
        // Old header columns must be removed first, or the new interval's columns would be added
        // after them.
        mListViewItemsBox.removeAllViews();
        drawColumnHeaders(interval);
        // Fresh empty adapters drop all earlier rows. After a reset, addValues takes the else
        // branch with these adapters.
        mValuesListAdapter = new CustomTableValuesListAdapter(getContext());
        mValuesListView.setAdapter(mValuesListAdapter);
        mHeaderListAdapter = new CustomTableHeadersListAdapter(getContext());
        mHeaderListView.setAdapter(mHeaderListAdapter);
    }

    /**
     * Method used to set title string for this custom table.
     *
     * @param title - The title value.
     */
    public void setTableHeaderTitle(String title){
        if (title != null) {
            mTableTitle.setText(title);
        }
    }

    /**
     * A public method used to add array values to this table.
     *
     * @param headerTitle - The row header title.
     * @param rowsValues -  The row values.
     */
    public void addValues(String headerTitle, ArrayList<Double> rowsValues) {
        // Check if this is the first time we add values to this table.
        if (mValuesListAdapter == null) {
            // The first time add the adapter to the table and fill values in it.
            mValuesListAdapter = new CustomTableValuesListAdapter(getContext(), TableManager.instance()
                    .getFormattedValues(rowsValues));
            // The values adapter takes its column count from this first row.
            mValuesListView.setAdapter(mValuesListAdapter);
            // Header and values adapters must get rows in step, so that header i lines up with
            // values row i.
            mHeaderListAdapter = new CustomTableHeadersListAdapter(getContext(), headerTitle);
            mHeaderListView.setAdapter(mHeaderListAdapter);
        } else {
            mValuesListAdapter.addValues(TableManager.instance().getFormattedValues(rowsValues));
            mHeaderListAdapter.addValues(headerTitle);
        }
    }

    /**
     * Method used to draw the columns headers for the given interval: short month names for a year, day numbers
     * for a month, years for overall and hours otherwise.
     *
     * @param interval - The interval of the data we are displaying from.
     */
    public void drawColumnHeaders(Constants.StatisticsObjInterval interval) {
        TextView columnTextView;
        // Get the number of columns for this interval.
        mNumberOfColumns = TableManager.instance().getMaxNumberOfValues(interval);
        int firstValue = 0;
        // Take first value according to the interval.
        if (interval == Constants.StatisticsObjInterval.SI_OVERALL) {
            // Overall columns are consecutive years from 2008, for example 3 columns give 2008,
            // 2009 and 2010. Month columns count from 1, and other intervals other than year count
            // from 0.
            firstValue = Constants.MINIMUM_YEAR;
        } else if (interval == Constants.StatisticsObjInterval.SI_MONTH) {
            firstValue = 1;
        }
        // Locale of the current language.
        Locale currentLocale = new Locale(Locale.getDefault().getLanguage());
        // Get the month names in the given locale.
        DateFormatSymbols symbols = new DateFormatSymbols(currentLocale);
        // Only the language of the default locale is used for the month names, not its country.
        for (int i = 0; i < mNumberOfColumns; i++) {
            // Inflate the xml of the column.
            columnTextView = (TextView) mInflater.inflate(R.layout.custom_table_view_item, mListViewItemsBox, false);
            // Set Column background color style to gray.
            columnTextView.setBackgroundResource(R.drawable.custom_table_gray_bg_gray_border);
            if (interval == Constants.StatisticsObjInterval.SI_YEAR) {
                // Column i shows the i-th short month name, so column 0 is January. The year
                // column count must stay within the months array.
                columnTextView.setText(String.valueOf(symbols.getShortMonths()[i]));
            } else {
                columnTextView.setText(String.valueOf(firstValue + i));
            }
            // Add the column to the Columns Header.
            mListViewItemsBox.addView(columnTextView);
        }
    }
}
