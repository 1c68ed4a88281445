/*
 * Gson target for deep-link JSON: the dollar-prefixed keys map to the title and path, and lat and
 * lng stay strings until they are parsed.
 */
package com.selvonor.coordinators

import com.google.gson.annotations.SerializedName

data class DeepLinkData(
        @SerializedName("\$marketing_title")
        val marketingTitle: String? = null,
        @SerializedName("\$deeplink_path")
        val deeplinkPath: String? = null,
        val lat: String? = null,
        val lng: String? = null,
        @SerializedName("user_location")
        val useUserLocation: String? = null) {

    fun getMapLatitude():Double? {
        return lat?.toDouble()
    }

    fun getMapLongitude():Double? {
        return lng?.toDouble()
    }
}
