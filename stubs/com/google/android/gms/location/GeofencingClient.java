// Stand-in for Play services location (com.google.android.gms.location), not served here: keeps the geofences it was given, process-wide,
// so they can be read (there is no location engine to watch them). Geofences with a request id already kept replace it.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingClient {
    /** The geofences added and not removed, oldest first. */
    public static final List<Geofence> geofences = Collections.synchronizedList(new ArrayList<>());
    /** The PendingIntent of the last addGeofences: where transitions would be sent. */
    public static volatile PendingIntent pendingIntent;

    GeofencingClient() {
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        synchronized (geofences) {
            for (Geofence geofence : request.getGeofences()) {
                geofences.removeIf(kept -> kept.getRequestId().equals(geofence.getRequestId()));
                geofences.add(geofence);
            }
        }
        pendingIntent = intent;
        // The task always succeeds here, while Play services can fail it, for instance when
        // location is turned off.
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        geofences.removeIf(kept -> requestIds.contains(kept.getRequestId()));
        return Tasks.forResult(null);
    }
}
