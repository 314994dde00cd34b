/*
 * Shows a map where the user searches parking locations by name and sees the parking zones of the
 * chosen location as markers. onCreate requests the full location list, and parseJsonResponse
 * feeds it to the search box's suggestion adapter. Picking a suggestion stores that location's id
 * and coordinates and requests its zones. The zones reply fills parkingLocation and calls
 * updateMap, which moves the camera, clears the map and adds one marker per zone. Tapping a marker
 * opens a dialog holding a directions intent. doRequest and parseJsonResponse both pick their
 * branch by exact URL, so the zones URL must be rebuilt from the same id field each time.
 */
package com.garvorio.userapp;

import android.content.Context;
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

public class MapPublicParkingActivity extends BaseViewActivity implements TextWatcher {
    /**
     * Assigned only inside onMapReady; updateMap and marker handling depend on it.
     */
    private MapboxMap map;
    private SupportMapFragment mapFragment;
    private FragmentTransaction transaction;
    private MapboxMapOptions options;
    private LatLng startPoint;
    private IconFactory iconFactory;
    private Drawable iconDrawable, iconDrawableClick;
    /**
     * Built in onMapReady: icon marks each zone, and iconClick replaces it on a tapped marker.
     */
    public Icon icon, iconClick;
    private AlertDialogNavigation alertDialogNavigation;
    private Intent intent;
    private MarkerView userMarker;
    private Uri uri;
    private AutoCompleteTextView textView;
    /**
     * Zones of the selected location, or null when the last zones reply was empty or failed to
     * parse; updateMap draws nothing while it is null.
     */
    private List<ParkingLocationDetails> parkingLocation;
    /**
     * Full location list from the first request; it backs the suggestion adapter and is the list
     * the item click indexes into.
     */
    private List<ParkingZones> parking;
    private ParkingZonesAdapter parkingZonesAdapter;
    private LocationServices locationServices;
    private GoogleApiClient client;
    private static final int PERMISSIONS_LOCATION = 0;
    /**
     * Overwritten by the item click before the zones request is sent, then passed to updateMap
     * when the reply arrives.
     */
    private double lat = 16.514049, lon = 80.617439;
    /**
     * Selected location id, built into the zones URL in onItemClick, doRequest and
     * parseJsonResponse; a reply whose URL holds an earlier id no longer matches the check in
     * parseJsonResponse.
     */
    private String id = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts loading the location list for the search suggestions; parseJsonResponse handles
        // the reply under this same URL.
        doRequest("https://parking-api.example/api/locationsTypes/3/locations/0");
        setContentViewNew(R.layout.map);
        textView = (AutoCompleteTextView) findViewById(R.id.search);
        textView.addTextChangedListener(this);
        // Suggestions appear after a single typed character.
        textView.setThreshold(1);
        Log.i("ParkingMap", "Setting adapter++++++++++++++++++++++++++");

        // Registers the access token with Mapbox before any map fragment is created below.
        MapboxAccountManager.start(this, getString(R.string.access_token));
        mapFragment = new SupportMapFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        startPoint = new LatLng(15.700000, 80.700000);
        options = new MapboxMapOptions();
        options.styleUrl("mapbox://styles/mapuser/cizp923ts00d82snu3kzjinlk");
        options.attributionEnabled(false);
        options.compassEnabled(false);
        // The initial view shows a wide area around the start point at zoom 6. The first
        // selection then zooms to 12.
        options.camera(new CameraPosition.Builder()
                .target(startPoint)
                .zoom(6.00)
                .build());
        // Replaces the plain fragment from above with one carrying the options, so the style,
        // hidden compass and attribution, and starting camera take effect.
        mapFragment = SupportMapFragment.newInstance(options);
        transaction.replace(R.id.mapfragment, mapFragment, "com.mapbox.map");
        transaction.commit();

        // The map arrives asynchronously; map and both icons stay null until this callback runs.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map = mapboxMap;
                iconFactory = IconFactory.getInstance(getApplicationContext());
                iconDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.myparkingspotsred);
                iconDrawableClick = ContextCompat.getDrawable(getApplicationContext(), R.drawable.parkingpin);
                icon = iconFactory.fromDrawable(iconDrawable);
                iconClick = iconFactory.fromDrawable(iconDrawableClick);

                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        // The tapped marker keeps iconClick until updateMap next clears the map.
                        marker.setIcon(iconClick);
                        alertDialogNavigation = new AlertDialogNavigation(MapPublicParkingActivity.this);
                        // Directions link to the tapped marker
                        String url = "http://maps.google.com/maps?daddr=" + marker.getPosition().getLatitude() + "," + marker.getPosition().getLongitude();
                        uri = Uri.parse(url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Snippet and title are both the zone name in updateMap, so a zone named
                        // "North" shows as "North,North".
                        alertDialogNavigation.setParamenters(marker.getSnippet() + "," + marker.getTitle(), intent, false, 1);
                        alertDialogNavigation.show();
                        // Returning true marks the click as handled, so Mapbox does not open its
                        // default info window.
                        return true;
                    }
                });

            }
        });

        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions refer to the adapter's filtered suggestions, so indexOf maps the
                // chosen object back to its place in the full parking list.
                Object ob = parent.getItemAtPosition(position);
                int index = parking.indexOf(ob);
                MapPublicParkingActivity.this.id = parking.get(index).id;
                String name = parking.get(index).name;

                // Coordinates arrive as strings and are parsed here; they are kept in the fields
                // so the zones reply can centre the camera on them.
                lat = Double.parseDouble(parking.get(index).latitude);
                lon = Double.parseDouble(parking.get(index).longitude);

                Log.i("ParkingMap", "+++++++++++++" + index);
                Log.i("ParkingMap", "+++++++++++++" + MapPublicParkingActivity.this.id);
                Log.i("ParkingMap", "+++++++++++++" + name);

                // Hides the keyboard so the map is visible once the zones load.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                doRequest("https://parking-api.example/api/locations/" + MapPublicParkingActivity.this.id + "/pzones");
            }
        });
    }

    /**
     * The three TextWatcher callbacks do nothing; filtering comes from the adapter attached to the
     * search box.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    public void setContentViewNew(int layout) {
        // Inflates the screen layout into the base activity's container rather than replacing the
        // whole content view.
        View mContentView = LayoutInflater.from(this).inflate(layout, null);
        linear_base.addView(mContentView);
        toolbar.setTitle("");
        // The fourth bottom item is marked selected here and disabled at the end; the drawer items
        // are unchecked and then item 0 is checked again.
        bottomNavigationView.getMenu().getItem(3).setChecked(true);
        navigationView.getMenu().getItem(0).setChecked(false);
        navigationView.getMenu().getItem(1).setChecked(false);
        navigationView.getMenu().getItem(2).setChecked(false);
        navigationView.getMenu().getItem(3).setChecked(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("PARKING");
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ellipsesred));
        navigationView.getMenu().getItem(0).setChecked(true);
        // Swaps the drawer icon for a back arrow whose click calls onBackPressed.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(3).setEnabled(false);
    }

    @Override
    public void doRequest(String RequestTypes) {

        Log.i("ParkingMap", "Requsettype+++++++++++++" + RequestTypes);

        // When offline only the alert is shown and neither request runs, because the second branch
        // below checks isOnline again.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));

        } else {
            // Only the location list URL and the zones URL for the current id start a request; any
            // other string does nothing.
            if (RequestTypes.equalsIgnoreCase("https://parking-api.example/api/locationsTypes/3/locations/0")) {
                getRequest = new HttpGetData("Plz wait...", "https://parking-api.example/api/locationsTypes/3/locations/0", RequestTypes, "", this);
                getRequest.execute();
            }
        }

        if (isOnline(this) && RequestTypes.equalsIgnoreCase("https://parking-api.example/api/locations/" + id + "/pzones")) {
            getRequest = new HttpGetData("Plz wait...", "https://parking-api.example/api/locations/" + id + "/pzones", RequestTypes, "", this);
            getRequest.execute();
        }
    }

    @Override
    public void parseJsonResponse(String response, String apiName) {

        Log.i("ParkingMap", "Response++++++++++++++++" + response);

        // Branches on the same URL strings doRequest used when sending.
        if (apiName.equalsIgnoreCase("https://parking-api.example/api/locationsTypes/3/locations/0")) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty array or a parse failure leaves parking and the adapter as they were.
            if (jsonArray != null && jsonArray.length() > 0) {
                //setting adapter
                ParkingZones[] parkingZones = new Gson().fromJson(jsonArray.toString(), ParkingZones[].class);
                // Arrays.asList gives a fixed-size list backed by the parsed array.
                parking = Arrays.asList(parkingZones);
                parkingZonesAdapter = new ParkingZonesAdapter(MapPublicParkingActivity.this, R.layout.simple_text_view, parking);
                textView.setAdapter(parkingZonesAdapter);
            }
        }

        if (apiName.equalsIgnoreCase("https://parking-api.example/api/locations/" + id + "/pzones")) {
            JSONArray jsonArray = null;

            try {
                jsonArray = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cleared first so a failed or empty reply cannot redraw the previous location's
            // zones.
            parkingLocation = null;
            if (jsonArray != null && jsonArray.length() > 0) {
                ParkingLocationDetails[] parkingDetails = new Gson().fromJson(jsonArray.toString(), ParkingLocationDetails[].class);
                parkingLocation = Arrays.asList(parkingDetails);
                Log.i("ParkingMap", "Data++++++++++++++" + parkingDetails.toString());
            }
            // This runs even when the response is empty or unparseable, so the camera still moves
            // to the picked location. In that case parkingLocation is null and no marker is drawn.
            updateMap(lat, lon);
        }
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded to the map fragment; mapFragment is set in onCreate, so it is non-null by now.
        mapFragment.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the state bundle on to the map fragment as well.
        mapFragment.onSaveInstanceState(outState);
    }

    private void updateMap(double lat, double lon) {

        // Centres on the chosen location at zoom 12 with bearing 90, so the map is rotated a
        // quarter turn.
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(lat, lon)) // Sets the center of the map
                .zoom(12) // Sets the zoom
                .bearing(90) // Rotate the camera
                .build(); // Creates a CameraPosition from the builder
        // The 7000 ms animation starts first; clear runs at once afterwards and removes every
        // marker, including a tapped one.
        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(position), 7000, null);
        map.clear();

        // No zones loaded yet
        if (parkingLocation == null) {
            return;
        }

        Log.i("ParkingMap", "size+++++++++++" + parkingLocation.size());

        // Adds one marker per zone, parsing each zone's string coordinates and using its name as
        // both title and snippet.
        for (int i = 0; parkingLocation.size() > i; i++) {

            double lat1 = Double.parseDouble(parkingLocation.get(i).latitude);
            double lon1 = Double.parseDouble(parkingLocation.get(i).longitude);
            String name = parkingLocation.get(i).name;
            String snippet = parkingLocation.get(i).name;


            Log.i("ParkingMap", "size+++++++++++" + lat1);
            Log.i("ParkingMap", "size+++++++++++" + lon1);
            Log.i("ParkingMap", "size+++++++++++" + name);
            Log.i("ParkingMap", "size+++++++++++" + snippet);

            map.addMarker(new MarkerOptions()
                    .position(new LatLng(lat1, lon1))
                    .title(name)
                    .snippet(snippet)
                    .icon(icon));
        }
    }
}
