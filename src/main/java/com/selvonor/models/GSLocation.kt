/*
 * A Realm-persisted place with its scores, together with the network calls that fill it in. The
 * companion turns the score API's GeoJSON features into unmanaged instances through instantiate.
 * The instance methods then fill the @Ignore fields (nearby places, travel insight, experience
 * counts) or fetch a photo URL, each suspending until an OkHttp or Firestore callback resumes it.
 * The nested API shapes are only Gson targets and are never stored. One OkHttpClient and one Gson
 * in the companion serve every call.
 */
package com.selvonor.models

import android.util.Log
import com.selvonor.BuildConfig
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A scored place. No primary key: callers check for duplicates themselves before copyToRealm.
 * Instances handed to the UI are unmanaged (API results or copyFromRealm copies).
 */
open class GSLocation : RealmObject() {

    var id: String = ""
    var name: String = ""
    var district: String? = null
    var city: String? = null
    var province: String? = null
    var country: String? = null
    var countryCode: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    // The first score is the overall one; compScoreVal is its value.
    var scores: RealmList<GSScore> = RealmList()
    /**
     * Set together with scores in instantiate; it is 0 when the API sent no scores.
     */
    var compScoreVal: Int = 0
    var photoUrl: String? = null
    var photoCredit: String? = null
    var photoCreditWebsite: String? = null

    @Ignore
    var nearbyLocations: Array<GSLocation>? = null
    @Ignore
    var travelInsight: GSTravelInsight? = null
    @Ignore
    var sharedExperiences: Array<GSExperience> = arrayOf()

    /**
     * The parts of the address other than the name itself, for example "Paris, France".
     */
    val friendlyDescription: String
        get() = listOfNotNull(city, province, country).filter { it.isNotEmpty() && it != name }.distinct().joinToString(", ")

    // Mapbox static images take longitude before latitude.
    val mapImageUrl: String?
        get() = "https://api.mapbox.com/styles/v1/exampleuser/MAPBOX_STYLE_ID/static/$longitude,$latitude,11,0.00,0.00/600X300@2x?access_token=${BuildConfig.MAPBOX_TOKEN}"

    /**
     * A map pin carrying the properties the pin layers read: id, title and score.
     */
    fun getFeature(score: GSScore): Feature {
        val feature = Feature.fromGeometry(Point.fromLngLat(longitude, latitude))
        feature.addStringProperty("id", id)
        feature.addStringProperty("title", name)
        // The caller passes the score, so it chooses which of the place's scores the pin shows;
        // compScoreVal is not used here.
        feature.addNumberProperty("score", score.value)
        return feature
    }

    /**
     * Looks the place up on Google Places; without a photo the callback falls back to a static
     * map. Any failure gives null.
     */
    suspend fun getPhotoUrl(): String? {
        return try {
            // The name is encoded as UTF-8 so spaces and accents survive in the query string, and
            // the place's coordinates go along as the search location.
            val query = URLEncoder.encode(name, "UTF-8")
            val url = "$baseUrl$placesPath/textsearch/json?query=$query&location=$latitude,$longitude&key=$placesKey"
            // GSPhotoUrlCallback gets the continuation, the URL parts, the key and this location,
            // and the coroutine stays suspended until it resumes.
            suspendCoroutine<String> { cont ->
                client.newCall(Request.Builder().url(url).build())
                    .enqueue(GSPhotoUrlCallback(cont, baseUrl, placesPath, photoPath, placesKey, this))
            }
        } catch (e: Throwable) {
            Log.e("GSLocation", "$e")
            null
        }
    }

    // Scored locations in a small box around this one; the callback keeps the closest few.
    suspend fun setNearbyLocations(): Boolean {
        // The box is 0.1 degree on each side of the place, in west, south, east, north order. At
        // longitude 2 and latitude 0 it reads [1.9,-0.1,2.1,0.1].
        val bbox = "[${longitude - 0.1},${latitude - 0.1},${longitude + 0.1},${latitude + 0.1}]"
        // GSNearbyLocationsCallback is handed the shared Gson and this location, and the Boolean
        // it resumes with is this method's result.
        return suspendCoroutine { cont ->
            client.newCall(Request.Builder().url(scoresUrl("bbox=$bbox")).build())
                .enqueue(GSNearbyLocationsCallback(gson, this, cont))
        }
    }

    // The travel insight is stored per country, keyed by the country code.
    suspend fun setTravelInsight(): Boolean {
        // Without a country code there is no document to read, so it returns false without any
        // request.
        val code = countryCode ?: return false
        // Both listeners hold the same continuation; a Firestore Task ends either in success or in
        // failure, so only one of them runs.
        return suspendCoroutine { cont ->
            Firebase.firestore.collection("travelInsights").document(code).get()
                .addOnSuccessListener(GSTravelInsightListener(cont, this))
                .addOnFailureListener(GSTravelInsightFailureListener(cont))
        }
    }

    /**
     * Counts the shared reports for this location per rating; ratings nobody gave are left out.
     * Failures leave sharedExperiences as it was.
     */
    suspend fun getExperienceReports() {
        try {
            // The id is URL-encoded, so an id with reserved characters still forms a single query
            // value.
            val url = "$selvonorUrl/report/?location_id=${URLEncoder.encode(id, "UTF-8")}&access_token=$token"
            // execute() blocks the calling thread until the whole body is read. A missing body or
            // a null parse leaves reports empty through orEmpty.
            val body = client.newCall(Request.Builder().url(url).build()).execute().body()?.string() ?: ""
            val reports = gson.fromJson(body, GetReportsResponse::class.java)?.reports.orEmpty()
            // There is one GSExperience per Rating in enum order, whose count is the number of
            // reports with that rating's stringValue as sentiment. Three matching one rating and
            // none for the others give a single entry with count 3.
            sharedExperiences = GSExperience.Rating.values()
                .map { rating -> GSExperience(rating, null, reports.count { it.sentiment == rating.stringValue }) }
                .filter { (it.count ?: 0) > 0 }
                .toTypedArray()
        } catch (e: Throwable) {
            Log.e("GSLocation", "$e")
        }
    }

    // MARK: API shapes (parsed by Gson)

    internal data class GetLocationsResponse(var features: List<APILocation>? = null)

    /**
     * geometry is nullable, so a feature without coordinates still parses, and instantiate then
     * places it at 0.0, 0.0.
     */
    internal data class APILocation(val geometry: APIGeometry?, val properties: APIProperties)

    internal data class APIGeometry(val coordinates: List<Double>?)

    /**
     * The field names mirror the JSON keys, hence country_code, since Gson matches keys to field
     * names.
     */
    internal data class APIProperties(
        val id: String,
        val name: String?,
        val district: String?,
        val city: String?,
        val province: String?,
        val country: String?,
        val country_code: String?,
        val distance: Double?,
        val scores: Array<GSScore.APIScore>
    )

    /**
     * getExperienceReports compares sentiment with each Rating's stringValue; feelings is parsed
     * but not read there.
     */
    internal data class GetReportsResponse(val reports: List<APIReport>?)

    internal data class APIReport(val sentiment: String?, val feelings: List<String>?)

    data class GetPlaceNameResponse(val features: List<PlaceFeature>?)

    /**
     * place_name and short_code likewise follow the geocoding response's own key names.
     */
    data class PlaceFeature(val place_name: String?, val context: List<PlaceContext>?)

    data class PlaceContext(val short_code: String?)

    /**
     * Google Places text-search results, of which only the photo references and their attributions
     * are read.
     */
    data class PlacesResponse(val results: List<PlaceResult>)

    data class PlaceResult(val photos: List<PlacePhoto>?)

    data class PlacePhoto(val photo_reference: String?, val html_attributions: List<String>?)

    companion object {
        const val selvonorUrl = "https://api.selvonor.com"
        internal val gson = Gson()
        private val client = OkHttpClient()
        /**
         * Both keys come from BuildConfig, so they are fixed when the app is built.
         */
        private const val token = BuildConfig.SELVONOR_TOKEN
        private const val baseUrl = "https://maps.googleapis.com/maps/api"
        private const val placesPath = "/place"
        private const val photoPath = "/photo"
        private const val placesKey = BuildConfig.GOOGLE_PLACES_TOKEN

        /**
         * Every score request appends mode=safety and the token after the caller's params. For
         * example, scoresUrl("ids=[a]") asks for /score/?ids=[a]&mode=safety followed by the
         * token.
         */
        private fun scoresUrl(params: String) = "$selvonorUrl/score/?$params&mode=safety&access_token=$token"

        /**
         * Builds an unmanaged instance from one API feature. A missing name becomes empty, and the
         * scores keep the API's order, so the first one supplies compScoreVal.
         */
        internal fun instantiate(data: APILocation): GSLocation {
            val props = data.properties
            val location = GSLocation()
            location.id = props.id
            location.name = props.name ?: ""
            location.district = props.district
            location.city = props.city
            location.province = props.province
            location.country = props.country
            location.countryCode = props.country_code
            // GeoJSON coordinates are [longitude, latitude].
            location.longitude = data.geometry?.coordinates?.getOrNull(0) ?: 0.0
            location.latitude = data.geometry?.coordinates?.getOrNull(1) ?: 0.0
            props.scores.forEach { location.scores.add(GSScore.instantiate(it)) }
            location.compScoreVal = location.scores.firstOrNull()?.value ?: 0
            return location
        }

        suspend fun getLocationsFromBounds(bounds: LatLngBounds): Array<GSLocation> {
            val sw = bounds.southWest
            val ne = bounds.northEast
            // The south-west and north-east corners give west, south, east, north. A view spanning
            // longitudes 2.2 to 2.5 and latitudes 48.8 to 48.9 asks for [2.2,48.8,2.5,48.9].
            val bbox = "[${sw.longitude},${sw.latitude},${ne.longitude},${ne.latitude}]"
            return suspendCoroutine { cont ->
                client.newCall(Request.Builder().url(scoresUrl("bbox=$bbox")).build())
                    .enqueue(GSLocationsFromBoundsCallback(cont))
            }
        }

        suspend fun getLocationsFromIds(ids: Array<String>): Array<GSLocation> {
            // Ids are joined with commas inside brackets, unquoted: ids a and b give ids=[a,b],
            // and an empty array gives ids=[].
            val idList = ids.joinToString(",", prefix = "[", postfix = "]")
            return suspendCoroutine { cont ->
                client.newCall(Request.Builder().url(scoresUrl("ids=$idList")).build())
                    .enqueue(GSLocationsFromIdsCallback(cont))
            }
        }

        // Reverse geocoding as GSContact does it; "" when Mapbox knows no name.
        suspend fun getPlaceName(latLng: LatLng): String {
            // The request runs with execute() inside the suspendCoroutine block, so it blocks the
            // caller's thread until the response arrives. Errors from the call or from parsing are
            // passed on as the coroutine's exception rather than being swallowed.
            return suspendCoroutine { cont ->
                try {
                    val url = "https://api.mapbox.com/geocoding/v5/mapbox.places/${latLng.longitude},${latLng.latitude}.json?access_token=${BuildConfig.MAPBOX_TOKEN}"
                    val response = client.newCall(Request.Builder().url(url).build()).execute()
                    val responseData = gson.fromJson(response.body()?.string() ?: "", GetPlaceNameResponse::class.java)
                    // With no features or no place_name, the result is an empty string instead of
                    // an error.
                    cont.resume(responseData?.features?.firstOrNull()?.place_name ?: "")
                } catch (err: Throwable) {
                    cont.resumeWithException(err)
                }
            }
        }
    }
}
