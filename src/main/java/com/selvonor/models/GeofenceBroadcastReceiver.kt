/*
 * Forwards every geofence intent unchanged to GeofenceTransitionsJobIntentService, whose queued
 * job does the work after onReceive returns.
 */
package com.selvonor.models

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the trip wire's geofence transitions and hands them to the job service.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent)
    }
}
