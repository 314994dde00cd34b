// Stand-in for the Mapbox Android SDK 4.2 MapboxAccountManager: keeps the access token the app starts it with.
package com.mapbox.mapboxsdk;

import android.content.Context;

public class MapboxAccountManager {

    private static MapboxAccountManager instance;

    private final String accessToken;

    private MapboxAccountManager(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized MapboxAccountManager start(Context context, String accessToken) {
        instance = new MapboxAccountManager(accessToken);
        return instance;
    }
}
