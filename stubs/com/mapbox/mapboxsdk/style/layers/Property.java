// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: layer property values.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {
    public static final String VISIBLE = "visible";
    public static final String NONE = "none";
    public static final String LINE_JOIN_ROUND = "round";

    private Property() {
    }
}
