/*
 * Stores an experience report as a Realm object, with the constructor arguments used as the
 * starting values of its mutable properties. It can hand its fields over as a string-keyed map,
 * with feelings copied into a plain list. It can also turn the stored rating string back into a
 * GSExperience.Rating.
 */
package com.selvonor.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class GSExperienceReport(
    id:String = "",
    rating: String = "",
    feelings: RealmList<String> = RealmList(),
    locationId: String? = null,
    latitude: Double = 0.0,
    longitude: Double = 0.0) : RealmObject() {

    @PrimaryKey var id:String = id
    var rating:String = rating
    var feelings = feelings
    var locationId = locationId
    var latitude = latitude
    var longitude = longitude


    val docData: HashMap<String, Any?> get() {
        return hashMapOf(
            "id" to id,
            "rating" to rating,
            "feelings" to feelings.toList(),
            "locationId" to locationId,
            "latitude" to latitude,
            "longitude" to longitude
        )
    }


    /**
     * Scans every Rating value in order and returns the first whose stringValue equals rating, or
     * null when no value matches.
     */
    val safeRating:GSExperience.Rating? get() {
        for (aRating in GSExperience.Rating.values()) {
            if (aRating.stringValue == rating) {
                return aRating
            }
        }
        return null
    }


    /**
     * Plain mirror of the stored fields with a default for every property, so it can be built with
     * no arguments.
     */
    data class FirestoreData(
        var id:String = "",
        var rating:String = "",
        var feelings:List<String> = listOf(),
        var locationId: String? = null,
        var latitude: Double = 0.0,
        var longitude: Double = 0.0
    )


}
