// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: what the location component is
// activated with.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponentActivationOptions {
    final Context context;

    private LocationComponentActivationOptions(Context context) {
        this.context = context;
    }

    /**
     * The style is ignored here; in Mapbox, build() throws unless that style is fully loaded.
     */
    public static Builder builder(Context context, Style style) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /** The options only shape the drawing of the location puck, which is not drawn here. */
        public Builder locationComponentOptions(LocationComponentOptions options) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(context);
        }
    }
}
