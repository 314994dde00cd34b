// Stand-in for the Mapbox Android SDK 4.2 MarkerView: a marker built from BaseMarkerViewOptions.
package com.mapbox.mapboxsdk.annotations;

public class MarkerView extends Marker {

    public MarkerView(BaseMarkerViewOptions baseMarkerViewOptions) {
        super(baseMarkerViewOptions);
    }
}
