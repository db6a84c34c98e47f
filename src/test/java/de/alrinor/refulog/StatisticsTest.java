/*
 * Drives the statistics screens of the demo plant list under Robolectric, in graph form and in
 * table form, and checks them against the stub server's data. Each test starts from the demo list,
 * taps down to an object's data screen, opens a graph or table through its menu and then works the
 * tabs, date buttons, date picker, tool menu, refresh button and device rotation. After each
 * action, idle() runs the app until GraphManager and TableManager report no pending request and no
 * loading dialog is shown. Checks read the managers' data sets directly and compare list identity
 * to tell whether the app asked the server again.
 */
package de.alrinor.refulog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.data.StatisticsData;
import de.alrinor.refulog.logic.GraphManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.logic.TableManager;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.presentation.activities.SolarObjGraphActivity;
import de.alrinor.refulog.presentation.activities.SolarObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjTableActivity;
import de.alrinor.refulog.presentation.components.DatePickerAdvanced;
import de.alrinor.refulog.utils.Constants.ConfigurationType;
import de.alrinor.refulog.utils.Constants.DataType;
import de.alrinor.refulog.utils.Constants.SolarObjects;
import de.alrinor.refulog.utils.Constants.StatisticsObjInterval;
import de.alrinor.refulog.utils.Constants.StatisticsScreenTypes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest extends AppTest {

    /**
     * Seconds in a day; point times are compared as whole seconds since the epoch.
     */
    private static final long DAY = 86400;
    /** 1 January 2008, the first year of the overall interval, in the app's time convention. */
    private static final long Y2008 = 1199145600;
    /** The colour of the server's chart images. */
    private static final int CHART_PIXEL = 0xFF90CAF9;
    /**
     * Matches "AC power [W]", "[kW]" or "[MW]", because the unit prefix follows the size of the
     * values.
     */
    private static final String PV = "AC power \\[[kM]?W\\]";
    private static final String ENERGY = "Energy \\[[kM]?Wh\\]";

    /**
     * Taken once per test, so a run that crosses midnight would compare against the day it started
     * on.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Midnight of today in epoch seconds: epoch day 20000 gives 20000 × 86400 = 1728000000.
     */
    private final long todayStart = today.toEpochDay() * DAY;

    @Test
    public void graphTabsShowTheServersChartOfTheirInterval() {
        // Heating plants chart energy even on the day tab; the other kinds chart AC power.
        forEachObject(demoList(), (data, kind) -> {
            SolarObjGraphActivity graph = graph(data);
            // Day: today's points so far
            assertTrue(title(graph).matches(kind.equals("heating") ? ENERGY : PV));
            assertToday();
            assertChart(graph, 1);
            // Month: one point per day so far; Year and Overall add the ideal energy for PV
            boolean ideal = !kind.equals("heating");
            // Month tab example: on the 15th of a month it holds 15 points, the first at midnight
            // of the 1st.
            tab(graph, 1);
            assertEquals(today.getDayOfMonth(), points(0).size());
            assertEquals(today.withDayOfMonth(1).toEpochDay() * DAY, (long) points(0).get(0).getUnixDateTime());
            assertTrue(title(graph).matches(ENERGY));
            assertChart(graph, 1);
            tab(graph, 2);
            assertEquals(today.getMonthValue(), points(0).size());
            assertEquals(today.withDayOfYear(1).toEpochDay() * DAY, (long) points(0).get(0).getUnixDateTime());
            // For PV objects the year and overall tabs carry a second data set with the ideal
            // energy, so two sets are expected there.
            assertChart(graph, ideal ? 2 : 1);
            tab(graph, 3);
            // One point per year from 2008 on: in 2025 that is 2025 - 2007 = 18 points.
            assertEquals(today.getYear() - 2007, points(0).size());
            assertEquals(Y2008, (long) points(0).get(0).getUnixDateTime());
            assertChart(graph, ideal ? 2 : 1);
            // Back to the data screen, so that forEachObject can go on from there.
            host.back();
        });
    }

    @Test
    public void graphControlsMoveTheDateAndChangeTheDataType() {
        SolarObjGraphActivity graph = graph(tapRow(demoList(), 0, SolarObjDataActivity.class));
        View next = graph.findViewById(R.id.screen_statistics_date_button_right);
        TextView date = graph.findViewById(R.id.screen_statistics_date_text_view);
        String todayText = date.getText().toString();
        // next on today: nothing is asked
        Object todaysPoints = points(0);
        click(graph, R.id.screen_statistics_date_button_right);
        assertSame(todaysPoints, points(0));
        assertEquals(todayText, date.getText().toString());

        // previous: yesterday, a whole day of 108 points from 05:00
        click(graph, R.id.screen_statistics_date_button_left);
        // 108 points every 10 minutes from 05:00 end at 05:00 + 107 × 600 s, which is 22:50.
        assertDay(todayStart - DAY, 108);
        assertTrue(!date.getText().toString().equals(todayText));
        // Next is visible only while the shown day lies before today; on today it becomes
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, next.getVisibility());
        // next: back to today, and no further
        click(graph, R.id.screen_statistics_date_button_right);
        assertEquals(todayText, date.getText().toString());
        assertToday();
        assertEquals(View.INVISIBLE, next.getVisibility());

        // date picker: two days back, then Set
        DatePickerAdvanced picker = openDatePicker(graph);
        // Each press of the day field's down button moves the picker back one day, so two presses
        // give todayStart - 2 × DAY.
        touch(picker.getDayLayout().findViewById(R.id.date_picker_advanced_down_btn));
        touch(picker.getDayLayout().findViewById(R.id.date_picker_advanced_down_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_datepicker_set_btn).performClick();
        idle();
        assertDay(todayStart - 2 * DAY, 108);

        // tool: the day's type becomes "AC power (normalized)"; the month keeps its own type
        chooseTool(graph, "AC power (normalized)");
        assertEquals("AC power (normalized) [W/Wp]", title(graph));
        assertDay(todayStart - 2 * DAY, 108);
        double normalizedPeak = 0;
        for (StatisticsData p : points(0)) {
            normalizedPeak = Math.max(normalizedPeak, p.getValue());
        }
        // Normalized power is watts per installed watt peak, so the demo day's peak lies strictly
        // between 0 and 1.
        assertTrue(normalizedPeak > 0 && normalizedPeak < 1);
        // The month tab keeps its own energy type; the tool choice applies only to the tab it was
        // made on.
        tab(graph, 1);
        assertTrue(title(graph).matches(ENERGY));
        tab(graph, 0);
        assertEquals("AC power (normalized) [W/Wp]", title(graph));

        // refresh: asked again
        Object before = points(0);
        click(graph, R.id.screen_statistics_refresh_button);
        // Refresh always replaces the data set, even for the same day and type, so the list object
        // changes.
        assertNotSame(before, points(0));
        assertChart(graph, 1);

        // the choice is kept when the graph is opened again
        host.back();
        // After back, the data screen is on top again; reopening the graph must bring back the
        // normalized type.
        graph = graph((SolarObjDataActivity) host.top());
        assertEquals("AC power (normalized) [W/Wp]", title(graph));
    }

    @Test
    public void heatingGraphOffersTheGeneratorsOfTheShownPlant() {
        PlantObjListActivity list = demoList();
        heatingTab(list);
        // Warmwasser Haus has generators 1 to 3, Ferienhaus 1 and 3
        SolarObjGraphActivity graph = graph(tapRow(list, 0, SolarObjDataActivity.class));
        assertEquals(Arrays.asList("Energy generator 1", "Energy generator 2", "Energy generator 3"), generators(graph));
        // Two backs: from the graph to the data screen, then to the plant list.
        host.back();
        host.back();
        graph = graph(tapRow(list, 2, SolarObjDataActivity.class));
        assertEquals(Arrays.asList("Energy generator 1", "Energy generator 3"), generators(graph));
    }

    @Test
    public void aStatisticsReplyGoesToTheDataSetItWasAskedFor() {
        tapRow(demoList(), 0, SolarObjDataActivity.class);
        // The first loading dialog must close before the manager is called directly, or the
        // screen's own requests would mix with the test's.
        host.waitFor("the plant's data", 20000, () -> !ShadowDialog.getLatestDialog().isShowing());
        List<Intent> replies = broadcasts(ManagerConstants.SM_DATA_SUCCESS_INTENT);
        GraphManager graphs = GraphManager.instance();
        // the plant's child list and statistics are asked for together, then the key moves on
        graphs.setHashKey(SolarObjects.SO_PV_PLANTS, StatisticsScreenTypes.ST_GRAPH, ConfigurationType.CT_GRAPH);
        graphs.getChildrenList(SolarObjects.SO_PV_PLANTS, SolarObjects.SO_SUB_PLANTS);
        graphs.getStatisticsData(SolarObjects.SO_PV_PLANTS, StatisticsObjInterval.SI_DAY, DataType.DT_ACPOWER, 101,
                new Date(), true);
        // The key is switched to the inverter before the reply comes, so the reply must not land
        // under whichever key is current.
        graphs.setHashKey(SolarObjects.SO_INVERTER, StatisticsScreenTypes.ST_GRAPH, ConfigurationType.CT_GRAPH);
        host.waitFor("the statistics", 20000, () -> replies.size() == 1);
        // Under the inverter key nothing has arrived; switching back to the plant key shows the
        // single statistics reply stored there.
        assertEquals(0, graphs.getNumberOfDataSets());
        graphs.setHashKey(SolarObjects.SO_PV_PLANTS, StatisticsScreenTypes.ST_GRAPH, ConfigurationType.CT_GRAPH);
        assertEquals(1, graphs.getNumberOfDataSets());
    }

    @Test
    public void datePickerStepsBackOntoItsMinimumDay() {
        SolarObjGraphActivity graph = graph(tapRow(demoList(), 0, SolarObjDataActivity.class));
        DatePickerAdvanced picker = openDatePicker(graph);
        // the minimum is yesterday at this moment, later in the day than the picker's date
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DATE, -1);
        picker.setMinDate(min);
        View down = picker.getDayLayout().findViewById(R.id.date_picker_advanced_down_btn);
        TextView day = picker.getDayLayout().findViewById(R.id.date_picker_advanced_input);
        touch(down);
        // The first press lands on the minimum day; the second must stay on it rather than go
        // below.
        assertEquals(String.valueOf(min.get(Calendar.DATE)), day.getText().toString());
        touch(down);
        assertEquals(String.valueOf(min.get(Calendar.DATE)), day.getText().toString());
    }

    @Test
    public void detailTableHasARowPerChildAndAColumnPerPeriod() {
        // the rows and columns of each tab, for each kind of object
        forEachObject(demoList(), (data, kind) -> {
            // Expected child rows: the plant lists its subplants, a subplant its inverters, an
            // inverter itself, and the heating plant itself.
            List<String> names = Arrays.asList(kind.equals("plant") ? new String[] {"Dach West", "Dach Ost", "Dach Sued"}
                    : kind.equals("subplant") ? new String[] {"WR 1", "WR 2", "WR 3"}
                    : kind.equals("inverter") ? new String[] {"WR 1"} : new String[] {"Warmwasser Haus"});
            SolarObjTableActivity t = table(data, R.id.menu_details_table);
            assertTrue(tableTitle(t).matches(ENERGY));
            // Day tab example: in a 31-day month on the 10th, columns "1" to "31" with the first
            // 10 cells filled.
            assertTable(t, names, columns(YearMonth.now().lengthOfMonth(), 1), today.getDayOfMonth());
            tab(t, 1);
            // getShortMonths returns 13 entries, the last one empty, so only the first 12 are
            // column headers.
            assertTable(t, names, Arrays.asList(new DateFormatSymbols(Locale.getDefault()).getShortMonths()).subList(0, 12),
                    today.getMonthValue());
            tab(t, 2);
            // Overall tab: one column per year from 2008, every one filled.
            assertTable(t, names, columns(today.getYear() - 2007, 2008), today.getYear() - 2007);
            host.back();
        });

        // the controls, on the table of heating plant 201
        SolarObjTableActivity table = table((SolarObjDataActivity) host.top(), R.id.menu_details_table);
        List<String> plant = Arrays.asList("Warmwasser Haus");
        View next = table.findViewById(R.id.screen_statistics_date_button_right);
        Object thisMonth = TableManager.instance().getDataSetAtIndex(0);
        click(table, R.id.screen_statistics_date_button_right);
        // Next on the current month makes no request, so the same data set object remains.
        assertSame(thisMonth, TableManager.instance().getDataSetAtIndex(0));
        YearMonth previous = YearMonth.now().minusMonths(1);
        click(table, R.id.screen_statistics_date_button_left);
        // A past month is complete, so all of its days hold values.
        assertTable(table, plant, columns(previous.lengthOfMonth(), 1), previous.lengthOfMonth());
        assertEquals(View.VISIBLE, next.getVisibility());
        click(table, R.id.screen_statistics_date_button_right);
        assertTable(table, plant, columns(YearMonth.now().lengthOfMonth(), 1), today.getDayOfMonth());
        assertEquals(View.INVISIBLE, next.getVisibility());

        DatePickerAdvanced picker = openDatePicker(table);
        // The table picks whole months, so the picker hides its day field and only the month can
        // be moved.
        assertEquals(View.GONE, picker.getDayLayout().getVisibility());
        touch(picker.getMonthLayout().findViewById(R.id.date_picker_advanced_down_btn));
        touch(picker.getMonthLayout().findViewById(R.id.date_picker_advanced_down_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_datepicker_set_btn).performClick();
        idle();
        YearMonth picked = YearMonth.now().minusMonths(2);
        assertTable(table, plant, columns(picked.lengthOfMonth(), 1), picked.lengthOfMonth());

        List<String> energy = cells(table, 0);
        chooseTool(table, "Energy (normalized)");
        assertEquals("Energy (normalized) [Wh/Wp]", tableTitle(table));
        assertTable(table, plant, columns(picked.lengthOfMonth(), 1), picked.lengthOfMonth());
        // The first cell of the normalized row must differ from the plain energy value of the same
        // day.
        assertTrue(!energy.get(0).equals(cells(table, 0).get(0)));

        Object before = TableManager.instance().getDataSetAtIndex(0);
        click(table, R.id.screen_statistics_refresh_button);
        assertNotSame(before, TableManager.instance().getDataSetAtIndex(0));
        assertTable(table, plant, columns(picked.lengthOfMonth(), 1), picked.lengthOfMonth());

        tab(table, 2);
        // The overall tab has no date to move, so its controls bar is GONE.
        assertEquals(View.GONE, table.findViewById(R.id.screen_statistics_controls).getVisibility());
    }

    @Test
    public void listTableHasARowPerListedPlant() {
        PlantObjListActivity list = demoList();
        SolarObjTableActivity table = table(list, R.id.menu_list_table);
        List<String> names = rowNames(table);
        // The PV list has 25 plants; only the last row is checked for its filled days, which equal
        // today's day of month.
        assertEquals(25, names.size());
        assertEquals("Nord Dach", names.get(0));
        assertEquals("Mühle", names.get(24));
        assertEquals(today.getDayOfMonth(), filled(table, 24));
        host.back();

        heatingTab(list);
        table = table(list, R.id.menu_list_table);
        assertEquals(Arrays.asList("Warmwasser Haus", "Heizstab Büro", "Ferienhaus"), rowNames(table));
        tab(table, 1);
        // Heating list, month tab: the third plant's row holds one value per month so far.
        assertEquals(today.getMonthValue(), filled(table, 2));
    }

    @Test
    public void turningTheDeviceKeepsTabAndData() {
        SolarObjDataActivity data = tapRow(demoList(), 0, SolarObjDataActivity.class);
        SolarObjGraphActivity graph = graph(data);
        tab(graph, 2);
        ArrayList<StatisticsData> yearPoints = points(0);
        ArrayList<StatisticsData> idealPoints = points(1);

        turn(true);
        graph = (SolarObjGraphActivity) host.top();
        // In landscape the layout has no title label, so findViewById returns null.
        assertNull(graph.findViewById(R.id.title_label));
        assertTrue(selectedTab(graph, 2));
        // The same list objects after rotation show that the data was kept, not fetched again.
        assertSame(yearPoints, points(0));
        assertSame(idealPoints, points(1));
        assertChart(graph, 2);

        turn(false);
        graph = (SolarObjGraphActivity) host.top();
        assertEquals("Statistics", AppHost.title(graph));
        assertTrue(selectedTab(graph, 2));
        assertSame(yearPoints, points(0));
        host.back();

        SolarObjTableActivity table = table(data, R.id.menu_details_table);
        tab(table, 2);
        Object overall = TableManager.instance().getDataSetAtIndex(2);
        List<String> cells = cells(table, 2);
        turn(true);
        table = (SolarObjTableActivity) host.top();
        assertTrue(selectedTab(table, 2));
        // The table's overall data set and its shown cells also survive the turn unchanged.
        assertSame(overall, TableManager.instance().getDataSetAtIndex(2));
        assertEquals(Arrays.asList("Dach West", "Dach Ost", "Dach Sued"), rowNames(table));
        assertEquals(cells, cells(table, 2));
    }

    @Test
    public void chartLoadingWhenLeftIsDrawnAfterTurningMeanwhile() {
        SolarObjGraphActivity graph = graph(tapRow(demoList(), 0, SolarObjDataActivity.class));
        LinearLayout tabs = graph.findViewById(R.id.screen_statistics_main_tabs_wrapper);
        // The tab is clicked directly rather than through tab(), which would wait until the chart
        // had loaded.
        tabs.getChildAt(1).performClick();
        host.waitFor("the chart request", 10000, () -> GraphManager.instance().isChartLoading());
        // The screen is left while the chart request is still running; after the turn the chart
        // must be drawn on the new screen.
        host.leave();

        turn(true);
        assertChart((SolarObjGraphActivity) host.top(), 1);
    }

    // ---------------------------------------------------------------- navigation

    /** Runs the check on the data screens of plant 101, subplant 301, inverter 1001 and heating plant 201. */
    private void forEachObject(PlantObjListActivity list, BiConsumer<SolarObjDataActivity, String> check) {
        // Path: plant row 0, its first subplant, that subplant's first inverter; each check starts
        // on the data screen handed to it.
        SolarObjDataActivity plant = tapRow(list, 0, SolarObjDataActivity.class);
        check.accept(plant, "plant");
        SolarObjDataActivity subplant = tapRow(children(plant), 0, SolarObjDataActivity.class);
        check.accept(subplant, "subplant");
        SolarObjDataActivity inverter = tapRow(children(subplant), 0, SolarObjDataActivity.class);
        check.accept(inverter, "inverter");
        // Backs out through every data and child-list screen until the plant list is on top again.
        while (host.top() != list) {
            host.back();
        }
        heatingTab(list);
        // The heating data screen is left on top for callers to use after the loop.
        check.accept(tapRow(list, 0, SolarObjDataActivity.class), "heating");
    }

    private void heatingTab(PlantObjListActivity list) {
        LinearLayout tabs = list.findViewById(R.id.screen_plants_main_tabs_wrapper);
        tabs.getChildAt(1).performClick();
        // Waits until the list is shown with the three heating plants, so a later tap doesn't hit
        // a PV row.
        host.waitFor("heating plants", 10000, () -> list.findViewById(R.id.screen_solarobj_list_view).getVisibility() == View.VISIBLE
                && count(list) == 3);
    }

    private ListView rows(Activity list) {
        return list.findViewById(R.id.screen_solarobj_list_view);
    }

    private int count(Activity list) {
        // The adapter is set only once the list has loaded; until then the count is 0.
        return rows(list).getAdapter() == null ? 0 : rows(list).getAdapter().getCount();
    }

    /** The details menu's list item: the subplants or inverters of the shown object. */
    private SolarObjListActivity children(SolarObjDataActivity data) {
        shadowOf(data).clickMenuItem(R.id.menu_details_list);
        // The plant list screen itself doesn't count as the child list, so the wait goes on until
        // a different list screen is on top.
        host.waitFor("child list", 20000, () -> host.top() instanceof SolarObjListActivity
                && !(host.top() instanceof PlantObjListActivity));
        return (SolarObjListActivity) host.top();
    }

    private SolarObjGraphActivity graph(SolarObjDataActivity data) {
        shadowOf(data).clickMenuItem(R.id.menu_details_graph);
        SolarObjGraphActivity graph = host.waitForScreen(SolarObjGraphActivity.class);
        // Opening the screen starts its requests; idle() lets them finish before anything is
        // checked.
        idle();
        return graph;
    }

    private SolarObjTableActivity table(Activity from, int menuItem) {
        shadowOf(from).clickMenuItem(menuItem);
        SolarObjTableActivity table = host.waitForScreen(SolarObjTableActivity.class);
        idle();
        return table;
    }

    // ---------------------------------------------------------------- statistics screens

    /** Runs the app until no statistics request, chart request or loading dialog is pending. */
    private void idle() {
        host.waitFor("statistics", 20000, () -> {
            // A loading dialog still on screen means the screen isn't ready, even if the managers
            // report nothing pending.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return !GraphManager.instance().isChartLoading() && !GraphManager.instance().isStatisticsDataLoading()
                    && !TableManager.instance().isStatisticsDataLoading();
        });
        // Settling after the wait lets the replies be drawn before the error check and the
        // caller's asserts.
        host.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // An alert with a message is the app's error report; failing here names the error instead
        // of a later mismatch.
        if (shown instanceof AlertDialog && shown.isShowing() && shadowOf((AlertDialog) shown).getMessage() != null) {
            throw new AssertionError("error shown: " + shadowOf((AlertDialog) shown).getMessage());
        }
    }

    private void click(Activity stats, int button) {
        stats.findViewById(button).performClick();
        idle();
    }

    private void tab(Activity stats, int index) {
        LinearLayout tabs = stats.findViewById(R.id.screen_statistics_main_tabs_wrapper);
        tabs.getChildAt(index).performClick();
        idle();
        assertTrue(selectedTab(stats, index));
    }

    private static boolean selectedTab(Activity stats, int index) {
        LinearLayout tabs = stats.findViewById(R.id.screen_statistics_main_tabs_wrapper);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // True only if the tab at index is selected and every other tab is not.
            if (tabs.getChildAt(i).isSelected() != (i == index)) {
                return false;
            }
        }
        return true;
    }

    private void chooseTool(Activity stats, String type) {
        stats.findViewById(R.id.screen_statistics_tool_button).performClick();
        host.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // The label must match a dialog item exactly, since its position in the list is what gets
        // clicked.
        shadowOf(dialog).clickOnItem(items.indexOf(type));
        idle();
    }

    /** The generator entries that the tool button offers. */
    private List<String> generators(Activity stats) {
        stats.findViewById(R.id.screen_statistics_tool_button).performClick();
        host.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> gens = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            // Only generator entries are collected; the dialog's other data types are skipped.
            if (item.toString().startsWith("Energy generator")) {
                gens.add(item.toString());
            }
        }
        // Dismissed so that the screen, not the dialog, is on top for the next step.
        dialog.dismiss();
        return gens;
    }

    private DatePickerAdvanced openDatePicker(Activity stats) {
        stats.findViewById(R.id.screen_statistics_date_text_view).performClick();
        host.settle();
        // The picker view is looked up in the dialog just opened, not in the screen.
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_datepicker);
    }

    /** Presses and releases a view with the finger. */
    /** Turns the device to landscape or back to portrait. */
    private void turn(boolean landscape) {
        // Qualifiers choose the landscape or portrait resources; the display rotation is set to
        // match before the screen is rotated.
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        shadowOf(host.top().getWindowManager().getDefaultDisplay())
                .setRotation(landscape ? Surface.ROTATION_90 : Surface.ROTATION_0);
        host.rotate();
        idle();
    }

    // ---------------------------------------------------------------- graph

    private static ArrayList<StatisticsData> points(int set) {
        // The manager's list itself; tests compare it with assertSame to tell whether new data was
        // requested.
        return GraphManager.instance().getDataSetAtIndex(set);
    }

    private static String title(SolarObjGraphActivity graph) {
        return ((TextView) graph.findViewById(R.id.screen_plantgraphs_chart_title)).getText().toString();
    }

    /** The graph holds the given number of data sets and shows the server's chart image. */
    private static void assertChart(SolarObjGraphActivity graph, int sets) {
        assertEquals(sets, GraphManager.instance().getNumberOfDataSets());
        ImageView image = graph.findViewById(R.id.screen_plantgraphs_chart_image);
        Bitmap chart = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Only the centre pixel is sampled, and it must have the server's chart colour.
        assertEquals(CHART_PIXEL, chart.getPixel(chart.getWidth() / 2, chart.getHeight() / 2));
    }

    /** The day graph holds today's points so far, on the 10-minute grid from 05:00. */
    private void assertToday() {
        for (StatisticsData p : points(0)) {
            long t = (long) p.getUnixDateTime();
            // Example: a point at todayStart + 18600 is 05:10 and on the grid; one at todayStart +
            // 18300 is off the 600-second grid.
            assertTrue(t >= todayStart + 5 * 3600 && t < todayStart + DAY && (t - todayStart) % 600 == 0);
        }
    }

    /** The day graph holds the given day's points every 10 minutes from 05:00. */
    private static void assertDay(long dayStart, int count) {
        ArrayList<StatisticsData> day = points(0);
        assertEquals(count, day.size());
        for (int i = 0; i < count; i++) {
            // Point i must fall at 05:00 plus i × 10 minutes, so both the count and the order are
            // checked.
            assertEquals(dayStart + 5 * 3600 + i * 600, (long) day.get(i).getUnixDateTime());
        }
    }

    // ---------------------------------------------------------------- table

    private static View tableView(SolarObjTableActivity table) {
        // The table layout is the first child of the content frame.
        return ((ViewGroup) table.findViewById(R.id.screen_statistics_content)).getChildAt(0);
    }

    private static String tableTitle(SolarObjTableActivity table) {
        return ((TextView) tableView(table).findViewById(R.id.table_title)).getText().toString();
    }

    private static List<String> rowNames(SolarObjTableActivity table) {
        ListView headers = tableView(table).findViewById(R.id.table_header_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < headers.getAdapter().getCount(); i++) {
            names.add(String.valueOf(headers.getAdapter().getItem(i)));
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<String> cells(SolarObjTableActivity table, int row) {
        ListView values = tableView(table).findViewById(R.id.table_data_list_view);
        // Each adapter item of the data list is one row's cells, as strings.
        return (List<String>) values.getAdapter().getItem(row);
    }

    /** The number of cells of a row that hold a value. */
    private static int filled(SolarObjTableActivity table, int row) {
        int filled = 0;
        for (String cell : cells(table, row)) {
            // Blank and whitespace-only cells count as empty.
            if (!cell.trim().isEmpty()) {
                filled++;
            }
        }
        return filled;
    }

    private static List<String> columns(int count, int first) {
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // columns(3, 1) gives "1", "2", "3"; columns(18, 2008) gives "2008" to "2025".
            columns.add(String.valueOf(first + i));
        }
        return columns;
    }

    /** The table shows the rows and column headers given, each row with values in its first cells. */
    private static void assertTable(SolarObjTableActivity table, List<String> rows, List<String> columns, int filled) {
        LinearLayout header = tableView(table).findViewById(R.id.column_header);
        ViewGroup box = (ViewGroup) header.getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            shown.add(((TextView) box.getChildAt(i)).getText().toString());
        }
        // Column headers are read from the header's first child view in order.
        assertEquals(columns, shown);
        assertEquals(rows, rowNames(table));
        for (int r = 0; r < rows.size(); r++) {
            List<String> cells = cells(table, r);
            assertEquals(columns.size(), cells.size());
            for (int c = 0; c < cells.size(); c++) {
                // Cell c must hold a value exactly when c < filled; the message names the row and
                // the column.
                assertEquals(rows.get(r) + " " + columns.get(c), c < filled, !cells.get(c).trim().isEmpty());
            }
        }
    }
}
