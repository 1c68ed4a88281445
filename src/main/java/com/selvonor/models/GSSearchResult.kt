/*
 * Holds one place search result as a Realm object and builds it from raw API features. instantiate
 * validates an APISearchResult, copies its text fields, and keeps either its four-value bounding
 * box or, when there is no box, its two-value center. The computed properties read these lists
 * back as Mapbox LatLng points, returning null when a list is absent or has the wrong length.
 */
package com.selvonor.models

import com.mapbox.mapboxsdk.geometry.LatLng
import io.realm.RealmList
import io.realm.RealmObject

open class GSSearchResult : RealmObject {
    var id: String = ""
    var title: String = ""
    var subtitle: String = ""
    var bbox: RealmList<Double>? = null
    var center: RealmList<Double>? = null
    /**
     * Backs resultType. It must hold an enum constant name, because the getter parses it with
     * valueOf, which throws on anything else, including the empty default.
     */
    private var resultTypeString: String = ""
    var resultType : ResultType
        get() = ResultType.valueOf(resultTypeString)
        set(value) { resultTypeString = value.toString() }

    enum class ResultType { HISTORY, SAVED, GENERIC }

    /**
     * bbox is read as longitude, latitude pairs, reordered into LatLng's latitude-first form.
     * Indices 0 and 1 give the south-west corner, and 2 and 3 give the north-east corner, so
     * [10.0, 50.0, 11.0, 51.0] gives SW (50.0, 10.0).
     */
    val boundsSW : LatLng?
        get() {
            if (null == bbox) return null
            if (bbox!!.size != 4) return null
            return LatLng(bbox!![1], bbox!![0])
        }

    val boundsNE : LatLng?
        get() {
            if (null == bbox) return null
            if (bbox!!.size != 4) return null
            return LatLng(bbox!![3], bbox!![2])
        }

    /**
     * center is also stored longitude first, then latitude.
     */
    val centerPoint : LatLng?
        get() {
            if (null == center) return null
            if (center!!.size != 2) return null
            return LatLng(center!![1], center!![0])
        }

    constructor(
        id: String = "",
        title: String = "",
        subtitle: String = "",
        bbox: RealmList<Double>? = null,
        center: RealmList<Double>? = null,
        resultTypeString: String = ""
    ) : super(
    ) {
        this.id = id
        this.title = title
        this.subtitle = subtitle
        this.bbox = bbox
        this.center = center
        this.resultTypeString = resultTypeString
    }

    companion object {
        /**
         * Returns null if id, text or place_name is missing, so callers get either a complete
         * GENERIC result or nothing.
         */
        internal fun instantiate(data: APISearchResult): GSSearchResult? {
            // Initialize Search Result Binding
            val id = (data.id) ?: return null
            val title = (data.text) ?: return null
            val subtitle = (data.place_name) ?: return null

            val searchResultDB = GSSearchResult()
            searchResultDB.id = id
            searchResultDB.title = title
            searchResultDB.subtitle = subtitle
            searchResultDB.resultType = GSSearchResult.ResultType.GENERIC

            // A bounding box takes priority: when one is present, center is not copied, so
            // centerPoint stays null for such results.
            if (null != data.bbox) {
                // Validate Boundary
                if (data.bbox.size != 4) return null
                searchResultDB.bbox = RealmList()
                for (v in data.bbox.iterator()) {
                    searchResultDB.bbox!!.add(v)
                }
            } else {
                // Validate Center
                if (null == data.center) return null
                if (data.center.size != 2) return null
                searchResultDB.center = RealmList()
                for (v in data.center.iterator()) {
                    searchResultDB.center!!.add(v)
                }
            }

            return searchResultDB
        }
    }

    // API response objects
    data class APISearchResults(
            var features : Array<APISearchResult>?
    )
    data class APISearchResult(
            var id : String?,
            var text : String?,
            val place_name : String?,
            val bbox : List<Double>?,
            val center : List<Double>?
    )
}
