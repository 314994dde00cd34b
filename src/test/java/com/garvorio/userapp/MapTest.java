/*
 * Robolectric tests cover the three map screens: typing in the search box, picking a suggestion,
 * and checking the Mapbox markers, the camera and the sheet a marker tap opens. The helpers fetch
 * the map from the fragment tagged com.mapbox.map and drive the autocomplete drop-down as a user
 * would. A pick first waits until the suggestions are filtered by the typed prefix, then clicks
 * the row whose index matches the name. Zone lists arrive asynchronously, so most checks wait
 * through waitFor before asserting.
 */
package com.garvorio.userapp;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvorio.userapp.mvc.ParkingZones;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits launch, started, waitFor, dialogText and latestDialog from AppTest.
 */
public class MapTest extends AppTest {

    // Bottom bar item 3 → parking map; the search box suggests by prefix; a pick shows its zones.
    @Test
    public void parkingMapShowsTheZonesOfThePickedLocation() {
        MapPublicParkingActivity parking = fromBottomBar(R.id.nav_parking, MapPublicParkingActivity.class);
        AutoCompleteTextView box = parking.findViewById(R.id.search);
        waitFor(() -> box.getAdapter() != null);
        box.setText("b");
        // Typing "b" must leave exactly the three locations whose names start with b, in adapter
        // order.
        waitFor(() -> suggestions(box).size() == 3);
        assertEquals("[Benz Circle, Bus Stand, Bhavanipuram]", suggestions(box).toString());

        // Typed in upper case, because the suggestion filter matches prefixes case-insensitively.
        pick(parking, "BE", "Benz Circle");
        assertEquals("Benz Circle", box.getText().toString());
        waitFor(() -> !map(parking).getMarkers().isEmpty());
        assertEquals("[P1 Flyover Underpass, P2 MG Road Lot]", titles(parking).toString());
        // The parking map zooms to 12, while the towing map uses 11.
        assertCamera(parking, 16.4993, 80.6561, 12);
    }

    // Tapping a zone's marker swaps its icon, opens the sheet, and its button starts directions there.
    @Test
    public void parkingMarkerOpensDirectionsToTheZone() {
        MapPublicParkingActivity parking = fromBottomBar(R.id.nav_parking, MapPublicParkingActivity.class);
        pick(parking, "Benz", "Benz Circle");
        waitFor(() -> !map(parking).getMarkers().isEmpty());
        Marker marker = map(parking).getMarkers().get(0);

        // performMarkerClick returns true when the screen's listener handled the tap, and the
        // marker then shows the screen's iconClick.
        assertTrue(map(parking).performMarkerClick(marker));
        assertSame(parking.iconClick, marker.getIcon());
        // The sheet shows the zone title twice, comma-joined, above its Navigate button.
        assertEquals("P1 Flyover Underpass,P1 Flyover Underpass\nNavigate\n", dialogText());
        assertEquals(R.drawable.publicparkinggrey, sheetPicture());
        assertDirections(parking, "16.5001,80.6548");
    }

    // Bottom bar item 2 → towing map: towing zones at zoom 11, the towing pin, the towing picture.
    @Test
    public void towingMapShowsTowingZonesAndDirections() {
        MapTowingActivity towing = fromBottomBar(R.id.nav_towing, MapTowingActivity.class);
        pick(towing, "Gov", "Governorpet");
        waitFor(() -> !map(towing).getMarkers().isEmpty());
        assertEquals("[T1 Eluru Road, T2 Besant Road]", titles(towing).toString());
        assertCamera(towing, 16.5130, 80.6290, 11);

        // The second marker is checked before any click, to show that an untapped marker carries
        // the towing icon.
        Marker marker = map(towing).getMarkers().get(1);
        assertSame(towing.icon, marker.getIcon());
        assertTrue(map(towing).performMarkerClick(marker));
        assertTrue(dialogText().startsWith("T2 Besant Road,T2 Besant Road"));
        assertEquals(R.drawable.towingzonesgrey, sheetPicture());
        assertDirections(towing, "16.5121,80.6297");
    }

    // The towing screen's round button → its dialog → the parking map of MapVehiclesActivty.
    @Test
    public void towingButtonLeadsToTheParkingMap() {
        MapTowingActivity towing = fromBottomBar(R.id.nav_towing, MapTowingActivity.class);
        // The round button opens a dialog whose navigation button starts MapVehiclesActivty.
        towing.findViewById(R.id.towing_action_button).performClick();
        latestDialog().findViewById(R.id.navigation_button_tow).performClick();
        Intent next = started(towing);
        assertEquals(MapVehiclesActivty.class.getName(), next.getComponent().getClassName());

        MapVehiclesActivty vehicles = launch(MapVehiclesActivty.class, next);
        pick(vehicles, "Bu", "Bus Stand");
        waitFor(() -> !map(vehicles).getMarkers().isEmpty());
        assertEquals("[P1 Bus Stand Multilevel]", titles(vehicles).toString());
        assertCamera(vehicles, 16.5096, 80.6163, 12);
        map(vehicles).performMarkerClick(map(vehicles).getMarkers().get(0));
        // Expected coordinates use a double's string form, so 80.6170 is written 80.617.
        assertDirections(vehicles, "16.5089,80.617");
    }

    // A zones reply for an earlier pick that comes after a later pick changes nothing.
    @Test
    public void staleZonesReplyIsDropped() {
        MapPublicParkingActivity parking = fromBottomBar(R.id.nav_parking, MapPublicParkingActivity.class);
        pick(parking, "Be", "Benz Circle");
        waitFor(() -> titles(parking).contains("P2 MG Road Lot"));
        pick(parking, "Bu", "Bus Stand");
        waitFor(() -> titles(parking).contains("P1 Bus Stand Multilevel"));

        // A reply for the earlier Benz Circle pick, passed with that request's URL, arrives after
        // Bus Stand was picked; markers and camera must stay on Bus Stand.
        parking.parseJsonResponse("[{\"name\":\"P1 Flyover Underpass\",\"latitude\":16.5001,\"longitude\":80.6548}]",
                "https://parking-api.example/api/locations/12/pzones");
        assertEquals("[P1 Bus Stand Multilevel]", titles(parking).toString());
        assertCamera(parking, 16.5096, 80.6163, 12);
    }

    // A location with no zones, picked after one with zones: the camera moves there and the map
    // stays empty, on each map screen.
    @Test
    public void locationWithoutZonesLeavesAnEmptyMap() {
        // The three screens are launched directly, not through the bottom bar.
        List<Activity> screens = new ArrayList<>();
        screens.add(launch(MapPublicParkingActivity.class));
        screens.add(launch(MapTowingActivity.class));
        screens.add(launch(MapVehiclesActivty.class));
        for (Activity screen : screens) {
            pick(screen, "Bu", "Bus Stand");
            waitFor(() -> !map(screen).getMarkers().isEmpty());
            pick(screen, "Gun", "Gunadala");
            waitFor(() -> map(screen).getCameraPosition().target.getLatitude() == 16.5220);
            assertEquals(80.6690, map(screen).getCameraPosition().target.getLongitude(), 1e-9);
            assertTrue(map(screen).getMarkers().isEmpty());
        }
        // No log entries appear under the SafeAsyncTask tag, so the empty zone replies were
        // handled without logging there.
        assertTrue(ShadowLog.getLogsForTag("SafeAsyncTask").isEmpty());
    }

    /** The guest home, a tap on a bottom-bar item, and the screen it starts. */
    private static <T extends Activity> T fromBottomBar(int item, Class<T> type) {
        // Starts at the guest home; selecting the item must start the expected screen, which is
        // then launched from that same intent.
        GusetActivity home = launch(GusetActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        Intent next = started(home);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Types into the search box and picks a suggestion from its drop-down, as a person does. */
    private static void pick(Activity screen, String typed, String name) {
        AutoCompleteTextView box = screen.findViewById(R.id.search);
        waitFor(() -> box.getAdapter() != null);
        box.setText(typed);
        // Waits until the name is offered and every suggestion matches the typed prefix, so a list
        // left from an earlier query is never clicked.
        waitFor(() -> suggestions(box).contains(name) && allStartWith(suggestions(box), typed));
        box.showDropDown();
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Waits until every row is laid out, so the item click lands on an existing child view.
        waitFor(() -> rows.getChildCount() == rows.getCount());
        // The click position is the name's index in the adapter, which is the drop-down's row
        // order.
        shadowOf(rows).performItemClick(suggestions(box).indexOf(name));
    }

    private static List<String> suggestions(AutoCompleteTextView box) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = box.getAdapter();
        // A missing adapter yields an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Adapter items are ParkingZones, and their name field is the suggestion text.
            names.add(((ParkingZones) adapter.getItem(i)).name);
        }
        return names;
    }

    private static boolean allStartWith(List<String> names, String prefix) {
        for (String n : names) {
            // Prefix test ignores case; an empty list passes.
            if (!n.toLowerCase().startsWith(prefix.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    private static MapboxMap map(Activity screen) {
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("com.mapbox.map");
        // A one-element array lets the lambda store the map; it is read right after the call, so
        // it is set only when getMapAsync calls back before returning.
        MapboxMap[] map = new MapboxMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map(screen).getMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    private static void assertCamera(Activity screen, double lat, double lon, double zoom) {
        CameraPosition camera = map(screen).getCameraPosition();
        assertEquals(lat, camera.target.getLatitude(), 1e-9);
        assertEquals(lon, camera.target.getLongitude(), 1e-9);
        // Latitude and longitude are compared within 1e-9, and zoom must match exactly.
        assertEquals(zoom, camera.zoom, 0);
    }

    private static int sheetPicture() {
        ImageView picture = latestDialog().findViewById(R.id.parking_imageview);
        // Returns the resource id the sheet image's drawable was created from.
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    /** The sheet's button starts a maps directions intent to the given "lat,lon". */
    private static void assertDirections(Activity screen, String latLon) {
        latestDialog().findViewById(R.id.navigation_button_tow).performClick();
        // The directions intent must be ACTION_VIEW on a maps URL whose daddr is the zone's
        // lat,lon pair.
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=" + latLon, directions.getDataString());
    }
}
