// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: how the location puck would be drawn.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int NORMAL = 18;

    private RenderMode() {
    }
}
