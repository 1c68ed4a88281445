/*
 * Stores an emergency contact as a Realm object and sends check-in alerts to a set of contacts.
 * The companion's sendMessage first gets a fresh Firebase ID token, then turns the user's
 * coordinates into a place name through Mapbox reverse geocoding. It then posts a JSON payload of
 * sender name, recipient emails, digit-only phone numbers and message text to the check-in
 * endpoint. One OkHttpClient and one Gson instance are shared by all the calls.
 */
package com.selvonor.models

import android.util.Log
import com.selvonor.viewModels.CheckInViewModel
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLng
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Realm needs an open class; the primary key defaults to a random UUID, so each contact built
 * without an id gets its own key.
 */
open class GSContact (

    @PrimaryKey
    var id: String = UUID.randomUUID().toString(),
    var name: String = "",
    var email: String = "",
    var phoneNumber: String? = "",
    var sortOrder: Int = 0,
): RealmObject() {

    /**
     * Mirrors the stored fields with defaults on every property, so an instance can be built with
     * no arguments.
     */
    data class FirestoreData (
        var id: String = "",
        var name: String = "",
        var email: String = "",
        var phoneNumber: String? = "",
        var sortOrder: Int = 0
    )

    /**
     * Builds a new map on each access, with keys that match the property names.
     */
    val docData: HashMap<String, Any?>
        get() = hashMapOf(
            "id" to id,
            "name" to name,
            "email" to email,
            "phoneNumber" to phoneNumber,
            "sortOrder" to sortOrder,
        )

    companion object {
        private val client: OkHttpClient = OkHttpClient()
        private val gson = Gson()

        internal suspend fun sendMessage(
            userLocation: LatLng,
            userName: String,
            contacts: Array<GSContact>,
            status: CheckInViewModel.CheckInStatus
        ): String? {
            return try {
                val token = getUserToken()
                val locationName = getLocationName(userLocation)
                val emailAddresses = contacts.map { gson.toJson(it.email) }.toTypedArray()
                // Contacts with a null number are dropped, and the rest keep digits only: "+1
                // (555) 010-2000" becomes "15550102000", quoted by hand because only digits
                // remain.
                val phoneNumbers = contacts.filter { it.phoneNumber != null }.map { "\"${it.phoneNumber!!.filter { it.isDigit() }}\"" }.toTypedArray()
                val message = "$userName is checking in via TravelSafe. Message: ${if (status == CheckInViewModel.CheckInStatus.ALL_GOOD) "All" +
                        " good" else "Not good"}. $userName's Location: $locationName. https://travelsafe.example/termsandconditions"
                val json = """{
                            "senderName": ${gson.toJson(userName)},
                            "recipientEmails": ${Arrays.toString(emailAddresses)},
                            "recipientPhones": ${Arrays.toString(phoneNumbers)},
                            "senderMessage": ${gson.toJson(message)}
                    }"""
                // MediaType.parse returns null for a malformed type string; that case returns a
                // message for the user instead of throwing.
                val mediaType = MediaType.parse("application/json;charset=utf-8")
                    ?: return "Problem sending message. Please try again."
                val body = RequestBody.create(mediaType, json)
                val request = Request.Builder()
                    .header("Authorization", "Bearer " + token)
                    .url("https://functions.travelsafe.example/checkin/")
                    .post(body)
                    .build()
                val response = client.newCall(request).execute()
                // Yields the raw response body, or null when there is none; the HTTP status code
                // is not checked.
                response.body()?.string()
            } catch(err: Throwable) {
                Log.e("GSContact" , err.message ?: err.toString())
                // Token, geocoding and network failures all end here, and the caller gets the
                // exception message, which can be null.
                err.message
            }
        }

        // Suspends until Firebase returns a fresh ID token; fails at once when no user is signed in.
        private suspend fun getUserToken(): String? {
            // Exactly one of the two listeners resumes the continuation, so the coroutine resumes
            // once.
            return suspendCoroutine { cont ->
                Firebase.auth.currentUser?.getIdToken(true)
                    ?.addOnFailureListener { exception ->
                        cont.resumeWithException(exception)
                    }
                    ?.addOnSuccessListener {
                        cont.resume(it.token)
                    }
                    ?: cont.resumeWithException(Error("Problem accessing user."))
            }
        }


        private suspend fun getLocationName(latLng: LatLng): String {
            return suspendCoroutine { cont ->
                try {
                    val longitude = latLng.longitude
                    val latitude = latLng.latitude
                    // Mapbox takes longitude before latitude in the query path.
                    val url = "https://api.mapbox.com/geocoding/v5/mapbox.places/$longitude,$latitude.json?access_token=YOUR_MAPBOX_ACCESS_TOKEN"
                    val request = Request.Builder().url(url).build()
                    val response = client.newCall(request).execute()
                    // An empty body makes fromJson return null, which the next check catches.
                    val responseData = gson.fromJson(response.body()?.string() ?: "", GSLocation.GetPlaceNameResponse::class.java)
                    if (responseData?.features == null || responseData.features.isEmpty()) {
                        throw Error("Problem getting location address")
                    } else {
                        // The first context entry with a two-character short_code is taken as the
                        // country code.
                        val countryCode = responseData.features[0].context?.find { it.short_code?.length == 2 }?.short_code
                        val placeName = responseData.features[0].place_name
                        cont.resume(
                            if (placeName == null || countryCode == null) "Latitude: $latitude, Longitude: $longitude"
                            else {
                                val flag = countryCodeToEmojiFlag(countryCode)
                                "$placeName $flag"
                            }
                        )
                    }
                } catch (err: Throwable) {
                    cont.resumeWithException(err)
                }
            }
        }

        /**
         * For "us", 'U' (85) becomes 127482 and 'S' (83) becomes 127480; these two regional
         * indicators form the flag. Only A–Z map onto indicator letters.
         */
        fun countryCodeToEmojiFlag(countryCode: String): String {
            // Distance from 'A' to the regional indicator symbol letter A (U+1F1E6)
            val OFFSET = 127397
            return countryCode.uppercase(Locale.US)
                .map { char -> Character.codePointAt(char.toString(), 0) + OFFSET }
                .map { codePoint -> String(Character.toChars(codePoint)) }
                .joinToString("")
        }
    }
}
