/*
 * Mapbox marker view subtype that adds no behaviour and builds itself only from the marker options
 * it passes to MarkerView.
 */
package com.garvorio.userapp.map;

import com.mapbox.mapboxsdk.annotations.BaseMarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.MarkerView;

public class PulseMarkerView extends MarkerView {
    public PulseMarkerView(BaseMarkerViewOptions baseMarkerViewOptions) {
        super(baseMarkerViewOptions);
    }

}
