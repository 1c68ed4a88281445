// Stand-in for Play services location (com.google.android.gms.location), not served here: hands out the location clients.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        // The context is ignored here; Play services binds the client to it.
        return new GeofencingClient();
    }
}
