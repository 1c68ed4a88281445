/*
 * Keeps Play Services geofences registered around low-scoring places near the user, plus one
 * larger fence centered on the user. startTracking runs on an IO coroutine. It checks the location
 * permission, removes the fences from the previous run, reads the last known location and fetches
 * the places inside a box around it. Places scoring below the threshold become enter fences, and a
 * user-centered exit fence is added last. Every fence reports through the same broadcast
 * PendingIntent, and the alerts are saved as JSON in SharedPreferences so getAll and get can look
 * one up by request id.
 */
package com.selvonor.models

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.cos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GSTripwireService(val context: Context) {
    private val geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)
    private var fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Holds a single JSON array of the alerts that are currently registered, stored under
     * TRIPWIRE_ALERTS.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(TRIP_WIRE_PREFS, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun startTracking() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Without the permission the coroutine ends before any removal, so fences from an
                // earlier run stay registered.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return@launch
                }

                Log.d(TAG, "Removing all geofences...")
                // Removal must come first because it clears the saved list; the ids of the old
                // fences would otherwise be lost while those fences stayed active.
                removeAllGeofences()

                Log.d(TAG, "Getting user's location...")
                // A null last location stops the run after removal, which leaves no fences
                // registered at all.
                val userLocation = getUserLocation() ?: return@launch

                Log.d(TAG, "Getting SelvoNor locations...")
                // Uses the user geofence diameter, so the fetched box covers the 10-mile circle,
                // e.g. 5 miles * (1 / 69) ≈ 0.0725 degrees of latitude each side, and that over
                // cos(latitude) degrees of longitude.
                val mapBounds = getUnsafeLocationBounds(userLocation)
                val unsafeLocations = GSLocation.getLocationsFromBounds(mapBounds)
                val unsafeLocationAlerts: List<TripwireAlert> = unsafeLocations
                    .filter { it.compScoreVal < safetyScoreAlertThreshold }
                    .map {
                        TripwireAlert(
                            id = it.id,
                            lat = it.latitude,
                            lng = it.longitude,
                            compScore = it.compScoreVal
                        )
                    }

                Log.d(TAG, "Adding unsafe location geofences. Count = ${unsafeLocationAlerts.count()} ...")
                // The Play Services tasks here run asynchronously, so their failures arrive in
                // their own failure listeners and never reach the catch below.
                addTripWireAlertGeofences(unsafeLocationAlerts)

                Log.d(TAG, "Adding user geofence...")
                addUserGeoFence(userLocation)
            } catch (e: Throwable) {
                Log.e(TAG, e.message ?: e.toString())
            }
        }
    }

    private fun addTripWireAlertGeofences(tripwireAlerts: List<TripwireAlert>) {
        // With no alerts there is nothing to register, and the saved list stays as the removal
        // step left it, empty.
        if (tripwireAlerts.isEmpty()) {
            return
        }

        val geofences: List<Geofence> = setupTripwireAlertGeofences(tripwireAlerts)
        val geofencingRequest: GeofencingRequest = buildGeofenceRequest(geofences)

        geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent).run {
            addOnSuccessListener {
                // The alerts are saved only once registration succeeds, so stored ids match the
                // fences that are actually active.
                saveAll(tripwireAlerts)
                Log.d(TAG, "Successfully added GEOFENCES!")
            }
            addOnFailureListener {
                Log.e(TAG, it.message ?: it.toString())
            }
        }
    }

    private fun setupTripwireAlertGeofences(tripwireAlerts: List<TripwireAlert>): List<Geofence> {
        // 1.5 / 2 * 1609.34 = 1207.005 m around each place, and an alert fires only when the user
        // enters that circle.
        val radiusInMeters: Double = unsafeGeoFenceDiameterMiles / 2 * milesToMeters
        return tripwireAlerts.map {
            Geofence.Builder()
                .setRequestId(it.id)
                .setCircularRegion(
                    it.lat,
                    it.lng,
                    radiusInMeters.toFloat())
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()
        }
    }

    private fun addUserGeoFence(userLocation: Location) {
        // 10.0 / 2 * 1609.34 = 8046.7 m. Leaving this circle fires an EXIT transition, which
        // signals that the user is outside the area covered by the current set of fences.
        val radiusInMeters: Double = userGeoFenceDiameterMiles / 2 * milesToMeters
        val geofence: Geofence =
            Geofence.Builder()
                .setRequestId(USER_LOCATION_GEOFENCE_ID)
                .setCircularRegion(
                    userLocation.latitude,
                    userLocation.longitude,
                    radiusInMeters.toFloat()
                )
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()

        val geofences = listOf(geofence)
        val geofencingRequest: GeofencingRequest = buildGeofenceRequest(geofences)

        geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent).run {
            addOnSuccessListener {
                Log.d(TAG, "Successfully added User Geofence")
            }
            addOnFailureListener {
                Log.e(TAG, it.message ?: it.toString())
            }
        }
    }

    private fun buildGeofenceRequest(geofences: List<Geofence>): GeofencingRequest {
        // 0: no initial trigger
        return GeofencingRequest
            .Builder()
            .setInitialTrigger(0)
            .addGeofences(geofences)
            .build()
    }

    /**
     * It is created once and shared by both add calls, so alert fences and the user fence both
     * deliver to GeofenceBroadcastReceiver. FLAG_UPDATE_CURRENT reuses a matching PendingIntent
     * with request code 0 instead of creating a new one.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)

        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun removeAllGeofences() {
        removeAllUnsafeLocationGeoFences()
        removeUserGeoFence()
    }

    private fun removeAllUnsafeLocationGeoFences() {
        val alerts = getAll()
        // The saved list is cleared right away without waiting for the removal task to finish.
        geofencingClient.removeGeofences(alerts.map { it.id })
        saveAll(emptyList())
    }

    private fun removeUserGeoFence() {
        geofencingClient.removeGeofences(listOf(USER_LOCATION_GEOFENCE_ID))
    }

    private fun getUnsafeLocationBounds(userLocation: Location): LatLngBounds {
        // 10 / 2 / 69 ≈ 0.0725 degrees. At latitude 60, cos is 0.5, so the longitude half-width is
        // ≈ 0.145 degrees.
        val degreeAdjustment: Double = userGeoFenceDiameterMiles / 2 * milesToDegrees
        // A degree of longitude spans cos(latitude) times the miles of a degree of latitude.
        val longitudeAdjustment: Double = degreeAdjustment / cos(Math.toRadians(userLocation.latitude))
        val mapBoundsNorthLatitude = userLocation.latitude + degreeAdjustment
        val mapBoundsEastLongitude = userLocation.longitude + longitudeAdjustment
        val mapBoundsSouthLatitude = userLocation.latitude - degreeAdjustment
        val mapBoundsWestLongitude = userLocation.longitude - longitudeAdjustment
        return LatLngBounds.from(
            mapBoundsNorthLatitude,
            mapBoundsEastLongitude,
            mapBoundsSouthLatitude,
            mapBoundsWestLongitude
        )
    }

    /**
     * Bridges the Task callback into a suspend function. A missing cached location or a failed
     * lookup both resume with null instead of throwing.
     */
    private suspend fun getUserLocation(): Location? = suspendCoroutine { continuation ->
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                continuation.resume(location)
            }
            .addOnFailureListener {
                continuation.resume(null)
            }
    }

    /**
     * apply writes asynchronously, and a later getAll in the same process still sees the new
     * value.
     */
    private fun saveAll(alerts: List<TripwireAlert>) {
        val editor = preferences.edit()
        val alertsStr = gson.toJson(alerts)

        editor.putString(TRIPWIRE_ALERTS, alertsStr)
        editor.apply()
    }

    fun getAll(): List<TripwireAlert> {
        // A missing key yields an empty list. A stored value that parses to null also falls back
        // to empty through the elvis below.
        if (!preferences.contains(TRIPWIRE_ALERTS)) {
            return emptyList()
        }

        val alertsStr = preferences.getString(TRIPWIRE_ALERTS, null)
        val alertsArr: Array<TripwireAlert>? = gson.fromJson(alertsStr, Array<TripwireAlert>::class.java)

        return alertsArr?.toList() ?: emptyList()
    }

    /**
     * Only saved alerts are searched. USER_LOCATION_GEOFENCE_ID is never saved, so it finds
     * nothing unless an alert has that same id.
     */
    fun get(requestId: String?): TripwireAlert? {
        return getAll().firstOrNull { it.id == requestId }
    }

    companion object {
        const val TAG = "GSTripWireService"
        const val TRIP_WIRE_PREFS = "TRIP_WIRE_PREFS"
        const val TRIPWIRE_ALERTS = "TRIPWIRE_ALERTS"
        const val USER_LOCATION_GEOFENCE_ID = "USER_LOCATION_GEOFENCE_ID"

        val safetyScoreAlertThreshold = 25
        val unsafeGeoFenceDiameterMiles = 1.5
        val userGeoFenceDiameterMiles = 10.0
        const val milesToDegrees = 0.014492753623188406 // 1 / 69
        const val milesToMeters = 1609.34 // Tripwire uses meters

        /**
         * The result is resumed synchronously. It is true only when fine location is granted, a
         * current user exists, the account type is PLUS and tripwire is enabled. A null user gives
         * false.
         */
        suspend fun shouldSetupTripwire(context: Context): Boolean = suspendCoroutine {
            val isLocationPermissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val currentUser = GSUser.currentUser
            val isUserPlusAccount = currentUser?.safeAccountType == GSUser.AccountType.PLUS
            val isTripWireEnabled = currentUser?.enabledTripwire == true
            it.resume(isLocationPermissionGranted && isUserPlusAccount && isTripWireEnabled)
        }
    }
}
