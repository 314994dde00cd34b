/*
 * Shows parking zones on a Mapbox map and lets the user search them by name. onCreate requests the
 * zone list, and parseJsonResponse hands it to the search box's adapter. Picking a suggestion
 * stores that zone's id and coordinates in fields, then requests its sub-zones. doRequest and
 * parseJsonResponse tell the two requests apart by URL, and the second URL is rebuilt from the
 * current id field. When sub-zones arrive, updateMap flies the camera to the stored lat and lon
 * and drops one marker per sub-zone; tapping a marker opens a dialog offering directions to it.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.garvorio.userapp.adapter.ParkingZonesAdapter;
import com.garvorio.userapp.mvc.ParkingLocationDetails;
import com.garvorio.userapp.mvc.ParkingZones;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.utils.AlertDialogNavigation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MapVehiclesActivty extends BaseViewActivity implements TextWatcher {

    private MapboxMapOptions options;
    private MapboxMap map;
    /**
     * Zone list from the first response, shared by the search adapter and the item-click handler,
     * which looks the chosen item up in it; null until that response parses.
     */
    private List<ParkingZones> parking;
    private ParkingZonesAdapter parkingZonesAdapter;
    private AutoCompleteTextView textView;
    private Drawable iconDrawable, iconDrawableClick;
    private IconFactory iconFactory;
    /**
     * Normal and tapped marker icons, built once the map is ready; updateMap gives every marker
     * icon, and a tap swaps in iconClick.
     */
    public Icon icon, iconClick;
    private GoogleApiClient client;
    private LatLng startPoint;
    private SupportMapFragment mapFragment;
    private FragmentTransaction transaction;
    private final static int PERMISSIONS_LOCATION = 0;
    private LocationServices locationServices;
    private MarkerView userMarker;
    /**
     * Sub-zones of the chosen zone, reset to null on each pzones response and read by updateMap.
     */
    private List<ParkingLocationDetails> parkingLocation;
    private AlertDialogNavigation alertDialogNavigation;
    private Intent intent;
    private Uri uri;
    /**
     * Id of the zone picked in the search box; doRequest and parseJsonResponse rebuild the pzones
     * URL from it to recognise that request and its response.
     */
    private String id = "";
    /**
     * Camera target for updateMap, overwritten with the chosen zone's coordinates on each pick.
     */
    private double lat = 16.514049, lon = 80.617439;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The zone list is requested before the layout is inflated; the search box gets its
        // adapter only when that response is parsed.
        doRequest("https://service.example/api/locationsTypes/3/locations/0");
        setContentViewNew(R.layout.map);

        textView = (AutoCompleteTextView) findViewById(R.id.search);
        textView.addTextChangedListener(this);
        // Suggestions start after one typed character.
        textView.setThreshold(1);
        Log.i("AppTrace", "Setting adapter++++++++++++++++++++++++++");

        // Runs before the map fragment is built, since the map needs the access token set.
        MapboxAccountManager.start(this, getString(R.string.access_token));
        mapFragment = new SupportMapFragment();
        transaction = getSupportFragmentManager().beginTransaction();

        startPoint = new LatLng(15.7, 80.7);
        options = new MapboxMapOptions();
        options.styleUrl("mapbox://styles/exampleuser/YOUR_STYLE_ID");
        options.attributionEnabled(false);
        options.compassEnabled(false);
        // The map opens on startPoint at zoom 6; updateMap later zooms to 12 over the chosen zone.
        options.camera(new CameraPosition.Builder()
                .target(startPoint)
                .zoom(6)
                .build());


        mapFragment = SupportMapFragment.newInstance(options);

        // Replacing rather than adding keeps a single map fragment in the container.
        transaction.replace(R.id.mapfragment, mapFragment, "com.mapbox.map");
        transaction.commit();


        // The map arrives asynchronously, so map, the icons and the marker listener exist only
        // after this callback runs, and updateMap relies on that.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap mapboxMap) {
                map = mapboxMap;

                iconFactory = IconFactory.getInstance(getApplicationContext());
                iconDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.myparkingspotsred);
                iconDrawableClick = ContextCompat.getDrawable(getApplicationContext(), R.drawable.parkingpin);
                icon = iconFactory.fromDrawable(iconDrawable);
                iconClick = iconFactory.fromDrawable(iconDrawableClick);

                map.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        // The tapped marker keeps iconClick until updateMap clears and redraws the
                        // markers.
                        marker.setIcon(iconClick);
                        alertDialogNavigation = new AlertDialogNavigation(MapVehiclesActivty.this);

                        // The destination is the marker's own position, e.g. a marker at (16.5,
                        // 80.6) gives daddr=16.5,80.6.
                        String url = "http://maps.google.com/maps?daddr=" + marker.getPosition().getLatitude() + "," + marker.getPosition().getLongitude();
                        uri = Uri.parse(url);
                        intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        // updateMap puts the sub-zone name in both snippet and title, so a zone
                        // named A shows as "A,A".
                        alertDialogNavigation.setParamenters(marker.getSnippet() + "," + marker.getTitle(), intent, false, 1);
                        alertDialogNavigation.show();

                        // Returning true marks the tap as consumed, so the map's default marker
                        // handling does not run.
                        return true;

                    }
                });

            }
        });


        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {

                Object item = parent.getItemAtPosition(pos);
                // The adapter was built from this same parking list, so the clicked item is one of
                // its elements.
                int n = parking.indexOf(item);
                MapVehiclesActivty.this.id = parking.get(n).id;
                String name = parking.get(n).name;
                // The zone's latitude and longitude strings must parse as doubles; they stay in
                // the fields until the pzones response calls updateMap.
                lat = Double.parseDouble(parking.get(n).latitude);
                lon = Double.parseDouble(parking.get(n).longitude);
                Log.i("AppTrace", "+++++++++++++" + n);
                Log.i("AppTrace", "+++++++++++++" + MapVehiclesActivty.this.id);
                Log.i("AppTrace", "+++++++++++++" + name);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // id was assigned above, so this URL matches the pzones check in doRequest, e.g.
                // id "7" gives a URL ending in /locations/7/pzones.
                doRequest("https://service.example/api/locations/" + MapVehiclesActivty.this.id + "/pzones");
            }
        });
    }


    @Override
    public void setContentViewNew(int layoutResID) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View child = inflater.inflate(layoutResID, null);
        linear_base.addView(child);
        toolbar.setTitle("");
        bottomNavigationView.getMenu().getItem(2).setChecked(true);
        // Drawer items 0 to 3 are cleared first, so only item 0 ends up checked below.
        navigationView.getMenu().getItem(0).setChecked(false);
        navigationView.getMenu().getItem(1).setChecked(false);
        navigationView.getMenu().getItem(2).setChecked(false);
        navigationView.getMenu().getItem(3).setChecked(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("PARKING");
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ellipsesred));
        navigationView.getMenu().getItem(0).setChecked(true);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back arrow acts like the system back button.
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory and saved state are passed on to the map fragment as well.
        mapFragment.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapFragment.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void doRequest(String url) {
        Log.i("AppTrace", "Requsettype+++++++++++++" + url);
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
        } else if (url.equalsIgnoreCase("https://service.example/api/locationsTypes/3/locations/0")) {
            getRequest = new HttpGetData("Plz wait...", "https://service.example/api/locationsTypes/3/locations/0", url, "", this);
            getRequest.execute();
        }

        // This is a separate if rather than an else: the pzones URL ends in "/pzones" and never
        // equals the zone-list URL, so each url starts at most one request.
        if (isOnline(this) && url.equalsIgnoreCase("https://service.example/api/locations/" + id + "/pzones")) {
            getRequest = new HttpGetData("Plz wait...", "https://service.example/api/locations/" + id + "/pzones", url, "", this);
            getRequest.execute();
        }
    }

    @Override
    public void parseJsonResponse(String response, String requesturl) {

        Log.i("AppTrace", "Response++++++++++++++++" + response);

        if (requesturl.equalsIgnoreCase("https://service.example/api/locationsTypes/3/locations/0")) {
            JSONArray jsonArray = null;

            try {
                // A body that is not a JSON array leaves jsonArray null, and then the zone list
                // and adapter stay as they were.
                jsonArray = new JSONArray(response);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            if (jsonArray != null && jsonArray.length() > 0) {

                Gson gson = new Gson();
                // Gson maps each array element onto a ParkingZones, and Arrays.asList wraps the
                // array in a fixed-size list.
                ParkingZones[] array = gson.fromJson(jsonArray.toString(), ParkingZones[].class);
                parking = Arrays.asList(array);
                parkingZonesAdapter = new ParkingZonesAdapter(this, R.layout.simple_text_view, parking);
                textView.setAdapter(parkingZonesAdapter);
            }

        }


        if (requesturl.equalsIgnoreCase("https://service.example/api/locations/" + id + "/pzones")) {
            JSONArray jsonArray = null;

            try {
                jsonArray = new JSONArray(response);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Cleared first so a failed or empty response leaves no stale sub-zones for updateMap.
            parkingLocation = null;
            if (jsonArray != null && jsonArray.length() > 0) {

                Gson gson = new Gson();
                ParkingLocationDetails[] array = gson.fromJson(jsonArray.toString(), ParkingLocationDetails[].class);
                parkingLocation = Arrays.asList(array);
                Log.i("AppTrace", "Data++++++++++++++" + array.toString());
            }
            // Runs even when the array was empty or unparsable, and then draws no marker.
            updateMap(lat, lon);

        }
    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Moves the camera to (lat, lon) at zoom 12, rotated to bearing 90, over 7000 ms. It then
     * replaces all markers with one per zone.
     */
    private void updateMap(double lat, double lon) {

        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(lat, lon)) // Sets the new camera position
                .zoom(12) // Sets the zoom
                .bearing(90) // Rotate the camera
                .build(); // Creates a CameraPosition from the builder

        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(position), 7000, null);
        // Cleared even when parkingLocation is null, so earlier markers always disappear.
        map.clear();
        if (parkingLocation == null) {
            return;
        }
        Log.i("AppTrace", "size+++++++++++" + parkingLocation.size());
        // One marker per sub-zone at its parsed coordinates, using the shared icon.
        for (int i = 0; parkingLocation.size() > i; i++) {
            double lati = Double.parseDouble(parkingLocation.get(i).latitude);
            double longitude = Double.parseDouble(parkingLocation.get(i).longitude);
            String title = parkingLocation.get(i).name;
            String snippet = parkingLocation.get(i).name;
            Log.i("AppTrace", "size+++++++++++" + lati);
            Log.i("AppTrace", "size+++++++++++" + longitude);
            Log.i("AppTrace", "size+++++++++++" + title);
            Log.i("AppTrace", "size+++++++++++" + snippet);
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(lati, longitude)).title(title).snippet(snippet).icon(icon));
        }
    }


}
