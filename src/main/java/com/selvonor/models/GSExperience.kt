/*
 * Models a user's safety rating of a place and posts it to a report endpoint as a GeoJSON Feature.
 * The Rating enum maps each of five levels to a wire string, an emoji, a short phrase and a set of
 * feeling phrases. The two negative levels share one set of feelings, and the other three share a
 * second set. submitReport builds the JSON text by string templates and posts it with OkHttp. The
 * coroutine resumes normally only when the response body is exactly "OK"; any thrown error resumes
 * it with that exception.
 */
package com.selvonor.models

import com.mapbox.mapboxsdk.geometry.LatLng
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

data class GSExperience(var rating: Rating, var feeling: String?, var count: Int?) {

    enum class Rating {
        VERY_NEGATIVE, NEGATIVE, NEUTRAL, POSITIVE, VERY_POSITIVE;

        /**
         * This string is the value sent as "sentiment" in the report body.
         */
        val stringValue: String
            get() {
                return when (this) {
                    VERY_NEGATIVE -> "veryNegative"
                    NEGATIVE -> "negative"
                    NEUTRAL -> "neutral"
                    POSITIVE -> "positive"
                    VERY_POSITIVE -> "veryPositive"
                }
            }

        val emoji: String
            get() {
                return when (this) {
                    VERY_NEGATIVE -> "\uD83D\uDE27"
                    NEGATIVE -> "\uD83D\uDE15"
                    NEUTRAL -> "\uD83D\uDE42"
                    POSITIVE -> "☺️"
                    VERY_POSITIVE -> "\uD83D\uDE01"
                }
            }

        val detail: String
            get() {
                return when (this) {
                    VERY_NEGATIVE -> "really unsafe"
                    NEGATIVE -> "pretty unsafe"
                    NEUTRAL -> "ok"
                    POSITIVE -> "pretty safe!"
                    VERY_POSITIVE -> "really safe!"
                }
            }

        /**
         * A new array is built on each access, so callers may change it freely; NEUTRAL gets the
         * same positive phrases as the safe ratings.
         */
        val feelings: Array<String>
            get() {
                return when (this) {
                    VERY_NEGATIVE, NEGATIVE -> {
                        arrayOf(
                            "Feels unsafe to be myself",
                            "Feels unsafe to walk alone",
                            "Feels unsafe at night",
                            "Physical harm feels possible",
                            "Police presence is distressing",
                            "Not well lit",
                            "Feels like I can't get medical care when needed")
                    }
                    NEUTRAL, POSITIVE, VERY_POSITIVE -> {
                        arrayOf(
                            "Feels safe to walk alone",
                            "Feels safe at night",
                            "Feels safe to be myself",
                            "Feels physically safe",
                            "Police presence is reassuring",
                            "Well lit",
                            "Feels like I can get medical care when needed")
                    }
                }
            }
    }

    companion object {

        /**
         * OkHttp's execute runs synchronously inside suspendCoroutine, so the thread running this
         * call waits for the response.
         */
        internal suspend fun submitReport(
            rating: Rating,
            feelings: Array<String>,
            latLng: LatLng,
            placeName: String?): Unit = suspendCoroutine { continuation ->
            try {
                // set up api string
                val accessToken = "YOUR_ACCESS_TOKEN"
                val url = GSLocation.selvonorUrl + "/report/?access_token=" + accessToken

                // The pattern gives local wall-clock time to the second, with no zone or offset.
                val dateformat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                val timestamp = LocalDateTime.now().format(dateformat) ?: ""

                // body to post
                val feelingsString = feelings.map { JSONObject.quote(it) }.joinToString(prefix = "[", postfix = "]")
                // Sentiment and time are inserted unquoted-by-quote because they come from fixed
                // enum strings and a digit pattern; coordinates follow GeoJSON order, longitude
                // first, and a null placeName becomes "".
                val body = """
                        {
                            "type": "Feature",
                            "properties": {
                                "sentiment": "${rating.stringValue}",
                                "feelings": ${feelingsString},
                                "time": "${timestamp}"
                            },
                            "geometry": {
                                "name": ${JSONObject.quote(placeName ?: "")},
                                "type": "Point",
                                "coordinates": [${latLng.longitude}, ${latLng.latitude}]
                            }
                        }
                        """.trimIndent()

                // make request
                val json = MediaType.parse("application/json;charset=utf-8")
                json?.let {
                    val client = OkHttpClient()
                    val requestBody = RequestBody.create(it, body)
                    val request = Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build()

                    // Network failures from execute are thrown here and reach the catch below.
                    val response = client.newCall(request).execute()
                    val responseBody = response.body()
                    // The body is read once and compared exactly, so "OK" with extra whitespace or
                    // different case counts as a failure.
                    if (responseBody?.string() != "OK") {
                        throw Throwable("There was a problem submitting this report.")
                    }
                    continuation.resume(Unit)
                }
            } catch (e: Throwable) {
                // The suspended caller receives this exception at its suspension point.
                continuation.resumeWithException(e)
            }
        }
    }
}
