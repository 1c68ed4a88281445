// Stand-in for Play services location (com.google.android.gms.location), not served here: a transition read from the intent's extras:
// EXTRA_TRANSITION (an int, Geofence.GEOFENCE_TRANSITION_*) and EXTRA_GEOFENCE_IDS (a String array of request ids).
// An intent without a transition is an error event.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    public static final String EXTRA_GEOFENCE_IDS = "com.google.android.gms.location.EXTRA_GEOFENCE_IDS";

    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int geofenceTransition, List<Geofence> triggeringGeofences) {
        this.geofenceTransition = geofenceTransition;
        this.triggeringGeofences = triggeringGeofences;
    }

    /** Null for a null intent. A triggering id is matched against the kept geofences, else stands alone. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) return null;
        String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS);
        List<Geofence> triggering = null;
        if (ids != null) {
            triggering = new ArrayList<>();
            for (String id : ids) triggering.add(find(id));
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), triggering);
    }

    private static Geofence find(String id) {
        synchronized (GeofencingClient.geofences) {
            for (Geofence geofence : GeofencingClient.geofences) {
                if (geofence.getRequestId().equals(id)) return geofence;
            }
        }
        return new Geofence.Builder().setRequestId(id).build();
    }

    public boolean hasError() {
        // An error here is only a missing EXTRA_TRANSITION; Play services reads an error code from
        // the intent instead.
        return geofenceTransition == -1;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
