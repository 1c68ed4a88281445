/*
 * Resolves a photo URL for one location from a places search reply and resumes the coroutine with
 * it. When the first result's first photo has a reference, the URL is built from the configured
 * base, paths and key. Photo credit and credit website are then parsed from the first HTML
 * attribution. Otherwise a static map image centred on the location is used. Either URL is also
 * stored on the location. Transport failures and unparsable or result-less replies resume with an
 * exception.
 */
package com.selvonor.models

import com.selvonor.models.GSLocation.PlacesResponse
import com.google.gson.Gson
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class GSPhotoUrlCallback(private val continuation: Continuation<String>,
                                  private val baseUrl: String,
                                  private val placesPath: String,
                                  private val photoPath: String,
                                  private val key: String,
                                  private val location: GSLocation): Callback {

  override fun onFailure(call: Call, e: IOException) {
    continuation.resumeWithException(Exception("Problem getting photo"))
  }

  override fun onResponse(call: Call, response: Response) {
    val data = response.body()?.string() ?: ""
    // A new Gson is made per reply. Parse errors become null, so they follow the failure path
    // below.
    val places = try { Gson().fromJson(data, PlacesResponse::class.java) } catch (e: Throwable) { null }
    // An empty, malformed or error reply has no results and fails as a transport failure does.
    if (places?.results == null) return continuation.resumeWithException(Exception("Problem getting photo"))

    // Only the first result and its first photo are ever used.
    if(places.results.isNotEmpty()
        && places.results.get(0).photos != null
        && places.results.get(0).photos?.isNotEmpty() == true
        && places.results.get(0).photos?.get(0)?.photo_reference != null){
      places.results.get(0).photos?.get(0)?.let {
        it.photo_reference?.let { photoReference ->
          val photoUrl = "$baseUrl$placesPath$photoPath?key=$key&photoreference=$photoReference&maxheight=900"
          location.photoUrl = photoUrl
          // Without an attribution, the credit fields keep whatever values they already had.
          if(!it.html_attributions.isNullOrEmpty()){
            it.html_attributions?.get(0)?.let { htmlAttribution ->
              if(htmlAttribution.contains("<a href=", true) && htmlAttribution.contains("</a>", true)){
                // For <a href="W">Name</a>, splitting on ">" gives the segment "Name</a", and
                // splitting that on "<" leaves "Name".
                htmlAttribution.split(">").let { creditArray ->
                  if(creditArray.size > 1){
                    creditArray.get(1).split("<").let { creditNameArray ->
                      if(creditNameArray.isNotEmpty()){
                        location.photoCredit = "Photo Credit: ${creditNameArray.get(0)}\nPowered by Google"
                      }
                    }
                  }
                }
                // For the same anchor, splitting on href=" gives W">Name</a>, and splitting that
                // on "> leaves "W".
                htmlAttribution.split("href=\"").let { creditArray ->
                  if(creditArray.size > 1){
                    creditArray.get(1).split("\">").let { creditWebsiteArray ->
                      if(creditWebsiteArray.isNotEmpty()){
                        location.photoCreditWebsite = creditWebsiteArray.get(0)
                      }
                    }
                  }
                }
              }
            }
          }
          continuation.resume(photoUrl)
        }
      }
    } else {
      // Longitude comes before latitude in this path.
      val latLng = "${location.longitude},${location.latitude}"
      val photoUrl = "https://api.mapbox.com/styles/v1/exampleuser/MAPBOX_STYLE_ID/static/$latLng,15,0.00,0.00/600X500@2x?access_token=MAPBOX_ACCESS_TOKEN"
      // The credit fields are not reset on this path.
      location.photoUrl = photoUrl
      continuation.resume(photoUrl)
    }
  }
}
