/*
 * Holds the device's latitude and longitude for a screen. The constructor asks LocationManager
 * once. It records whether the GPS or network provider is on and registers this object for GPS
 * updates, adding network updates only when GPS has no last fix. It then passes the last known fix
 * through onLocationChanged, and later fixes overwrite the same two fields by that method. Callers
 * check canGetLocation and can call showSettingsAlert to send the user to the system location
 * settings.
 */
package com.garvorio.userapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Reads the device location from the GPS or network provider. The last known fix is read when it
 * is created, and later fixes update it while the screen is open.
 */
public class LocationTrack implements LocationListener {

    /**
     * At least 60,000 ms, that is one minute, between two updates from a provider.
     */
    private static final long MIN_TIME_UPDATES = 1000 * 60;
    /**
     * At least 10 metres of movement between two updates.
     */
    private static final float MIN_DISTANCE_UPDATES = 10;

    private final Context mContext;
    private LocationManager locationManager;
    /**
     * Set from provider state alone, before the permission check, so it can be true even though no
     * fix was requested.
     */
    private boolean canGetLocation = false;
    /**
     * Both stay 0.0 until some fix reaches onLocationChanged, so a caller cannot tell "no fix yet"
     * from a real reading of zero.
     */
    private double latitude, longitude;

    public LocationTrack(Context mContext) {
        this.mContext = mContext;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // With no location service, canGetLocation stays false and no listener is registered.
        if (locationManager == null) {
            return;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gpsEnabled || networkEnabled;
        // Returns only when both fine and coarse permission are denied; requestLocationUpdates and
        // getLastKnownLocation need at least one of them granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = null;
        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Network is a fallback. With GPS on but no stored GPS fix, both providers end up feeding
        // this listener.
        if (location == null && networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // A null fix from both providers leaves latitude and longitude at their current values.
        if (location != null) {
            onLocationChanged(location);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Tells the user that location is off and offers the location settings screen.
     */
    public void showSettingsAlert() {
        // The builder uses mContext, so the dialog shows only when this object was created with an
        // Activity context.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Location is off");
        alertDialog.setMessage("Location is not enabled. Do you want to open the settings?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
