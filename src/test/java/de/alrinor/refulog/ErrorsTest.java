/*
 * Robolectric tests of the plant errors screen, each driven through the app's own screens against
 * the local stub server: log in, tap a plant, open its errors from the data screen's menu, then
 * read the ListView's rows. The host, the server field and the login and navigation steps come
 * from the AppTest base. The restart helpers here replace that server on the same port with an
 * edited copy of the data file, so the app's next request sees added or removed errors. Rows are
 * read by asking the adapter for a freshly inflated view per position, so assertions see what the
 * adapter would draw at that moment.
 */
package de.alrinor.refulog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.alrinor.refulog.presentation.activities.LoginActivity;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.presentation.activities.SolarObjErrorsActivity;
import de.alrinor.refulog.stubs.RefulogServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ErrorsTest extends AppTest {

    /** Codes of plant 101's pending errors, newest first. */
    private static final List<String> PENDING_101 = Arrays.asList("E017", "W033", "W010", "E001", "W021", "H101", "W010");

    @Test
    public void firstPageOpensByItselfNewestFirst() {
        // Position 0 of the demo user's list is the plant whose pending errors PENDING_101 holds.
        ListView rows = openErrors(login("demo", "demo", PlantObjListActivity.class), 0);

        View first = row(rows, 0);
        assertEquals("12/16/26, 10:30 AM", text(first, R.id.screen_solarobjerrors_date_value));
        assertEquals("WR 1", text(first, R.id.screen_solarobjerrors_inverter_value));
        assertEquals("Insulation fault", text(first, R.id.screen_solarobjerrors_text_value));
        assertEquals("E017", text(first, R.id.screen_solarobjerrors_err_code_value));
        // Icons are compared by the drawable resource each ImageView was created from: position 0
        // (E017) gets the error icon, position 1 (W033) the warning icon and position 5 (H101) the
        // hint icon.
        assertEquals(R.drawable.status_error, icon(row(rows, 0)));
        assertEquals(R.drawable.status_warning, icon(row(rows, 1)));
        assertEquals(R.drawable.status_hint, icon(row(rows, 5)));
        assertEquals(PENDING_101, codes(rows));
        // The footer stays attached even though only seven rows arrived. codes() subtracts it, so
        // it never shows up among the codes.
        assertEquals(1, rows.getFooterViewsCount());
    }

    @Test
    public void heatingPlantErrorsUseTheirOwnRows() {
        PlantObjListActivity list = login("demo", "demo", PlantObjListActivity.class);
        LinearLayout tabs = list.findViewById(R.id.screen_plants_main_tabs_wrapper);
        // The second child of the tab wrapper switches to heating plants. Waiting for the list to
        // be visible again lets that load finish before a row is tapped.
        tabs.getChildAt(1).performClick();
        host.waitFor("heating plants", 5000, () -> list.findViewById(R.id.screen_solarobj_list_view).getVisibility() == View.VISIBLE);
        ListView rows = openErrors(list, 0);

        assertEquals(Arrays.asList("W010"), codes(rows));
        View first = row(rows, 0);
        // Heating plant rows are inflated without the inverter field, so the lookup gives null
        // rather than an empty text.
        assertNull(first.findViewById(R.id.screen_solarobjerrors_inverter_value));
        assertEquals("12/14/26, 9:40 AM", text(first, R.id.screen_solarobjerrors_date_value));
        assertEquals("Overtemperature, power derated", text(first, R.id.screen_solarobjerrors_text_value));
        assertEquals(R.drawable.status_warning, icon(first));
    }

    @Test
    public void moreAppendsTheNextErrorsUntilAllAreShown() {
        // Position 0 of the admin list is plant 131 with 26 errors, so the first page stops at 25
        // and one error is left for "more".
        ListView rows = openErrors(login("admin", "admin", PlantObjListActivity.class), 0);
        assertEquals(25, codes(rows).size());

        more(rows);
        // The footer's click fetches the next page. The 26th row is appended and, with nothing
        // left, the footer is removed.
        host.waitFor("second page", 5000, () -> codes(rows).size() == 26);
        assertEquals("6/3/26, 9:15 AM", text(row(rows, 25), R.id.screen_solarobjerrors_date_value));
        assertEquals(0, rows.getFooterViewsCount());
    }

    @Test
    public void moreSkipsErrorsThatArrivedSinceTheFirstPage() throws Exception {
        ListView rows = openErrors(login("admin", "admin", PlantObjListActivity.class), 0);
        // A newer error is added on the server after the first page is drawn. The next page must
        // still continue after the 25 rows already shown.
        restartServerWith("err plant/131 2026-12-17T08:00 E001 1 1037");

        more(rows);
        host.waitFor("second page", 5000, () -> codes(rows).size() == 26);
        // Row 24 is unchanged and row 25 is the old 26th error, so the new error was neither
        // inserted nor appended.
        assertEquals("6/10/26, 2:28 PM", text(row(rows, 24), R.id.screen_solarobjerrors_date_value));
        assertEquals("6/3/26, 9:15 AM", text(row(rows, 25), R.id.screen_solarobjerrors_date_value));
    }

    @Test
    public void moreAfterARefreshThatBroughtNewErrorsShowsEveryError() throws Exception {
        ListView rows = openErrors(login("admin", "admin", PlantObjListActivity.class), 0);
        restartServerWith("err plant/131 2026-12-17T08:00 E001 1 1037");
        // On the errors screen the left title button refreshes the list.
        host.top().findViewById(R.id.left_title_button).performClick();
        host.waitFor("refreshed errors", 5000, () -> "12/17/26, 8:00 AM".equals(text(row(rows, 0), R.id.screen_solarobjerrors_date_value)));

        more(rows);
        host.waitFor("second page", 5000, () -> rows.getFooterViewsCount() == 0);
        // 27 rows: the new error on top, then all 26 older ones. The new error already moved one
        // older error out of the refreshed page, and "more" must fetch it without skipping or
        // repeating.
        assertEquals(27, codes(rows).size());
        // Row 25 holds what row 24 was before the refresh, shifted down one place by the new
        // error.
        assertEquals("6/10/26, 2:28 PM", text(row(rows, 25), R.id.screen_solarobjerrors_date_value));
    }

    @Test
    public void refreshFetchesTheShownErrorsAgain() throws Exception {
        ListView rows = openErrors(login("demo", "demo", PlantObjListActivity.class), 0);
        // The added line gives plant 101 an error later than all the others, so it should sort to
        // the top.
        restartServerWith("err plant/101 2026-12-17T08:00 E002 1 1002");

        host.top().findViewById(R.id.left_title_button).performClick();
        // Eight rows means the refresh returned the new error and kept all seven shown ones.
        host.waitFor("refreshed errors", 5000, () -> codes(rows).size() == 8);
        assertEquals("E002", codes(rows).get(0));
        assertEquals(PENDING_101, codes(rows).subList(1, 8));
    }

    @Test
    public void refreshTappedTwiceShowsEachErrorOnce() {
        ListView rows = openErrors(login("demo", "demo", PlantObjListActivity.class), 0);
        View refresh = host.top().findViewById(R.id.left_title_button);
        refresh.performClick();
        refresh.performClick();
        // Two taps may start two loads. Waiting for the latest dialog to close and then settling
        // means a late second result would show up as doubled codes.
        host.waitFor("refreshed errors", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        host.settle();
        assertEquals(PENDING_101, codes(rows));
    }

    @Test
    public void userSeesOnlyPendingErrorsAdminSeesAll() {
        ListView rows = openErrors(login("demo", "demo", PlantObjListActivity.class), 0);
        assertEquals(PENDING_101, codes(rows));

        host.top().findViewById(R.id.logout_button).performClick();
        // Logging out needs the confirm alert's positive button before the login screen comes
        // back.
        waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = host.waitForScreen(LoginActivity.class);
        ((EditText) login.findViewById(R.id.screen_login_txt_username)).setText("admin");
        ((EditText) login.findViewById(R.id.screen_login_txt_password)).setText("admin");
        login.findViewById(R.id.screen_login_buttonLogin).performClick();
        ListView adminRows = openErrors(host.waitForScreen(PlantObjListActivity.class), 0);
        // Plant 131 has one pending error and 25 closed ones: the first page shows all 25.
        assertEquals(25, codes(adminRows).size());
    }

    @Test
    public void retryAfterAFailedRequestLoadsTheFirstPage() throws Exception {
        SolarObjDataActivity data = tapRow(demoList(), 0, SolarObjDataActivity.class);
        // With the server stopped, the errors request fails and the screen shows an alert.
        server.stop();
        shadowOf(data).clickMenuItem(R.id.menu_details_error);
        SolarObjErrorsActivity errors = host.waitForScreen(SolarObjErrorsActivity.class);
        AlertDialog alert = waitForAlert();

        // The server is restarted before the retry is pressed, so the retry reaches a running
        // server on the same port.
        server = RefulogServer.start(8089, Paths.get("stubs/data/refulog-data.txt"));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListView rows = errors.findViewById(R.id.screen_planterrors_listview);
        // The adapter check guards codes() against a list whose adapter is not set yet.
        host.waitFor("errors", 5000, () -> rows.getAdapter() != null && codes(rows).equals(PENDING_101));
    }

    @Test
    public void refreshWithNoErrorsLeftEmptiesTheList() throws Exception {
        ListView rows = openErrors(login("demo", "demo", PlantObjListActivity.class), 0);
        // The trailing space in the prefix keeps lines for other plants whose id merely starts
        // with 101. Every error line of plant 101 goes.
        restartServerWithout("err plant/101 ");

        host.top().findViewById(R.id.left_title_button).performClick();
        // A count of 0 means neither rows nor footer are left, so the old rows were cleared, not
        // kept.
        host.waitFor("no errors", 5000, () -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void leavingWhileTheFirstPageLoadsLoadsItOnReturn() {
        SolarObjDataActivity data = tapRow(demoList(), 0, SolarObjDataActivity.class);
        shadowOf(data).clickMenuItem(R.id.menu_details_error);
        SolarObjErrorsActivity errors = host.waitForScreen(SolarObjErrorsActivity.class);
        // leave() moves away from the errors screen while its first request is still running. The
        // rows must still fill once the screen is shown again.
        host.leave();

        ListView rows = errors.findViewById(R.id.screen_planterrors_listview);
        host.waitFor("errors", 5000, () -> rows.getAdapter() != null && codes(rows).equals(PENDING_101));
    }

    @Test
    public void errorsScreenRestoredWithoutASelectionStarts() {
        // Builds the errors screen directly, with no plant chosen through the list. The test
        // passes if setup() throws nothing.
        Robolectric.buildActivity(SolarObjErrorsActivity.class).setup();
    }

    /** Opens the errors screen of the plant at the given list position and waits for its rows. */
    private ListView openErrors(PlantObjListActivity list, int position) {
        // tapRow waits for the data screen, and the errors screen is opened from that screen's
        // menu.
        shadowOf(tapRow(list, position, SolarObjDataActivity.class)).clickMenuItem(R.id.menu_details_error);
        SolarObjErrorsActivity errors = host.waitForScreen(SolarObjErrorsActivity.class);
        ListView rows = errors.findViewById(R.id.screen_planterrors_listview);
        // getCount includes an attached footer, as codes() shows by subtracting it.
        host.waitFor("errors", 5000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return rows;
    }

    /** Serves the data file with one line more, as when the plant reports a new error. */
    private void restartServerWith(String line) throws Exception {
        // Each call starts from the checked-in data file, not from an earlier temp copy, so two
        // edits in one test never add up.
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/data/refulog-data.txt")));
        lines.add(line);
        restartServer(lines);
    }

    /** Serves the data file without the lines that start with the prefix. */
    private void restartServerWithout(String prefix) throws Exception {
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("stubs/data/refulog-data.txt")));
        lines.removeIf(line -> line.startsWith(prefix));
        restartServer(lines);
    }

    private void restartServer(List<String> lines) throws Exception {
        // A temp copy leaves the checked-in file untouched, and deleteOnExit removes the copy when
        // the JVM ends.
        Path data = Files.createTempFile("refulog-data", ".txt");
        data.toFile().deleteOnExit();
        Files.write(data, lines, StandardCharsets.UTF_8);
        // The old server is stopped first, since the new one binds the same port 8089.
        server.stop();
        server = RefulogServer.start(8089, data);
    }

    private void more(ListView rows) {
        // The footer is the adapter's last item, so getCount() - 1 addresses it. Its text view
        // takes the click.
        View footer = row(rows, rows.getAdapter().getCount() - 1);
        footer.findViewById(R.id.screen_planterrors_listview_footer_text).performClick();
    }

    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter inflate a new view, so the result reflects the
        // adapter's current data.
        return rows.getAdapter().getView(position, null, rows);
    }

    /** The error codes of the shown rows, top to bottom. */
    private static List<String> codes(ListView rows) {
        List<String> codes = new ArrayList<>();
        // Footers are subtracted from the count so only error rows are read.
        for (int i = 0; i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            codes.add(text(row(rows, i), R.id.screen_solarobjerrors_err_code_value));
        }
        return codes;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // it can be compared with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.screen_solar_obj_errors_type_img)).getDrawable()).getCreatedFromResId();
    }
}
