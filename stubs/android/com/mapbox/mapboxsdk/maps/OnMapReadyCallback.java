// Stand-in for the Mapbox Android SDK 4.2 OnMapReadyCallback: told when a fragment's map is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
