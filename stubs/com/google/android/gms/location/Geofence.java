// Stand-in for Play services location (com.google.android.gms.location), not served here: a geofence known by its
// request id (there is no location engine to watch its region).
package com.google.android.gms.location;

public final class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final String requestId;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private String requestId;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        /** Nothing expires here: there is no location engine to drop the geofence. */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        public Geofence build() {
            // Only the request id is checked here; Play services' build also refuses a geofence
            // without a region, transition types or expiration.
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            return new Geofence(this);
        }
    }
}
