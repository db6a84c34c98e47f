package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.alrinor.refulog.R;

import java.util.ArrayList;

/***
 * Takes an ArrayList of ArrayList containing Strings and builds a row for each different value
 */
public class GeneratorTableView extends TableLayout {

    /***
     * Initialize TableView
     *
     * @param context the context in which it's called
     * @param arrays  the values to be set in the cells, index 0 == title, index 1 == values
     */
    public GeneratorTableView(Context context, ArrayList<ArrayList<String>> arrays) {
        super(context);
        generateTable(arrays);
    }

    /***
     * Initialize TableView via xml (no table is generated here)
     *
     * @param context the context in which it's called
     * @param attrs   the TableView's attribute set
     */
    public GeneratorTableView(Context context, AttributeSet attrs) {
        // No rows are built here; only the other constructor fills the table.
        super(context, attrs);
    }

    /***
     * Generates Rows and Columns for the table
     */
    private void generateTable(ArrayList<ArrayList<String>> contentArrayList) {
        Context context = getContext();
        TableRow tableRow;
        TextView textView;
        // The row count comes from the first list, so every other list needs at least as many
        // entries, and an empty outer list throws.
        int rows = contentArrayList.get(0).size();
        int columns = contentArrayList.size();
        int padding = (int) getResources().getDimension(R.dimen.screen_solarobjlist_listview_padding);
        setStretchAllColumns(true);
        // Generate rows based on content
        for (int row = 0; row < rows; row++) {
            tableRow = new TableRow(context);
            // Fill row based on number of columns
            for (int col = 0; col < columns; col++) {
                textView = new TextView(context);
                tableRow.addView(textView);
                // Each inner list is one column: [[A,B],[1,2]] gives rows "A 1" and "B 2".
                textView.setText(contentArrayList.get(col).get(row));
                textView.setTextColor(context.getResources().getColor(R.color.black));
                // The first column holds labels: bold, bordered and padded on the left; other
                // columns are right-aligned, and the last one is padded on the right.
                if (col != 0) {
                    textView.setGravity(Gravity.RIGHT);
                    if (col == columns - 1) {
                        textView.setPadding(0, 0, padding, 0);
                    }
                } else {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.generator_column_border));
                    textView.setPadding(padding, 0, 0, 0);
                    textView.setTypeface(null, Typeface.BOLD);
                }
                // Set headers to bold
                if (row == 0) {
                    textView.setTypeface(null, Typeface.BOLD);
                }
            }
            addView(tableRow);
        }
    }
}
