/*
 * Processes geofence transition events delivered as queued JobIntentService work. On entry it
 * posts a risk notification, adding the score of the alert that the application's tripwire service
 * holds for the first triggering geofence when one exists. On leaving the geofence with the
 * user-location request id it asks that service to start tracking.
 */
package com.selvonor.models

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.selvonor.SelvoNorApplication
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

/**
 * Fixed job id passed to enqueueWork, so all work for this service is queued under it.
 */
private const val JOB_ID = 573

class GeofenceTransitionsJobIntentService : JobIntentService() {

    private val TAG = "GeoTrIntentService"
    private val alertTitle = "Raise Your Safety Awareness"
    private val alertBody = "You are now in a higher risk location"

    companion object {
        /**
         * Convenience method for enqueuing work in to this service.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(
                context,
                GeofenceTransitionsJobIntentService::class.java, JOB_ID,
                intent
            )
        }
    }

    /**
     * A null event, or one reporting an error, is dropped without any notification.
     */
    override fun onHandleWork(intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent?.hasError() == true) {
            return
        } else if (geofencingEvent != null) {
            handleEvent(geofencingEvent)
        }
    }

    private fun handleEvent(event: GeofencingEvent) {
        // Transitions other than enter and exit, such as dwell, match no branch and do nothing.
        when (event.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> {
                var alertBodyDetail = "You are now in a higher risk location"
                val triggeringGeofences = event.triggeringGeofences
                if (triggeringGeofences != null) {
                    val alert = getFirstTripwireAlert(triggeringGeofences)
                    if (alert != null) {
                        alertBodyDetail = alertBodyDetail.plus(" with a GeoSafeScore of ${alert.compScore}")
                    }
                }
                sendNotification(this, alertTitle, alertBodyDetail)
            }
            Geofence.GEOFENCE_TRANSITION_EXIT -> {
                val triggeringGeofences = event.triggeringGeofences
                var userExitedWatchedRegion = false
                // check if user is exiting the fence around the user's own location
                triggeringGeofences?.forEach { geofence ->
                    if (geofence.requestId == "USER_LOCATION_GEOFENCE_ID") {
                        userExitedWatchedRegion = true
                        // This return only ends the current lambda call, so iteration continues,
                        // but the flag stays true once set.
                        return@forEach
                    }
                }
                if (userExitedWatchedRegion) {
                    val app = application as SelvoNorApplication
                    val tripwireManager = app.tripwireService
                    tripwireManager?.startTracking()
                }
            }
        }
    }

    /**
     * Looks up the alert by the first triggering geofence's request id; the result is null when
     * the application has no tripwire service or the service returns none.
     */
    private fun getFirstTripwireAlert(triggeringGeofences: List<Geofence>): TripwireAlert? {
        val firstTriggeredGeofence = triggeringGeofences[0]
        val app = application as SelvoNorApplication
        val tripwireManager = app.tripwireService
        return tripwireManager?.get(firstTriggeredGeofence.requestId)
    }
}
