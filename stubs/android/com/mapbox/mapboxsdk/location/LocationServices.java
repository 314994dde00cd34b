// Stand-in for the Mapbox Android SDK 4.2 LocationServices: the app only declares fields of this type.
package com.mapbox.mapboxsdk.location;

public class LocationServices {

    private LocationServices() {
    }
}
