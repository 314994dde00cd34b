// Stand-in for the Mapbox Android SDK 4.2 CameraUpdateFactory: makes a CameraUpdate from a CameraPosition.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
