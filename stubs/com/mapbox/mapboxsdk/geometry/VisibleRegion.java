// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: the area the camera shows.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
