// Stand-in for the Mapbox Android SDK 4.2 CameraUpdate: the camera position a map moves to.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    public CameraPosition getCameraPosition() {
        return position;
    }
}
