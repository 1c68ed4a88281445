/*
 * Turns an OkHttp reply for a locations query into the awaiting coroutine's result. The JSON body
 * is parsed as a GetLocationsResponse, its features are sorted nearest first, and each is mapped
 * through GSLocation.instantiate into an array. Transport failures and any throw while parsing or
 * mapping resume with one generic error.
 */
package com.selvonor.models

import android.util.Log
import com.selvonor.models.GSLocation.APILocation
import com.selvonor.models.GSLocation.GetLocationsResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class GSLocationsFromBoundsCallback(private val continuation: Continuation<Array<GSLocation>>): Callback {

  override fun onFailure(call: Call, e: IOException) {
    continuation.resumeWithException(Throwable("Problem getting locations."))
  }

  override fun onResponse(call: Call, response: Response) {
    // A missing body becomes an empty string. Gson then yields null, so reading features throws
    // and ends in the catch below.
    val data = response.body()?.string() ?: ""
    try {
      // Null features become an empty array, not an error.
      continuation.resume(GSLocation.gson.fromJson(data, GetLocationsResponse::class.java).features
          ?.sortedWith(GSBoundsDistanceComparator())?.let { features: List<APILocation> -> features.map { GSLocation.instantiate(it) } }.orEmpty().toTypedArray())
    } catch (e: Throwable){
      Log.e("GSLocation", "$e")
      continuation.resumeWithException(Throwable("Problem getting locations."))
    }
  }
}
