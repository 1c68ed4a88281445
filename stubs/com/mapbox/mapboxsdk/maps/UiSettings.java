// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: the gesture switches the app sets; logo
// and attribution are not drawn, so their margins are only accepted.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean doubleTapGesturesEnabled = true;

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isDoubleTapGesturesEnabled() {
        return doubleTapGesturesEnabled;
    }

    public void setDoubleTapGesturesEnabled(boolean enabled) {
        doubleTapGesturesEnabled = enabled;
    }

    /**
     * Ignored here; Mapbox moves the attribution button by these margins.
     */
    public void setAttributionMargins(int left, int top, int right, int bottom) {
    }

    public void setLogoMargins(int left, int top, int right, int bottom) {
    }
}
