// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: the SDK's entry point; there is no renderer to give the access token to.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private Mapbox() {
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        // Token and context are ignored here, unlike Mapbox.
        if (instance == null) instance = new Mapbox();
        return instance;
    }
}
