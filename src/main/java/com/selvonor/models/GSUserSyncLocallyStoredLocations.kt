/*
 * Replaces every GSLocation in the default Realm with the locations loaded for the given ids,
 * inside one write transaction; any thrown error is logged rather than rethrown.
 */
package com.selvonor.models

import android.util.Log
import io.realm.Realm
import io.realm.kotlin.where

suspend fun syncLocallyStoredLocations(locationsIds: Array<String>) {
    try {
        Log.d("GSUser", "locationsIds: ${locationsIds.joinToString()}")
        // An empty id array returns before any fetch, so stored locations stay untouched.
        if (locationsIds.isEmpty()) { return }
        val locations = GSLocation.getLocationsFromIds(locationsIds)
        Realm.getDefaultInstance().apply {
            try {
                beginTransaction()
                val query = where<GSLocation>()
                query.findAll().deleteAllFromRealm()
                locations.forEach { copyToRealm(it) }
                commitTransaction()
            } finally {
                // A failed write is rolled back, so the stored locations stay as they were.
                if (isInTransaction) cancelTransaction()
                close()
            }
        }
    } catch (error: Throwable) {
        Log.e("GSUser", error.toString())
    }
}
