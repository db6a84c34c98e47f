/*
 * Robolectric tests of the plant list screen: paging with its "more" footer, refresh, search, the
 * PV and heating tabs, the configuration that hides a value, and opening a plant's data. Rows are
 * read by row(), which inflates a fresh adapter view and turns it into an ordered map of name,
 * status icon and label:value cells, so tests compare what a row would draw. restartServerAt swaps
 * the stub server for one running on a fixed clock, so the time-dependent values it serves are
 * reproducible. more() and plantRows() both rely on the footer being the adapter item right after
 * the last plant row.
 */
package de.alrinor.refulog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.activities.ConfigurationsActivity;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.stubs.RefulogServer;
import de.alrinor.refulog.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlantListTest extends AppTest {

    /**
     * These are the PV labels in the order the row table draws them. row() puts "name" and
     * "status" first, hence subList(2, 8) for these six.
     */
    private static final List<String> PV_LABELS = List.of("Actual power", "Total income", "Daily energy",
            "Daily energy (normalized)", "Total energy", "Last data");

    @Test
    public void browseShowsPagesOfPlantsWithTheirValues() throws Exception {
        // The clock is fixed before the list loads, so the first page's values are the ones for
        // that time.
        restartServerAt("2014-05-20T13:00:00");
        PlantObjListActivity list = demoList();
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        assertEquals(25, plantRows(rows));
        assertEquals(1, rows.getFooterViewsCount());
        Map<String, String> first = row(rows, 0);
        assertEquals("Nord Dach", first.get("name"));
        // The map keeps insertion order, so this checks both which PV labels are drawn and their
        // order.
        assertEquals(PV_LABELS, new ArrayList<>(first.keySet()).subList(2, 8));
        assertEquals("48.21 kW", first.get("Actual power"));
        assertEquals("139,537 €", first.get("Total income"));
        assertEquals("486,190.55 kWh", first.get("Total energy"));
        // Only the date part of "Last data" is checked, and the full text is the failure message.
        assertTrue(first.get("Last data"), first.get("Last data").startsWith("5/20/14"));
        // Status values are resource entry names of the drawn icon: the first plant shows the
        // error icon, the second the normal one.
        assertEquals("status_error", first.get("status"));
        assertEquals("status_normal", row(rows, 1).get("status"));

        more(rows);
        // The second page adds the last five plants, 25 + 5 = 30, and the footer goes away.
        host.waitFor("page 2", 10000, () -> plantRows(rows) == 30);
        assertEquals(0, rows.getFooterViewsCount());
        assertEquals("Bahnhof", row(rows, 25).get("name"));
        assertEquals("Neubau Süd", row(rows, 29).get("name"));
    }

    @Test
    public void moreTappedTwiceAddsTheLastPageOnce() {
        ListView rows = demoList().findViewById(R.id.screen_solarobj_list_view);
        more(rows);
        more(rows);
        // Both taps land before the page arrives. The test checks that the last page is added
        // once, 30 rows and not 35.
        host.waitFor("page 2", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
        host.settle();
        assertEquals(30, plantRows(rows));
        assertEquals("Neubau Süd", row(rows, 29).get("name"));
    }

    @Test
    public void refreshFetchesTheLoadedRowsAgain() throws Exception {
        restartServerAt("2014-05-20T07:00:00");
        PlantObjListActivity list = demoList();
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        more(rows);
        host.waitFor("page 2", 10000, () -> plantRows(rows) == 30);
        // The earlier clock gives the first plant a lower power than the later clock used after
        // the restart.
        assertEquals("10.73 kW", row(rows, 0).get("Actual power"));

        restartServerAt("2014-05-20T13:00:00");
        shadowOf(list).clickMenuItem(0);
        host.waitFor("new values", 10000, () -> "48.21 kW".equals(row(rows, 0).get("Actual power")));
        // The refresh reloads all 30 loaded rows, not only the first page, and keeps their order.
        assertEquals(30, plantRows(rows));
        assertEquals("Neubau Süd", row(rows, 29).get("name"));
    }

    @Test
    public void searchShowsOnlyMatchingPlantsAndCancelRestoresAll() {
        PlantObjListActivity list = demoList();
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        View bar = list.findViewById(R.id.screen_solarobj_list_search_bar);
        EditText field = list.findViewById(R.id.screen_solarobj_list_search_view);

        // The left title button shows the search bar.
        list.findViewById(R.id.left_title_button).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        search(field, "halle");
        host.waitFor("6 hits", 10000, () -> plantRows(rows) == 6);
        for (int i = 0; i < 6; i++) {
            assertTrue(row(rows, i).get("name").toLowerCase().contains("halle"));
        }
        // A result list has no footer, even when only one page has been read.
        assertEquals(0, rows.getFooterViewsCount());

        // The soft keyboard sends one action per press, and each press searches.
        softSearch(field, "dach");
        host.waitFor("dach hits", 10000, () -> plantRows(rows) > 0 && row(rows, 0).get("name").contains("Dach"));
        softSearch(field, "zzz");
        // Each soft-keyboard action runs a new search, so the list follows the last text typed.
        host.waitFor("no hits", 10000, () -> plantRows(rows) == 0);

        // An "&" is part of the search text, not the start of another parameter.
        search(field, "halle & hof");
        // The list already has 0 rows from "zzz", so the wait is on the dialog closing rather than
        // on the count.
        host.waitFor("the search", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, plantRows(rows));

        list.findViewById(R.id.screen_solarobj_list_search_bar_cancel_button).performClick();
        host.settle();
        // Cancel hides the bar and brings back the first page of 25 rows with its footer.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(25, plantRows(rows));
        assertEquals(1, rows.getFooterViewsCount());
    }

    @Test
    public void tabsSwitchBetweenPvAndHeatingPlants() {
        PlantObjListActivity list = demoList();
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        ViewGroup tabs = list.findViewById(R.id.screen_plants_main_tabs_wrapper);
        assertEquals(2, tabs.getChildCount());

        tabs.getChildAt(1).performClick();
        // The visibility check waits out the switch, and the heating list has three plants and no
        // footer.
        host.waitFor("heating plants", 10000, () -> rows.getVisibility() == View.VISIBLE && plantRows(rows) == 3);
        Map<String, String> heating = row(rows, 0);
        assertTrue(heating.toString(), heating.containsKey("Water temperature"));
        // Heating rows carry their own labels, such as water temperature, and no PV income.
        assertFalse(heating.containsKey("Total income"));
        assertEquals(0, rows.getFooterViewsCount());

        tabs.getChildAt(0).performClick();
        host.waitFor("PV plants", 10000, () -> rows.getVisibility() == View.VISIBLE && plantRows(rows) == 25);
        assertEquals("Nord Dach", row(rows, 0).get("name"));
        assertTrue(row(rows, 0).containsKey("Total income"));
    }

    @Test
    public void configurationsHideAValueFromEveryRowAndKeepItAfterRestart() throws Exception {
        PlantObjListActivity list = demoList();
        ConfigurationsActivity config = openConfigurations(list);
        ListView values = config.findViewById(R.id.screen_configurationslist_view);
        // The configurations list has seven items, and the one at position 1 is "Actual power".
        assertEquals(7, values.getAdapter().getCount());
        View power = values.getAdapter().getView(1, null, values);
        assertEquals("Actual power", ((TextView) power.findViewById(R.id.screen_configurations_item_name)).getText().toString());
        CheckBox box = power.findViewById(R.id.screen_configurations_item_checkbox);
        assertTrue(box.isChecked());
        // Unticking the box hides the value, and back() returns to the list, which then draws rows
        // without it.
        box.performClick();
        host.back();

        ListView rows = host.waitForScreen(PlantObjListActivity.class).findViewById(R.id.screen_solarobj_list_view);
        for (int i = 0; i < 25; i++) {
            assertFalse(row(rows, i).containsKey("Actual power"));
        }

        // The setting must survive a new process: the value stays hidden while other values are
        // still drawn.
        host.newProcess();
        ListView again = demoList().findViewById(R.id.screen_solarobj_list_view);
        assertFalse(row(again, 0).containsKey("Actual power"));
        assertTrue(row(again, 0).containsKey("Total income"));
    }

    @Test
    public void tappingARowOrItsScrollingLabelOpensThatPlantsData() {
        PlantObjListActivity list = demoList();
        ListView rows = list.findViewById(R.id.screen_solarobj_list_view);
        // The row at position 2 belongs to plant 103, checked through the manager's selection.
        rows.getAdapter().getView(2, null, rows).performClick();
        host.waitForScreen(SolarObjDataActivity.class);
        assertEquals(103, SolarObjectManager.instance()
                .getSelectedSolarObject(Constants.SolarObjects.SO_PV_PLANTS).getId());

        // The "Last data" label scrolls its text, so it takes the touch instead of the row.
        host.back();
        // cell() matches the label text with its colon. The row at position 4 belongs to plant
        // 105.
        TextView label = cell(rows.getAdapter().getView(4, null, rows), "Last data:");
        touch(label);
        host.waitForScreen(SolarObjDataActivity.class);
        assertEquals(105, SolarObjectManager.instance()
                .getSelectedSolarObject(Constants.SolarObjects.SO_PV_PLANTS).getId());
    }

    // ------------------------------------------------------------------ helpers

    private ConfigurationsActivity openConfigurations(Activity list) {
        shadowOf(list).clickMenuItem(R.id.menu_list_configurations);
        return host.waitForScreen(ConfigurationsActivity.class);
    }

    private void restartServerAt(String localTime) throws Exception {
        server.stop();
        // The local time is read as UTC and the clock runs in UTC, so the server works with
        // exactly that wall time.
        Clock clock = Clock.fixed(LocalDateTime.parse(localTime).toInstant(ZoneOffset.UTC), ZoneOffset.UTC);
        server = RefulogServer.start(8089, Paths.get("stubs/data/refulog-data.txt"), clock);
    }

    private void more(ListView rows) {
        // The footer sits right after the last plant row, so the plant row count is its position.
        rows.getAdapter().getView(plantRows(rows), null, rows).performClick();
    }

    /** Types the text and presses the keyboard's search (enter) key: key down, then key up. */
    private void search(EditText field, String text) {
        field.setText(text);
        // A key-down then key-up on enter is what the field's listener reacts to as a search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.settle();
    }

    /** The number of plant rows, without the footer. */
    private static int plantRows(ListView rows) {
        // A null adapter, before the first load, counts as zero rows.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    /** The cell of a row view's label:value table that shows the given text. */
    private static TextView cell(View row, String text) {
        TableLayout table = row.findViewById(R.id.screen_solarobjectlist_table);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow tableRow = (TableRow) table.getChildAt(r);
            for (int c = 0; c < tableRow.getChildCount(); c++) {
                if (((TextView) tableRow.getChildAt(c)).getText().toString().equals(text)) {
                    return (TextView) tableRow.getChildAt(c);
                }
            }
        }
        // Fails the test when no cell in the table shows the text.
        throw new AssertionError("no cell " + text);
    }

    /** The name, the status icon's visibility and the label:value cells of one row, as drawn. */
    private static Map<String, String> row(ListView rows, int position) {
        View view = rows.getAdapter().getView(position, null, rows);
        Map<String, String> cells = new LinkedHashMap<>();
        cells.put("name", ((TextView) view.findViewById(R.id.screen_solarobjectlist_name)).getText().toString());
        ImageView status = view.findViewById(R.id.screen_solarobjectlist_image);
        // Any icon that is not VISIBLE is stored as "gone". Otherwise the entry name of the
        // resource it was drawn from is stored.
        cells.put("status", status.getVisibility() != View.VISIBLE ? "gone" : rows.getResources()
                .getResourceEntryName(shadowOf(status.getDrawable()).getCreatedFromResId()));
        TableLayout table = view.findViewById(R.id.screen_solarobjectlist_table);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow tableRow = (TableRow) table.getChildAt(r);
            // Cells come in label, value pairs, and c + 1 < count skips a trailing cell without a
            // value.
            for (int c = 0; c + 1 < tableRow.getChildCount(); c += 2) {
                String label = ((TextView) tableRow.getChildAt(c)).getText().toString();
                // The label's last character, the colon as in "Last data:", is dropped to form the
                // key.
                cells.put(label.substring(0, label.length() - 1),
                        ((TextView) tableRow.getChildAt(c + 1)).getText().toString());
            }
        }
        return cells;
    }
}
