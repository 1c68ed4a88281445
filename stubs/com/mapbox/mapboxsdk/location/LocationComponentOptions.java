// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: looks of the location puck, which is not
// drawn, so the builder only accepts the settings.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public final class LocationComponentOptions {
    private LocationComponentOptions() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public Builder trackingGesturesManagement(boolean trackingGesturesManagement) {
            return this;
        }

        public Builder accuracyColor(int accuracyColor) {
            return this;
        }

        /**
         * The builder's settings are dropped here; in Mapbox, build() returns options holding
         * them.
         */
        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
