// Stand-in for the Mapbox Android SDK 4.2 Icon: the picture a marker is drawn with.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.drawable.Drawable;

public class Icon {

    private final Drawable drawable;

    Icon(Drawable drawable) {
        this.drawable = drawable;
    }
}
