/*
 * Shows towing zones on a Mapbox map, which the user reaches by picking a location from an
 * autocomplete search field. When the activity is created it sets up the map fragment, the
 * marker-click and search-selection listeners and the floating button, then requests the list of
 * locations. parseJsonResponse turns that list into the search field's suggestions. Picking one
 * stores its id, lat and lon and requests that location's zones. The zones response fills
 * towingLocation, and updateMap then moves the camera there and draws one marker per zone. Tapping
 * a marker opens a navigation dialog with a map directions intent.
 */
package com.garvorio.userapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvorio.userapp.adapter.ParkingZonesAdapter;
import com.garvorio.userapp.mvc.ParkingZones;
import com.garvorio.userapp.mvc.TowingLocationDeatails;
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

/**
 * Implements TextWatcher, but all three callbacks are empty; suggestions come from the adapter
 * that is set on the search field once the locations list arrives.
 */
public class MapTowingActivity extends BaseViewActivity implements TextWatcher {

    /**
     * Null until a locations response with at least one element arrives; Arrays.asList makes it
     * fixed-size, and the item-click handler indexes into it.
     */
    private List<ParkingZones> parking;
    private ParkingZonesAdapter parkingZonesAdapter;

    private AutoCompleteTextView textView;

    private MapboxMap map;
    /**
     * These defaults are overwritten by the selected search item before the zones request is sent,
     * so updateMap receives the chosen location's coordinates.
     */
    private double lat = 16.514049;
    private double lon = 80.617439;
    /**
     * Empty until a search item is picked; doRequest and parseJsonResponse rebuild the zones URL
     * from its current value to recognise that query.
     */
    private String id = "";
    private SupportMapFragment mapFragment;
    private FragmentTransaction transaction;
    private LatLng startPoint;
    private MapboxMapOptions options;
    private Drawable iconDrawable;
    private Drawable iconDrawableClick;
    /**
     * Both icons are built in onMapReady and stay null before that callback runs.
     */
    public Icon icon;
    public Icon iconClick;
    private IconFactory iconFactory;
    private MarkerView userMarker;
    private LocationServices locationServices;
    private static final int PERMISSIONS_LOCATION = 0;
    private FloatingActionButton floatingActionButton;
    private Dialog dialog;
    private Intent intent;
    private AlertDialogNavigation alertDialogNavigation;
    private Uri uri;
    private GoogleApiClient client;
    /**
     * Reset on every zones response; when it is null, updateMap draws no markers.
     */
    private List<TowingLocationDeatails> towingLocation;

    @SuppressWarnings( {"ResourceType"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox access token is configured here.
        MapboxAccountManager.start(this, getString(R.string.access_token));

        setContentViewNew(R.layout.map_towing);
        textView = (AutoCompleteTextView) findViewById(R.id.search);
        textView.addTextChangedListener(this);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        textView.setThreshold(1);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.towing_action_button);

        // Any exception during setup is printed, and the steps after it are skipped, including
        // listener registration and the initial request.
        try {

            mapFragment = new SupportMapFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            startPoint = new LatLng(15.7, 80.7);
            options = new MapboxMapOptions();

            options.styleUrl("mapbox://styles/mapuser/STYLE_ID");
            options.attributionEnabled(false);
            options.compassEnabled(false);
            // The first view centres on startPoint at zoom 6; updateMap later zooms to 11 on the
            // chosen location.
            options.camera(new CameraPosition.Builder()
                    .target(startPoint)
                    .zoom(6)
                    .build());
            mapFragment = SupportMapFragment.newInstance(options);
            transaction.replace(R.id.mapfragment, mapFragment, "com.mapbox.map");
            transaction.commit();

            // The map field and icons are set only once this callback runs, and updateMap calls
            // methods on map.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {

                    map = mapboxMap;
                    iconFactory = IconFactory.getInstance(getApplicationContext());
                    iconDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.towingpin);
                    iconDrawableClick = ContextCompat.getDrawable(getApplicationContext(), R.drawable.towingpin);

                    icon = iconFactory.fromDrawable(iconDrawable);
                    iconClick = iconFactory.fromDrawable(iconDrawableClick);

                    mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(@NonNull Marker marker) {

                            // Both icons come from the same drawable resource.
                            marker.setIcon(iconClick);
                            alertDialogNavigation = new AlertDialogNavigation(MapTowingActivity.this);

                            String uriBegin = "http://maps.google.com/maps?daddr=" + marker.getPosition().getLatitude() + "," + marker.getPosition().getLongitude();
                            uri = Uri.parse(uriBegin);
                            intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    uri);

                            // updateMap sets both title and snippet to the zone name, so a zone
                            // named "A" shows the text "A,A".
                            alertDialogNavigation.setParamenters(marker.getSnippet() + "," + marker.getTitle(), intent, false, 0);
                            alertDialogNavigation.show();

                            // Returning true consumes the click, so Mapbox's default behaviour for
                            // a marker tap does not run.
                            return true;
                        }
                    });
                }
            });

            textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                        long arg3) {
                    Object item = parent.getItemAtPosition(position);
                    // This relies on the adapter's items being elements of parking, located here
                    // with equals.
                    int selectedIndex = parking.indexOf(item);

                    id = parking.get(selectedIndex).id;
                    String name = parking.get(selectedIndex).name;
                    // The model holds coordinates as strings; the parsed values become the fields
                    // that updateMap receives once the zones response arrives.
                    lat = Double.parseDouble(parking.get(selectedIndex).latitude);
                    lon = Double.parseDouble(parking.get(selectedIndex).longitude);

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard after a pick so the map is not covered.
                    inputManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // This URL must match the strings that doRequest and parseJsonResponse build
                    // from id, or the request and its response are ignored.
                    doRequest("https://garvorio.example/api/locations/" + id + "/tzones");
                }
            });

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new dialog is built on every press of the floating button.
                    dialog = new Dialog(MapTowingActivity.this, R.style.MyCustomTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_towing_navigation);

                    Button button = (Button) dialog.findViewById(R.id.navigation_button_tow);
                    // This local variable shadows the search-field field inside this handler.
                    TextView textView = (TextView) dialog.findViewById(R.id.nav_text_tow);
                    ImageView imageView = (ImageView) dialog.findViewById(R.id.parking_imageview);
                    imageView.setImageResource(R.drawable.towingzonesgrey);
                    textView.setText("Find .......................................");

                    dialog.show();

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The dialog's button dismisses it and opens MapVehiclesActivty.
                            intent = new Intent(MapTowingActivity.this, MapVehiclesActivty.class);
                            startActivity(intent);

                        }
                    });

                }
            });

            // The initial locations request is sent only after all listeners are registered.
            doRequest("https://garvorio.example/api/locationsTypes/3/locations/0");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setContentViewNew(int resId) {

        // Inflates the layout with no parent and appends it to linear_base.
        View v = LayoutInflater.from(this).inflate(resId, null);
        linear_base.addView(v);
        toolbar.setTitle("");
        // Items 0 to 3 are unchecked here and item 0 is checked again below, so only item 0 ends
        // up checked.
        navigationView.getMenu().getItem(0).setChecked(false);
        navigationView.getMenu().getItem(1).setChecked(false);
        navigationView.getMenu().getItem(2).setChecked(false);
        navigationView.getMenu().getItem(3).setChecked(false);

        // Bottom item 2 is marked as the current screen and then disabled below, so it cannot be
        // selected again from here.
        bottomNavigationView.getMenu().getItem(2).setChecked(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("PARKING");
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ellipsesred));
        navigationView.getMenu().getItem(0).setChecked(true);


        // Replaces the drawer icon with a back arrow whose click calls onBackPressed.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bottomNavigationView.getMenu().getItem(2).setEnabled(false);

    }

    @Override
    public void doRequest(String query) {

        // When offline, an alert is shown and no request is sent for either query.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
        } else {

            // Only two query strings are recognised; any other query is dropped without a request.
            if (query.equalsIgnoreCase("https://garvorio.example/api/locationsTypes/3/locations/0")) {
                // parseJsonResponse tells responses apart by comparing its query argument with
                // these same strings.
                getRequest = new HttpGetData("Plz wait...", "https://garvorio.example/api/locationsTypes/3/locations/0", query, "", this);
                getRequest.execute();
            }

        }

        // The zones URL is rebuilt from the current id; with id still empty it cannot equal the
        // locations URL.
        if (isOnline(this) && query.equalsIgnoreCase("https://garvorio.example/api/locations/" + id + "/tzones")) {
            getRequest = new HttpGetData("Plz wait...", "https://garvorio.example/api/locations/" + id + "/tzones", query, "", this);
            getRequest.execute();

        }
    }


    @Override
    public void parseJsonResponse(String response, String query) {

        if (query.equalsIgnoreCase("https://garvorio.example/api/locationsTypes/3/locations/0")) {

            JSONArray jsonArray = null;

            try {

                // Unparsable text leaves jsonArray null, so the locations response is ignored.
                jsonArray = new JSONArray(response);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonArray != null) {

                if (jsonArray.length() > 0) {
                    // Gson maps each array element to a ParkingZones. An empty array keeps the
                    // previous list and adapter.
                    parking = Arrays.asList(new Gson().fromJson(jsonArray.toString(), ParkingZones[].class));

                    parkingZonesAdapter = new ParkingZonesAdapter(this, R.layout.simple_text_view, parking);
                    textView.setAdapter(parkingZonesAdapter);
                }

            }

        }


        // This compares against id's current value, so a zones response for an earlier pick is not
        // recognised once id has changed.
        if (query.equalsIgnoreCase("https://garvorio.example/api/locations/" + id + "/tzones")) {

            JSONArray jsonArray = null;

            try {

                jsonArray = new JSONArray(response);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cleared first, so a failed or empty response also removes the previous zones from
            // the map.
            towingLocation = null;
            if (jsonArray != null) {

                if (jsonArray.length() > 0) {

                    towingLocation = Arrays.asList(new Gson().fromJson(jsonArray.toString(), TowingLocationDeatails[].class));

                }

            }
            // Runs whenever the zones query matches, even when the response was unparsable or
            // empty. In that case the camera still moves to lat and lon, and no marker is drawn.
            updateMap(lat, lon);
        }
    }

    @Override
    public String getValues() {
        return null;
    }

    private void updateMap(double lat, double lon) {

        // The camera targets the given point at zoom 11, rotated to bearing 90.
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(lat, lon)) // Sets the new camera position
                .zoom(11) // Sets the zoom
                .bearing(90) // Rotate the camera
                .build();

        // The camera moves over 7000 ms. clear removes every existing marker before the current
        // zones are drawn.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(position), 7000, null);
        map.clear();

        // No towing locations loaded yet (e.g. an empty response)
        if (towingLocation == null) {
            return;
        }

        for (int i = 0; towingLocation.size() > i; i++) {

            // Coordinates arrive as strings; Double.parseDouble throws NumberFormatException on
            // non-numeric text.
            double latM = Double.parseDouble(towingLocation.get(i).latitude);
            double lonM = Double.parseDouble(towingLocation.get(i).longitude);
            String name = towingLocation.get(i).name;
            // desc is also taken from name, so each marker's title and snippet are equal.
            String desc = towingLocation.get(i).name;

            // Markers start with icon; a tapped marker switches to iconClick in the click
            // listener.
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(latM, lonM))
                    .title(name)
                    .snippet(desc)
                    .icon(icon));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Forwards saved state to the map fragment after the activity saves its own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapFragment.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on to the map fragment as well.
        mapFragment.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * This callback and the two after it are empty; the field's filtering is left to its adapter.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
