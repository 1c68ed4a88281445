/*
 * Completes a coroutine from an OkHttp reply to an id-based locations query. The parsed
 * GetLocationsResponse has its features sorted by ascending distance and turned into GSLocation
 * objects. Transport failures, a null parse and any throw all resume with the same generic error,
 * and none of them is logged.
 */
package com.selvonor.models

import com.selvonor.models.GSLocation.APILocation
import com.selvonor.models.GSLocation.GetLocationsResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class GSLocationsFromIdsCallback(private val continuation: Continuation<Array<GSLocation>>): Callback {

  override fun onFailure(call: Call, e: IOException) {
    continuation.resumeWithException(Throwable("Problem getting locations."))
  }

  override fun onResponse(call: Call, response: Response) {
    val data = response.body()?.string() ?: ""
    try {
      val locationsResponse = GSLocation.gson.fromJson(data, GetLocationsResponse::class.java)
      // Gson returns null for an empty body, which is what a missing body is turned into above.
      if(locationsResponse == null){
        continuation.resumeWithException(Throwable("Problem getting locations."))
        return
      }
      // A null features list gives an empty array rather than a failure.
      continuation.resume(locationsResponse.features
          ?.sortedWith(GSIdsDistanceComparator())?.let { features: List<APILocation> -> features.map { GSLocation.instantiate(it) } }.orEmpty().toTypedArray())
    } catch (e: Throwable){
      continuation.resumeWithException(Throwable("Problem getting locations."))
    }
  }
}
