/*
 * Models an itinerary saved in Realm, with a random UUID as the default id, optional start and end
 * dates, and a list of destination ids. docData turns it into a map, wrapping the dates in
 * Firebase Timestamps and copying the ids into a list. friendlyDateRange formats the dates for
 * display, and destinationLocations looks up the ids among GSLocation rows in the default Realm.
 */
package com.selvonor.models

import android.util.Log
import com.google.firebase.Timestamp
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

open class GSItinerary(
    id:String = UUID.randomUUID().toString(),
    name: String = "",
    start: Date? = null,
    end: Date? = null,
    destinations: RealmList<String> = RealmList()): RealmObject() {

    @PrimaryKey
    var id: String = id
    var name: String = name
    var start: Date? = start
    var end:Date? = end
    var destinations = destinations


    /**
     * Null dates stay null in the map rather than becoming Timestamps.
     */
    val docData: HashMap<String, Any?> get() {
        return hashMapOf(
            "id" to id,
            "name" to name,
            "start" to start?.let { Timestamp(it) },
            "end" to end?.let { Timestamp(it) },
            "destinations" to destinations.toList()
        )
    }

    val friendlyDateRange: String get() {
        // Empty when either date is missing. The picked dates are UTC midnight of each day, so
        // years are compared and days formatted in UTC.
        val start = start ?: return ""
        val end = end ?: return ""
        val utc = TimeZone.getTimeZone("UTC")
        val startCal = Calendar.getInstance(utc)
        startCal.time = start
        val endCal = Calendar.getInstance(utc)
        endCal.time = end
        // When both dates fall in the same UTC year, the start drops its year, as in "Mar 3 - Apr
        // 5, yyyy". Across years, both ends carry the year.
        val withinSameYear = startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)
        val sdf = SimpleDateFormat("MMM d, yyyy").apply { timeZone = utc }
        var startString = sdf.format(start)
        if (withinSameYear) {
            startString = SimpleDateFormat("MMM d").apply { timeZone = utc }.format(start)
        }
        return startString + " - " + sdf.format(end)
    }

    val destinationLocations: List<GSLocation> get() {

        val locations: ArrayList<GSLocation> = arrayListOf()
        // Each call opens a Realm instance and runs one query per id. The instance is closed only
        // after the results are copied out.
        val realm = Realm.getDefaultInstance()
        for (destinationId in destinations) {
            Log.d("GSItinerary", "Destination: $destinationId")
            // findFirst gives at most one row per id, but a duplicate id in destinations is looked
            // up again and adds a second entry.
            val destination = realm.where(GSLocation::class.java).equalTo("id", destinationId).findFirst()
            if (destination != null) {
                locations.add(destination)
            }
        }
        // Unmatched ids are skipped, order follows destinations, and the result is detached copies
        // rather than live objects, so the Realm can be closed.
        return realm.copyFromRealm(locations).also { realm.close() }
    }

    /**
     * Here destinations may be null, unlike the RealmList on the model.
     */
    data class FirestoreData(
        var id:String = "",
        var name:String = "",
        var start: Date? = null,
        var end: Date? = null,
        var destinations:List<String>? = listOf()
    )

}
