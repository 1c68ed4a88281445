/*
 * Holds an alert's id, coordinates and the score shown in geofence notifications.
 */
package com.selvonor.models

data class TripwireAlert(
    val id: String,
    val lat: Double,
    val lng: Double,
    val compScore: Int,
)
