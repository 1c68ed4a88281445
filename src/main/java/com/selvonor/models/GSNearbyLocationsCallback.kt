package com.selvonor.models

import android.util.Log
import com.selvonor.models.GSLocation.GetLocationsResponse
import com.google.gson.Gson
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class GSNearbyLocationsCallback(private val gson: Gson,
                                         private val location: GSLocation,
                                         private val continuation: Continuation<Boolean>): Callback {

  override fun onResponse(call: Call, response: Response) {
    val data = response.body()?.string() ?: ""
    // The four closest are taken before removing this location itself, so the result holds three
    // or four entries, or fewer if fewer come back.
    // An empty or malformed body is a failed load, as a transport failure is.
    val nearbyLocations: Array<GSLocation> = try {
      gson.fromJson(data, GetLocationsResponse::class.java).features
        ?.sortedWith(GSNearbyDistanceComparator())?.take(4)
        ?.filter { it.properties.id != location.id }
        .orEmpty().map { GSLocation.instantiate(it) }.toTypedArray()
    } catch (e: Throwable) {
      Log.e("GSLocation", "$e")
      return continuation.resume(false)
    }
    Log.d("TRIPSAFE", "locations: $nearbyLocations")
    Log.d("TRIPSAFE", "locations count: ${nearbyLocations.size}")
    // The result is stored on the location; the Boolean only tells the caller that loading
    // finished.
    location.nearbyLocations = nearbyLocations
    continuation.resume(true)
  }

  override fun onFailure(call: Call, e: IOException) {
    continuation.resume(false)
  }
}
