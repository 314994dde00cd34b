// Stand-in for the Mapbox Android SDK 4.2 MapboxMapOptions: the settings a SupportMapFragment is made with.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;

/**
 * Holds four settings and is not Parcelable, unlike the SDK's MapboxMapOptions.
 */
public class MapboxMapOptions {

    String styleUrl;
    boolean attributionEnabled = true;
    boolean compassEnabled = true;
    CameraPosition camera;

    public MapboxMapOptions() {
    }

    public MapboxMapOptions styleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
        return this;
    }

    public MapboxMapOptions attributionEnabled(boolean enabled) {
        this.attributionEnabled = enabled;
        return this;
    }

    public MapboxMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }

    public MapboxMapOptions camera(CameraPosition cameraPosition) {
        this.camera = cameraPosition;
        return this;
    }
}
