/*
 * Drives the app's detail screens end to end through AppHost against the stub server, which here
 * reads its time from a MovableClock so a refresh can see later readings. Each test logs in as the
 * demo user, taps into a plant's data screen and moves on through the title bar's options menu.
 * The private helpers do the driving and reading: open and choose press menu items, and rows and
 * names turn laid-out list rows into plain strings to compare. Row lookups call layout first,
 * because a ListView creates its row views only during layout. JUnit runs AppTest's startServer
 * before this class's @Before method, so the server is always replaced after it has started.
 */
package de.alrinor.refulog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.logic.ImageManager;
import de.alrinor.refulog.logic.ManagerConstants;
import de.alrinor.refulog.presentation.activities.Map;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.presentation.activities.SolarObjErrorsActivity;
import de.alrinor.refulog.presentation.activities.SolarObjGraphActivity;
import de.alrinor.refulog.presentation.activities.SolarObjInfoActivity;
import de.alrinor.refulog.presentation.activities.SolarObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjTableActivity;
import de.alrinor.refulog.presentation.components.GeneratorTableView;
import de.alrinor.refulog.stubs.RefulogServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data, info and child-list screens of plants, heating plants, subplants and inverters. */
public class DetailsTest extends AppTest {

    /** The server's "now", movable so that a refresh can see new readings. */
    private final MovableClock clock = new MovableClock(Instant.parse("2014-05-20T13:00:00Z"));

    /**
     * The server that AppTest just started is stopped first, so that the same port and data file
     * can be served again by a server that takes its time from clock.
     */
    @Before
    public void startServerOnMovableClock() throws Exception {
        server.stop();
        server = RefulogServer.start(8089, Paths.get("stubs/data/refulog-data.txt"), clock);
    }

    /**
     * Flattens each data row with rows(), then refreshes after the clock moves, so that only the
     * server's new answer can change the texts.
     */
    @Test
    public void dataScreenShowsTheServersValuesAndRefreshFetchesThemAgain() {
        SolarObjDataActivity data = tapRow(demoList(), 0, SolarObjDataActivity.class);

        assertEquals("Plant data", AppHost.title(data));
        // Row strings are the visible non-empty texts joined by " | ". The status row holds only
        // its label plus an image, so its image is checked separately below.
        assertEquals(Arrays.asList("Status", "Actual power | 48.21 kW", "Daily energy | 214.84 kWh",
                "Daily energy (normalized) | 1.89 Wh/Wp", "Total energy | 486,190.55 kWh",
                "Income | 139,536.69 €", "CO2 saved | 340.33 t", "Last data received | 5/20/14, 1:00 PM"),
                rows(data, R.id.screen_solarobjdatalist_view));
        // getCreatedFromResId yields the resource id the drawable was loaded from, so this passes
        // only if the status icon comes from that drawable resource.
        ImageView status = find(row(data, R.id.screen_solarobjdatalist_view, 0), ImageView.class);
        assertEquals(R.drawable.status_error, shadowOf(status.getDrawable()).getCreatedFromResId());

        // One hour on the shared clock is what makes the server hand out later readings. The last
        // row moves from 1:00 PM to 2:00 PM, and a value such as 47 kW appears without trailing
        // zeros.
        clock.advance(Duration.ofHours(1));
        refresh(data);
        assertEquals(Arrays.asList("Status", "Actual power | 47 kW", "Daily energy | 262.65 kWh",
                "Daily energy (normalized) | 2.31 Wh/Wp", "Total energy | 486,238.36 kWh",
                "Income | 139,550.41 €", "CO2 saved | 340.37 t", "Last data received | 5/20/14, 2:00 PM"),
                rows(data, R.id.screen_solarobjdatalist_view));
    }

    @Test
    public void heatingPlantShowsDataWithGeneratorsInfoAndNoChildren() {
        // The second child of the tab wrapper is the heating-plant tab. Its list loads
        // asynchronously, so the test waits for the three text rows rather than for any adapter.
        PlantObjListActivity list = demoList();
        ((ViewGroup) list.findViewById(R.id.screen_plants_main_tabs_wrapper)).getChildAt(1).performClick();
        host.waitFor("heating plants", 20000, () -> rows(list, R.id.screen_solarobj_list_view).size() == 3);
        SolarObjDataActivity data = tapRow(list, 0, SolarObjDataActivity.class);

        assertEquals("Heating plant data", AppHost.title(data));
        List<String> values = Arrays.asList("Status", "Actual power | 2.92 kW", "Daily energy | 13.04 kWh",
                "Daily energy (normalized) | 2 Wh/Wp", "Total energy | 1,290.44 kWh", "Water temperature | 53 °C",
                "External temperature 1 | 20 °C", "External temperature 2 | 16 °C",
                "Last data received | 5/20/14, 1:00 PM",
                "Generator 1 | Generator 2 | Generator 3 | Daily energy | 5.01 kWh | 5.01 kWh | 3.01 kWh"
                        + " | Power | 1.12 kW | 1.12 kW | 675.0 W | Voltage | 250.0 V | 250.0 V | 250.0 V");
        // The last row is the generator table: a header of three generator columns, then label and
        // value cells read row by row.
        assertEquals(values, rows(data, R.id.screen_solarobjdatalist_view));
        // A refresh puts a new generator table in place of the old one.
        refresh(data);
        // The clock is not moved, so the refreshed values must be identical.
        assertEquals(values, rows(data, R.id.screen_solarobjdatalist_view));
        ListView dataList = data.findViewById(R.id.screen_solarobjdatalist_view);
        // count looks only at the list's direct children. A count of exactly one shows the refresh
        // replaced the generator table instead of appending a second one.
        assertEquals(1, count(dataList, GeneratorTableView.class));

        SolarObjInfoActivity info = open(data, R.string.menu_details_info_label, SolarObjInfoActivity.class);
        assertEquals("Heating plant info", AppHost.title(info));
        assertPreviewImage(info, "Warmwasser Haus");
        assertEquals(Arrays.asList("Warmwasser Haus", "Owner | Demo User", "Serial number | HP-500201",
                "Firmware | 1.2.3", "Generator 1 | Generator 2 | Generator 3 | Modules | M250 | M250 | M250"
                        + " | Orientation | 180 ° | 90 ° | 270 ° | Tilt | 30 ° | 25 ° | 25 °"
                        + " | Output | 2.5 kWp | 2.5 kWp | 1.5 kWp"),
                rows(info, R.id.screen_solarobjinfolist_view));

        // A heating plant has no children, so choosing the child-list item ends in an alert rather
        // than a new screen.
        choose(info, R.string.menu_details_list_plant_label);
        assertEquals("No data available.", message(waitForAlert()));
    }

    @Test
    public void infoShowsThePlantsNameImageAndRows() {
        // Checks the info screen of a plant with subplants, then of one without.
        SolarObjDataActivity data = tapRow(demoList(), 0, SolarObjDataActivity.class);
        SolarObjInfoActivity info = open(data, R.string.menu_details_info_label, SolarObjInfoActivity.class);

        assertEquals("Plant info", AppHost.title(info));
        assertPreviewImage(info, "Nord Dach");
        assertEquals(Arrays.asList("Nord Dach", "Owner | Demo User", "Generator output | 113.9 kWp",
                "Panel type | M250", "Number of inverters | 6", "Inverter types | R020K, R011K"),
                rows(info, R.id.screen_solarobjinfolist_view));

        // Without subplants the plant's own orientation, tilt and tariff are shown too.
        host.back();
        // Two backs go from info to data to the plant list, so host.top() is the list again and
        // row 2 is its third plant.
        host.back();
        info = open(tapRow(host.top(), 2, SolarObjDataActivity.class), R.string.menu_details_info_label,
                SolarObjInfoActivity.class);
        assertPreviewImage(info, "Scheune West");
        assertEquals(Arrays.asList("Scheune West", "Owner | Demo User", "Generator output | 21.5 kWp",
                "Panel type | P230", "Power temperature coefficient | -0.43 %/°", "Orientation (south) | 200 °",
                "Panel tilt | 35 °", "Number of inverters | 3", "Inverter types | R008K, R005K",
                "Feed-in tariff | 0.39 €"), rows(info, R.id.screen_solarobjinfolist_view));
    }

    /**
     * Races two image requests, so that the second request is made while the first answer is still
     * pending.
     */
    @Test
    public void aSecondImageAskedForWhileTheFirstIsOnItsWayArrivesToo() throws Exception {
        demoList();
        // The receiver is registered before either request, so no success broadcast can be missed.
        List<Intent> images = broadcasts(ManagerConstants.IM_SUCCESS_INTENT);
        ImageManager.getInstance().getSolarObjectImage(101);
        // the first image arrives but is not handled before the second is asked for
        Thread.sleep(500);
        ImageManager.getInstance().getSolarObjectImage(102);
        // Exactly two broadcasts are required: one per requested object.
        host.waitFor("both images", 20000, () -> images.size() == 2);
    }

    /**
     * Walks plant, subplant list, subplant data and info, inverter list, inverter data and info,
     * checking titles and rows at each level.
     */
    @Test
    public void childListsLeadFromPlantToSubplantToInverter() {
        SolarObjDataActivity plant = tapRow(demoList(), 0, SolarObjDataActivity.class);
        SolarObjListActivity subplants = open(plant, R.string.menu_details_list_plant_label,
                SolarObjListActivity.class);
        assertEquals("Sub-plants", AppHost.title(subplants));
        assertEquals(Arrays.asList("Dach West", "Dach Ost", "Dach Sued"), names(subplants));

        SolarObjDataActivity subplant = tapRow(subplants, 0, SolarObjDataActivity.class);
        assertEquals("Sub-plant data", AppHost.title(subplant));
        assertEquals(Arrays.asList("Status", "Actual power | 24.78 kW", "Daily energy | 110.41 kWh",
                "Daily energy (normalized) | 1.86 Wh/Wp", "Total energy | 249,855.75 kWh",
                "Income | 71,708.6 €", "CO2 saved | 174.9 t", "Last data received | 5/20/14, 1:00 PM"),
                rows(subplant, R.id.screen_solarobjdatalist_view));
        SolarObjInfoActivity subplantInfo = open(subplant, R.string.menu_details_info_label,
                SolarObjInfoActivity.class);
        assertEquals("Sub-plant info", AppHost.title(subplantInfo));
        // Subplants show no preview image; the view is GONE, and collectTexts skips it along with
        // anything inside it.
        assertEquals(View.GONE, subplantInfo.findViewById(R.id.screen_solarobjinfo_image).getVisibility());
        assertEquals(Arrays.asList("Dach West", "Generator output | 59.4 kWp", "Panel type | M250",
                "Power temperature coefficient | -0.45 %/°", "Orientation (south) | 270 °", "Panel tilt | 15 °",
                "Number of inverters | 3", "Inverter types | R020K", "Feed-in tariff | 0.29 €"),
                rows(subplantInfo, R.id.screen_solarobjinfolist_view));

        // From a subplant the child-list item has a different title string than from a plant, and
        // it leads to inverters.
        SolarObjListActivity inverters = open(subplantInfo, R.string.menu_details_list_subplant_label,
                SolarObjListActivity.class);
        assertEquals("Inverters", AppHost.title(inverters));
        assertEquals(Arrays.asList("WR 1", "WR 2", "WR 3"), names(inverters));

        SolarObjDataActivity inverter = tapRow(inverters, 0, SolarObjDataActivity.class);
        assertEquals("Inverter data", AppHost.title(inverter));
        assertEquals(Arrays.asList("Status", "Income | 24,149.29 €", "Total energy | 84,143.86 kWh",
                "Daily energy | 37.18 kWh", "Daily energy (normalized) | 1.88 Wh/Wp", "AC power | 8.34 kW",
                "AC power (normalized) | 0.42 W/Wp", "AC voltage | 232.37 V", "AC current | 11.97 A",
                "AC frequency | 50.01 Hz", "DC voltage | 570.57 V", "DC current | 15.15 A",
                "Last data received | 5/20/14, 1:00 PM"), rows(inverter, R.id.screen_solarobjdatalist_view));
        SolarObjInfoActivity inverterInfo = open(inverter, R.string.menu_details_info_label,
                SolarObjInfoActivity.class);
        assertEquals("Inverter info", AppHost.title(inverterInfo));
        assertEquals(Arrays.asList("WR 1", "Generator output | 19.8 kWp", "Inverter type | R020K",
                "Serial number | R020K-701001", "Firmware | 2.1.4", "Country of operation | DE"),
                rows(inverterInfo, R.id.screen_solarobjinfolist_view));
    }

    /**
     * The expected screen class tells the two cases apart: one child opens its data screen
     * directly, while several open a list.
     */
    @Test
    public void singleChildrenOpenAtOnceAndInvertersWithoutSubplantsAreListed() {
        PlantObjListActivity list = demoList();

        // Plant 102 has exactly one subplant.
        SolarObjDataActivity single = open(tapRow(list, 1, SolarObjDataActivity.class),
                R.string.menu_details_list_plant_label, SolarObjDataActivity.class);
        assertEquals("Sub-plant data", AppHost.title(single));
        assertTrue(rows(single, R.id.screen_solarobjdatalist_view).contains("Actual power | 13.65 kW"));
        host.back();
        host.back();

        // Plant 103 has inverters and no subplants.
        SolarObjListActivity inverters = open(tapRow(list, 2, SolarObjDataActivity.class),
                R.string.menu_details_list_plant_label, SolarObjListActivity.class);
        assertEquals("Inverters", AppHost.title(inverters));
        assertEquals(Arrays.asList("WR Scheune 1", "WR Scheune 2", "WR Scheune 3"), names(inverters));
        host.back();
        host.back();

        // Subplant 302 of plant 101 has exactly one inverter; its list item is named after it.
        SolarObjListActivity subplants = open(tapRow(list, 0, SolarObjDataActivity.class),
                R.string.menu_details_list_plant_label, SolarObjListActivity.class);
        // With a single inverter, the menu item carries the inverter-menu title and opens the
        // inverter's data directly.
        SolarObjDataActivity inverter = open(tapRow(subplants, 1, SolarObjDataActivity.class),
                R.string.screen_invertermenu_title, SolarObjDataActivity.class);
        assertEquals("Inverter data", AppHost.title(inverter));
        assertTrue(rows(inverter, R.id.screen_solarobjdatalist_view).contains("AC power | 4.51 kW"));
    }

    /**
     * Shows that a failed child-list request can be retried once the service answers again.
     */
    @Test
    public void retryAfterAnUnreadableChildListOpensTheList() throws Exception {
        SolarObjDataActivity plant = tapRow(demoList(), 0, SolarObjDataActivity.class);
        // Something in front of the service answers with a page that is not XML.
        server.stop();
        HttpServer busy = startBusyServer();
        AlertDialog alert;
        try {
            choose(plant, R.string.menu_details_list_plant_label);
            alert = waitForAlert();
        } finally {
            // Stopping in finally frees the port even when no alert appears, so the real server
            // can start again below or in the next test.
            busy.stop(0);
        }

        // The real server is back before the negative button is pressed, so the retry it triggers
        // reaches working data.
        server = RefulogServer.start(8089, Paths.get("stubs/data/refulog-data.txt"), clock);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SolarObjListActivity subplants = host.waitForScreen(SolarObjListActivity.class);
        assertEquals(Arrays.asList("Dach West", "Dach Ost", "Dach Sued"), names(subplants));
    }

    /**
     * Opens each details-menu item in turn, going back to the data screen after each, and ends
     * with the data item.
     */
    @Test
    public void menuButtonOpensTheDetailsMenuAndEachItemOpensItsScreen() {
        SolarObjDataActivity data = tapRow(demoList(), 0, SolarObjDataActivity.class);

        assertEquals("Plant info", AppHost.title(open(data, R.string.menu_details_info_label,
                SolarObjInfoActivity.class)));
        host.back();
        assertEquals("Plant errors", AppHost.title(open(data, R.string.menu_details_error_label,
                SolarObjErrorsActivity.class)));
        host.back();
        open(data, R.string.menu_details_graph_label, SolarObjGraphActivity.class);
        host.back();
        open(data, R.string.menu_details_table_label, SolarObjTableActivity.class);
        host.back();
        open(data, R.string.menu_details_map_label, Map.class);
        host.back();
        assertEquals("Sub-plants", AppHost.title(open(data, R.string.menu_details_list_plant_label,
                SolarObjListActivity.class)));
        host.back();

        // The data item clears the screens above the open data screen instead of stacking another.
        SolarObjInfoActivity info = open(data, R.string.menu_details_info_label, SolarObjInfoActivity.class);
        // AppHost handles a clear-top start by removing the matching screen and everything above
        // it, then starting a new one. That is why the info screen is destroyed and a single back
        // reaches the plant list.
        assertEquals("Plant data", AppHost.title(open(info, R.string.menu_details_data_label,
                SolarObjDataActivity.class)));
        assertTrue(info.isDestroyed());
        host.back();
        assertTrue(host.top() instanceof PlantObjListActivity);
    }

    // ---------------------------------------------------------------- helpers

    /** Chooses a menu item as {@link #choose} does and returns the new screen it opens. */
    private <T extends Activity> T open(Activity activity, int title, Class<T> next) {
        // The wait also requires a new instance, because the top screen can already be of class
        // next, for example data opening data. Without that check it would return the old screen
        // at once.
        choose(activity, title);
        host.waitFor(next.getSimpleName(), 20000, () -> next.isInstance(host.top()) && host.top() != activity);
        return next.cast(host.top());
    }

    /**
     * Presses the title bar's menu button and taps the item with the given title in the options
     * panel that opens, through its "More" item when needed.
     * SDK 35's PhoneWindow opens a classic options panel only once: closePanel clears its
     * shownPanelView and openPanel then stops at hasPanelItems(). invalidateOptionsMenu() makes it
     * build the panel again, as on the first opening.
     */
    private void choose(Activity activity, int title) {
        // Invalidating and then stepping lets the queued menu rebuild run on the main looper
        // before the button is pressed.
        activity.invalidateOptionsMenu();
        host.step();
        String label = activity.getString(title);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Window views are snapshotted before the click, so the panel window is found as the
        // difference. Anything other than exactly one new window fails.
        List<View> before = new ArrayList<>(windows.getViews());
        activity.findViewById(R.id.menu_button).performClick();
        List<View> opened = new ArrayList<>(windows.getViews());
        opened.removeAll(before);
        assertEquals("options panels opened", 1, opened.size());
        View panel = opened.get(0);
        TextView item = findText(panel, label);
        if (item != null) {
            item.performClick();
            return;
        }
        // The overflow label is looked up by name in the framework's resources, so it matches
        // whatever text the system shows for it.
        Resources system = Resources.getSystem();
        int moreLabel = system.getIdentifier("more_item_label", "string", "android");
        TextView more = findText(panel, system.getString(moreLabel));
        assertNotNull("no menu item " + label, more);
        more.performClick();
        // The overflow item list creates no child rows until it is laid out, so layout must come
        // before the child scan.
        ListView moreItems = find(panel, ListView.class);
        layout(moreItems);
        for (int i = 0; i < moreItems.getChildCount(); i++) {
            if (findText(moreItems.getChildAt(i), label) != null) {
                // performItemClick passes the row, its position and its id, as the list's own tap
                // handling would.
                moreItems.performItemClick(moreItems.getChildAt(i), i, moreItems.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Presses the refresh button and waits until the answer is handled (it re-enables the button). */
    private void refresh(Activity data) {
        // The button must be disabled right after the click. Otherwise the wait for it to become
        // enabled could succeed before this refresh has been answered.
        View button = data.findViewById(R.id.left_title_button);
        button.performClick();
        assertFalse(button.isEnabled());
        host.waitFor("the refreshed data", 20000, button::isEnabled);
    }

    private void assertPreviewImage(SolarObjInfoActivity info, String name) {
        assertEquals(name, ((TextView) info.findViewById(R.id.screen_solarobjinfo_name)).getText().toString());
        ImageView image = info.findViewById(R.id.screen_solarobjinfo_image);
        // The image arrives asynchronously, so the test waits until a BitmapDrawable replaces
        // whatever the view showed first.
        host.waitFor("the preview image", 20000, () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The server's preview images are 320 x 240 JPEGs.
        assertEquals(320, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
    }

    /** The texts of each row of a list, " | " between a row's non-empty texts. */
    private static List<String> rows(Activity activity, int listId) {
        // Only rows created by the forced layout are read, which is as many as fit in 4000 pixels.
        // A row whose visible texts are all empty adds nothing.
        ListView list = activity.findViewById(listId);
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (!texts.isEmpty()) {
                rows.add(String.join(" | ", texts));
            }
        }
        return rows;
    }

    /**
     * getChildAt takes an index among the laid-out children; it equals the adapter position while
     * the list shows from its first row.
     */
    private static View row(Activity activity, int listId, int index) {
        ListView list = activity.findViewById(listId);
        layout(list);
        return list.getChildAt(index);
    }

    /** The object names of an object list's rows. */
    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (String row : rows(list, R.id.screen_solarobj_list_view)) {
            // The separator is a regex, so the pipe is escaped; the first text of each row is
            // taken as the object's name.
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    /**
     * Exact measure specs give every list the same fixed size, 480 by 4000 pixels, tall enough for
     * all the rows these tests read without scrolling.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /**
     * Collects texts depth-first in child order, which is the order they appear in a row string.
     */
    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden texts
        // never reach the row strings.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Texts are trimmed, so whitespace-only labels are dropped and padding does not affect
            // the comparison.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares the CharSequence directly, so styled text matches too; the match
        // is exact and case-sensitive.
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static <V extends View> V find(View view, Class<V> type) {
        return type.cast(find(view, type::isInstance));
    }

    /**
     * Searches depth-first, testing the root before its children, and returns the first match or
     * null.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at the group's own children, not deeper.
     */
    private static int count(ViewGroup group, Class<? extends View> type) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            n += type.isInstance(group.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }

    /**
     * A Clock whose instant changes only through advance and is reported in UTC.
     */
    private static final class MovableClock extends Clock {
        /**
         * volatile, so that any thread reading the time sees an instant advanced on the test
         * thread.
         */
        private volatile Instant mNow;

        MovableClock(Instant now) {
            mNow = now;
        }

        void advance(Duration by) {
            mNow = mNow.plus(by);
        }

        @Override
        public ZoneId getZone() {
            return ZoneOffset.UTC;
        }

        @Override
        public Clock withZone(ZoneId zone) {
            // Asking for another zone throws, so the clock always stays in UTC.
            throw new UnsupportedOperationException();
        }

        @Override
        public Instant instant() {
            return mNow;
        }
    }
}
