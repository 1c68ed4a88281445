package com.selvonor.jobs

import android.view.View
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.selvonor.AppTest
import com.selvonor.R
import org.junit.Test

class MapScoresJobTest : AppTest() {
    private fun map(): MapboxMap { var m: MapboxMap? = null; view<MapView>(R.id.mapView).getMapAsync { m = it }; waitUntil("map") { m != null }; return m!! }
    private fun pins(id: String = "PIN_SOURCE") = (map().style?.getSource(id) as GeoJsonSource?)?.featureCollection?.features().orEmpty()
        .map { it.getStringProperty("id") + "=" + it.getNumberProperty("score") }

    // Sign-up reads MainActivity's preferences, which only a started MainActivity sets (the file is "MainActivity").
    private fun basicUser() {
        com.selvonor.MainActivity.sharedPreferences = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0)
        signUp()
    }

    @Test
    fun explore() {
        setDeviceLocation(48.8566, 2.3522)
        basicUser()
        launch()
        waitForText("Your nearest safety score", 20000)
        settle(1000)
        println("MAP: " + texts())
        println("PINS: " + pins() + " SEL " + pins("SELECTED_PIN_SOURCE"))
        val copy = view<View>(R.id.dropdownCopyContainer); println("COPY visible " + copy.isShown)
        copy.performClick(); settle()
        println("AFTER COPY: " + texts() + " copy " + copy.isShown + " prefs " + activity.getPreferences(0).all)
        tap("Theft")
        settle(1000)
        println("AFTER THEFT: " + texts() + " prefs " + activity.getPreferences(0).all)
        println("PINS: " + pins() + " SEL " + pins("SELECTED_PIN_SOURCE"))
        val m = map()
        val p = m.projection.toScreenLocation(com.mapbox.mapboxsdk.geometry.LatLng(48.859, 2.362))
        val mv = view<MapView>(R.id.mapView)
        println("MAPVIEW " + mv.width + "x" + mv.height + " p=" + p)
        for (a in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            mv.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, a, p.x, p.y, 0))
        settle(500)
        println("AFTER TAP: " + texts() + " SEL " + pins("SELECTED_PIN_SOURCE"))
        setDeviceLocation(38.7223, -9.1393)
        view<View>(R.id.userLocationButton).performClick()
        settle(1000)
        waitUntil("lisbon pins") { pins().any { it.startsWith("lisbon") } }
        println("AFTER MOVE: " + texts() + " PINS " + pins() + " SEL " + pins("SELECTED_PIN_SOURCE"))
    }

    private fun search(text: String, pick: String) {
        typeInto(view(R.id.searchEditText), text)
        waitForText(pick)
        println("RESULTS($text): " + texts())
        tap(pick)
        settle(500)
    }

    @Test
    fun exploreSearch() {
        setDeviceLocation(48.8566, 2.3522)
        basicUser()
        launch()
        waitForText("Your nearest safety score", 20000)
        search("Lis", "Lisboa, Portugal")
        waitForText("Nearest scored result")
        println("AFTER PICK: " + texts() + " PINS " + pins() + " SEL " + pins("SELECTED_PIN_SOURCE"))
        search("Tok", "Tokyo, Tokyo, Japan")
        search("Shib", "Shibuya, Tokyo, Japan")
        waitUntil("shibuya") { pins("SELECTED_PIN_SOURCE").any { it.startsWith("tokyo-shibuya") } }
        search("Mont", "Montmartre, Paris")
        waitUntil("montmartre") { pins("SELECTED_PIN_SOURCE").any { it.startsWith("paris-montmartre") } }
        println("AFTER 4: " + texts() + " SEL " + pins("SELECTED_PIN_SOURCE"))
        println("HISTORY: " + com.selvonor.models.GSUser.currentUser!!.searchHistory.map { it.title })
    }

    @Test
    fun exploreLocation() {
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("travelInsights").document("FR").set(mapOf(
            "country_code" to "FR", "summary" to mapOf("score" to 3.4, "status" to "Exercise a high degree of caution"),
            "details" to (1..5).map { mapOf("source" to "Source $it", "source_link" to "https://advice.example/$it", "score" to it) }))
        setDeviceLocation(48.8566, 2.3522)
        basicUser()
        launch()
        waitForText("Your nearest safety score", 20000)
        view<View>(R.id.locationPreview).performClick()
        settle(2000)
        println("LOC: " + texts())
        val iv = view<android.widget.ImageView>(R.id.locationImageView)
        println("IMG: " + iv.drawable)
        tap("Save Location")
        settle(1500)
        println("SAVED: " + texts())
        println("LOGS: " + org.robolectric.shadows.ShadowLog.getLogs().filter { it.tag?.contains("Review", true) == true || it.msg?.contains("review", true) == true || it.msg?.contains("PlayCore", true) == true || it.tag?.contains("PlayCore") == true }.map { it.tag + ":" + it.msg })
        val t = com.google.android.play.core.review.ReviewManagerFactory.create(activity).requestReviewFlow()
        settle(1000)
        println("TASK: complete=" + t.isComplete + " ok=" + t.isSuccessful + " ex=" + t.exception)
        t.addOnCompleteListener { println("LISTENER RUNS"); it.result; println("NOT THROWN") }
        settle(500)
        println("AFTER LISTENER")
        view<View>(R.id.saveLocationButton).performClick()
        settle(1500)
        println("UNSAVED: " + texts())
        tap("See all")
        settle(1000)
        println("INSIGHTS: " + texts())
        tap("Source 5")
        settle(1000)
        println("WEB: " + texts() + " " + views().filterIsInstance<android.webkit.WebView>().map { it.url + " shown " + it.isShown })
        activity.onBackPressed(); settle(); activity.onBackPressed(); settle()
        println("BACK: " + texts())
        tap("Basic Freedoms")
        settle(1000)
        println("BREAKDOWN: " + texts())
        activity.onBackPressed(); settle()
        tap("Suggest scores")
        settle(1000)
        println("SHARE: " + texts())
    }
}
