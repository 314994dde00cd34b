// Stand-in for the Mapbox Android SDK 4.2 BaseMarkerViewOptions: the options a MarkerView is built from
// (the app uses it as a raw type only).
package com.mapbox.mapboxsdk.annotations;

public abstract class BaseMarkerViewOptions extends MarkerOptions {
}
