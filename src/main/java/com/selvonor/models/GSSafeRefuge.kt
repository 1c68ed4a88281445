/*
 * Fetches up to three nearby safe refuges for a map area and walking routes to them from the user,
 * then formats their distances. getSafeRefugesWithRoutes runs the flow. getSafeRefuges reads
 * features in the bounding box and keeps those that instantiate accepts. getRoutes then requests
 * one walking route per refuge and writes the distance, duration and geometry into each object in
 * place. Both network steps wrap OkHttp callbacks in suspendCoroutine, so they must run in a
 * coroutine and report failures as thrown Throwables.
 */
package com.selvonor.models

import android.util.Log
import com.google.gson.Gson
import com.mapbox.geojson.Point
import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * name and the three route fields are mutable because getRoutes and getSafeRefugesWithRoutes fill
 * or rewrite them after construction; travelDistance holds meters.
 */
data class GSSafeRefuge constructor (
    val id: String,
    var name: String,
    val address: String,
    val phone: String?,
    val coordinate: LatLng,
    var encodedPolyline: String? = null,
    var travelTime: Double? = null,
    var travelDistance: Double? = null
    ) {

    companion object {
        private const val TAG = "GSSafeRefuge"

        /**
         * One OkHttpClient is shared by every request, so connections and threads are pooled.
         */
        private val client = OkHttpClient()
        internal val gson = Gson()

        /**
         * Returns null unless all four properties are present and there are exactly two
         * coordinates. GeoJSON stores them as [longitude, latitude], so they are swapped, e.g.
         * [-73.98, 40.75] becomes LatLng(40.75, -73.98). WikiChain becomes the id.
         */
        internal fun instantiate(data: SafeRefugeFeature?): GSSafeRefuge? {
            if (data != null &&
                    data.properties != null &&
                    data.geometry != null &&
                    data.properties.Address != null &&
                    data.properties.Name != null &&
                    data.properties.Phone != null &&
                    data.properties.WikiChain != null &&
                    data.geometry.coordinates != null &&
                    data.geometry.coordinates.size == 2) {
                val coordinates = data.geometry.coordinates
                return GSSafeRefuge(data.properties.WikiChain, data.properties.Name, data.properties.Address, data.properties.Phone,
                        LatLng(coordinates[1], coordinates[0]))
            } else return null
        }

        suspend fun getSafeRefugesWithRoutes(bounds: LatLngBounds, userCoord: LatLng): Array<GSSafeRefuge> {
            val safeRefuges = this.getSafeRefuges(bounds)
            this.getRoutes(safeRefuges, userCoord)
            // Kotlin orders null before any value, so refuges whose route lookup returned nothing
            // come first.
            safeRefuges.sortBy { it.travelDistance }
            for (i in safeRefuges.indices) {
                // Prefixes "1. ", "2. " and so on by sorted position, changing name on the objects
                // themselves.
                safeRefuges[i].name = "${i+1}. ${safeRefuges[i].name}"
            }
            return safeRefuges
        }

        suspend fun getSafeRefuges(bounds: LatLngBounds): Array<GSSafeRefuge> = suspendCoroutine { continuation ->
            val southWest = bounds.southWest
            val northEast = bounds.northEast
            // The box is west,south,east,north, with longitude before latitude.
            val bbox = "${southWest.longitude},${southWest.latitude},${northEast.longitude},${northEast.latitude}"
            val baseUrl = "${GSLocation.selvonorUrl}/hotel/?bbox=${bbox}&access_token=YOUR_SELVONOR_ACCESS_TOKEN"
            val request = Request.Builder().url(baseUrl).build()
            client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(Throwable("Problem getting safe refuges."))
                }

                override fun onResponse(call: Call, response: Response) {

                    // A missing body becomes "", which Gson parses to null, giving an empty array
                    // rather than an error. Non-success status codes are parsed the same way.
                    val json = response.body()?.string() ?: ""
                    Log.d(TAG, json)
                    try {
                        val locs = gson.fromJson(json, SafeRefugeResponse::class.java)
                        // Invalid features are dropped before take(3), so up to three valid
                        // refuges are kept in response order.
                        val safeRefuges = locs?.features
                            ?.mapNotNull { instantiate(it) }
                            ?.take(3)
                            ?.toTypedArray() ?: arrayOf()
                        continuation.resume(safeRefuges)
                    } catch (ex: Throwable) {
                        Log.e("GSLocation", ex.toString())
                        continuation.resumeWithException(Throwable("Problem getting locations."))
                    }
                }
            })
        }

        suspend fun getRoutes(safeRefuges: Array<GSSafeRefuge>, userCoord: LatLng) = suspendCoroutine<Unit> { continuation ->
            // Resumes once every route request has answered, or at the first failure; the
            // callbacks run on several network threads.
            val completedCalls = AtomicInteger(0)
            // failed lets only the first failure resume the continuation. A failed call never
            // increments completedCalls, so the count cannot later reach the size and resume
            // again.
            val failed = AtomicBoolean(false)
            // With no refuges no callback would ever fire, so this resumes at once and the loop
            // does nothing.
            if (safeRefuges.isEmpty()) {
                continuation.resume(Unit)
            }
            for(sr in safeRefuges) {
                val oLonLat = "${userCoord.longitude},${userCoord.latitude}"
                val dLonLat = "${sr.coordinate.longitude},${sr.coordinate.latitude}"
                // The path lists origin then destination, each as longitude,latitude.
                val lonLat = "${oLonLat};${dLonLat}"
                val url = "https://api.mapbox.com/directions/v5/mapbox/walking/$lonLat.json"
                Log.d(TAG, url)
                val request = Request.Builder().url("$url?access_token=YOUR_MAPBOX_ACCESS_TOKEN").build()
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        if (!failed.getAndSet(true)) continuation.resumeWithException(Throwable("Problem getting safe refuges."))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val json = response.body()?.string() ?: ""
                        try {
                            val routes = gson.fromJson(json, RouteResponse::class.java)
                            // A reply without routes still counts as completed and leaves the
                            // refuge's route fields null.
                            if (routes?.routes != null && routes.routes.isNotEmpty()) {
                                val route = routes.routes[0]
                                sr.travelDistance = route.distance
                                sr.travelTime = route.duration
                                sr.encodedPolyline = route.geometry
                            }
                            // incrementAndGet is atomic, so exactly one callback sees the count
                            // equal the array size, e.g. the third of three.
                            if (completedCalls.incrementAndGet() == safeRefuges.size) {
                                continuation.resume(Unit)
                            }
                        } catch (ex: Throwable) {
                            if (!failed.getAndSet(true)) continuation.resumeWithException(Throwable("Problem getting locations."))
                        }
                    }
                })
            }
        }

        private fun round(value: Double, n: Int): Double {
            val factor = 10.0.pow(n)
            return (value * factor).toInt() / factor
        }
    }

    val polylinePoints: List<Point>
        get() {
            // Without a route there is nothing to draw; otherwise the geometry is decoded at
            // precision 5.
            val polyline = encodedPolyline ?: return emptyList()
            return PolylineUtils.decode(polyline, 5)
        }

    fun isMoreThanXMiles(miles: Int): Boolean {
        // Multiplying by 0.000621371 converts meters to miles, e.g. 2000 m is about 1.24 miles, so
        // isMoreThanXMiles(1) is true. An unknown distance counts as beyond any limit.
        return travelDistance == null || travelDistance!! * 0.000621371 > miles
    }

    data class SafeRefugeResponse(val features: List<SafeRefugeFeature>?)
    data class SafeRefugeFeature(
        val properties: SafeRefugeProperties?,
        val geometry: SafeRefugeGeometry?)
    data class SafeRefugeGeometry(val coordinates: List<Double>?)
    data class SafeRefugeProperties(
        val WikiChain: String?,
        val Name: String?,
        val Phone: String?,
        val Address: String?
    )

    /**
     * Gson can leave routes null despite its non-null type, which is why the response is
     * null-checked before use.
     */
    data class RouteResponse(val routes: List<Route>)
    data class Route(
        val duration: Double?,
        val distance: Double?,
        val geometry: String?
    )

    val distanceMiles: String get() {
        if (travelDistance != null) {
            // Rounds to two decimals, e.g. 3000 m gives 1.864, then 186.4 becomes 186, then 1.86.
            val dist = Math.round(travelDistance!! * 0.000621371 * 100) / 100.0
            var text = "$dist mile"
            // Only exactly 1.0 stays singular: 1609.34 m gives "1.0 mile", and 3000 m gives "1.86
            // miles".
            if (dist != 1.0) text = "${text}s"
            return text
        }
        /**
         * With no route distance the text is empty.
         */
        return ""
    }
}
