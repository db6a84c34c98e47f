/*
 * Robolectric tests of the map screen, opened either from the plant list, with every loaded plant,
 * or from one plant's data screen, with that plant selected. The GoogleMap is fetched through the
 * SupportMapFragment's getMapAsync and then inspected: its markers keyed by title, their icon
 * resources and positions, and the camera's bounds or target point. The fragment's view also holds
 * a ScrollView with one TextView per marker. Clicking one acts as the tap on that plant's info
 * window. Map state is read only after the loading dialog has closed.
 */
package de.alrinor.refulog;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.presentation.activities.Map;
import de.alrinor.refulog.presentation.activities.PlantObjListActivity;
import de.alrinor.refulog.presentation.activities.SolarObjDataActivity;
import de.alrinor.refulog.utils.Constants.SolarObjects;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTest {

    @Test
    public void listMapShowsEveryLoadedPlantWithTheCameraOnAll() {
        Map map = openListMap();
        GoogleMap googleMap = googleMap(map);
        // Markers are read only after the loading dialog closes, so every plant has been placed.
        waitForMapLoaded();

        // 25 PV plants (the first page) and the 3 heating plants, each a row and a plain pin.
        java.util.Map<String, Marker> markers = markers(googleMap);
        assertEquals(28, markers.size());
        assertEquals(28, rows(map).getChildCount());
        assertPosition(49.412, 8.694, markers.get("Nord Dach"));
        assertPosition(47.998, 7.852, markers.get("Ferienhaus"));
        // The list map fits the camera to bounds, so every marker must lie inside them.
        LatLngBounds bounds = googleMap.getCamera().getBounds();
        for (Marker marker : markers.values()) {
            assertEquals(R.drawable.screen_map_pin_icon, marker.getIconResource());
            // The marker's title is the assertion message, so a pin outside the bounds is named in
            // the failure.
            assertTrue(marker.getTitle(), within(bounds, marker.getPosition()));
        }
    }

    @Test
    public void detailsMapSelectsThePlantAndGoesToIt() {
        Map map = openDetailsMap();
        GoogleMap googleMap = googleMap(map);
        waitForMapLoaded();

        java.util.Map<String, Marker> markers = markers(googleMap);
        // Only the selected plant gets the selected-pin icon, and every other pin keeps the plain
        // one.
        assertEquals(R.drawable.screen_map_pin_selected, markers.get("Nord Dach").getIconResource());
        assertEquals(R.drawable.screen_map_pin_icon, markers.get("Sued Halle").getIconResource());
        assertEquals(R.drawable.screen_map_pin_icon, markers.get("Ferienhaus").getIconResource());
        // The details map moves the camera to a point, not to bounds, so bounds are null and the
        // target is the selected plant's position.
        assertNull(googleMap.getCamera().getBounds());
        assertPosition(49.412, 8.694, googleMap.getCamera().getLatLng());
    }

    @Test
    public void infoWindowOpensThatPlantsDataUnlessAlreadySelected() {
        Map map = openDetailsMap();

        // The selected plant's own info window changes nothing.
        tapRow(map, "Nord Dach");
        // settle() runs any work the click posted. The map must still be the top screen
        // afterwards.
        host.settle();
        assertSame(map, host.top());

        tapRow(map, "Ferienhaus");
        SolarObjDataActivity data = host.waitForScreen(SolarObjDataActivity.class);
        // Choosing a heating plant opens the data screen with the heating title. The manager
        // switches its current type to heating plants and selects that plant.
        assertEquals(data.getString(R.string.screen_heatingplantdata_title), AppHost.title(data));
        SolarObjectManager manager = SolarObjectManager.instance();
        assertEquals(SolarObjects.SO_HEATING_PLANTS, manager.getCurrentSolarObject());
        assertEquals("Ferienhaus", manager.getSelectedSolarObject(SolarObjects.SO_HEATING_PLANTS).getName());
    }

    @Test
    public void listMapWithNoPlantToShowLeavesTheCamera() {
        PlantObjListActivity list = login("duo", "duo", PlantObjListActivity.class);
        // The left title button opens the search field, and a search for "zzz" leaves the PV list
        // empty.
        list.findViewById(R.id.left_title_button).performClick();
        softSearch(list.findViewById(R.id.screen_solarobj_list_search_view), "zzz");
        host.waitFor("no hits", 5000, () -> SolarObjectManager.instance().getSolarObjectsList(SolarObjects.SO_PV_PLANTS).isEmpty());

        shadowOf(list).clickMenuItem(R.id.menu_list_map);
        GoogleMap googleMap = googleMap(host.waitForScreen(Map.class));
        waitForMapLoaded();
        assertTrue(googleMap.getMarkers().isEmpty());
        // With no markers the camera is never set, so getCamera() returns null.
        assertNull(googleMap.getCamera());
    }

    private Map openListMap() {
        shadowOf(demoList()).clickMenuItem(R.id.menu_list_map);
        return host.waitForScreen(Map.class);
    }

    /** Taps the first plant of the list (Nord Dach), then opens its map from the data screen. */
    private Map openDetailsMap() {
        SolarObjDataActivity data = tapRow(demoList(), 0, SolarObjDataActivity.class);
        shadowOf(data).clickMenuItem(R.id.menu_details_map);
        return host.waitForScreen(Map.class);
    }

    private GoogleMap googleMap(Map map) {
        // A one-element array lets the callback store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> googleMap[0] = m);
        host.waitFor("the map", 5000, () -> googleMap[0] != null);
        return googleMap[0];
    }

    /** Runs the app until the map's loading dialog is gone. */
    private void waitForMapLoaded() {
        // Checking the dialog's type first keeps an older, already closed non-progress dialog from
        // ending the wait too early.
        host.waitFor("the map loaded", 5000, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static java.util.Map<String, Marker> markers(GoogleMap googleMap) {
        java.util.Map<String, Marker> markers = new HashMap<>();
        for (Marker marker : googleMap.getMarkers()) {
            // put returns the marker it replaced, so a non-null result means two markers share a
            // title.
            assertNull("one marker per plant", markers.put(marker.getTitle(), marker));
        }
        return markers;
    }

    /** The stand-in's rows: one TextView per marker, in the fragment's scroll view. */
    private static ViewGroup rows(Map map) {
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Follows first children down from the fragment's root until it reaches the ScrollView.
        // The ScrollView's only child holds the rows.
        while (!(view instanceof android.widget.ScrollView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (ViewGroup) ((ViewGroup) view).getChildAt(0);
    }

    private void tapRow(Map map, String title) {
        // Rows can appear after the map opens, so the row is waited for before it is clicked.
        host.waitFor("a row " + title, 5000, () -> row(map, title) != null);
        row(map, title).performClick();
    }

    private static View row(Map map, String title) {
        ViewGroup rows = rows(map);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by their exact text, which is the plant's name; null means no such
            // row yet.
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static void assertPosition(double latitude, double longitude, Marker marker) {
        assertPosition(latitude, longitude, marker.getPosition());
    }

    private static void assertPosition(double latitude, double longitude, LatLng point) {
        // The 1e-9 tolerance means coordinates must match the values given here, up to
        // floating-point rounding.
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }

    private static boolean within(LatLngBounds bounds, LatLng point) {
        // All four edges are inclusive, so a marker exactly on the bounds counts as inside.
        return point.latitude >= bounds.southwest.latitude && point.latitude <= bounds.northeast.latitude
                && point.longitude >= bounds.southwest.longitude && point.longitude <= bounds.northeast.longitude;
    }
}
