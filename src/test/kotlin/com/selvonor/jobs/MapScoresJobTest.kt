/*
 * Robolectric tests that drive the map screen from a signed-in start at a set device location:
 * pins and selection, the place preview, the category choice, search, the location page, score
 * suggestions and the review request. Each test seeds its data first, through Firestore documents
 * or posted reports, and then calls startSignedIn, which sets the location, signs up and launches
 * in that order. The helpers poll rather than block. map() waits on Mapbox's async callback, and
 * pins() turns a GeoJSON source into "id=score" strings, so a whole map state compares as one
 * list.
 */
package com.selvonor.jobs

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.firestore.FirebaseFirestore
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.selvonor.AppTest
import com.selvonor.R
import com.selvonor.components.GSLocationPreview
import com.selvonor.components.GSScoreCategoryEdit
import com.selvonor.models.GSLocation
import com.selvonor.models.GSUser
import com.selvonor.views.LocationFragment
import com.selvonor.views.ScoreBreakdownPagerAdapter
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.io.File

class MapScoresJobTest : AppTest() {
    /**
     * getMapAsync hands the map over in a callback, so the local is filled later. waitUntil polls
     * until it is set, and only then is it returned.
     */
    private fun map(): MapboxMap {
        var map: MapboxMap? = null
        view<MapView>(R.id.mapView).getMapAsync { map = it }
        waitUntil("map") { map != null }
        return map!!
    }

    /** "id=score" of each pin in the map source (the selected pin's with [source] SELECTED_PIN_SOURCE). */
    private fun pins(source: String = "PIN_SOURCE") = (map().style?.getSource(source) as GeoJsonSource?)?.featureCollection
        ?.features().orEmpty().map { "${it.getStringProperty("id")}=${it.getNumberProperty("score")}" }

    /**
     * Both the id and isShown must match, so a view that exists but is hidden, or sits under a
     * hidden parent, is left out. An empty list therefore means no visible view has that id.
     */
    private fun allShown(id: Int): List<View> = views().filter { it.id == id && it.isShown }

    /**
     * The device location is set before launch because the first screen waits for the nearest
     * safety score. That first load is given up to 20000 ms.
     */
    private fun startSignedIn(lat: Double, lng: Double) {
        setDeviceLocation(lat, lng)
        signUp()
        launch()
        waitForText("Your nearest safety score", 20000)
    }

    /**
     * The name is awaited in the preview before the tap, so the tap opens that place and not one
     * shown earlier. The page is then known to be open from its question text.
     */
    private fun openPreviewedPlace(name: String) {
        waitUntil("$name in the preview") { texts().contains(name) }
        tapId(R.id.locationPreview)
        waitForText("Have you been to $name?")
    }

    /**
     * Reflection reads the private documents map of the Firestore instance, whose keys are paths.
     * Only the values under "collection/" are kept, so the result holds just that collection's
     * document bodies.
     */
    @Suppress("UNCHECKED_CAST")
    private fun documents(collection: String) = (FirebaseFirestore::class.java.getDeclaredField("documents")
        .apply { isAccessible = true }.get(FirebaseFirestore.getInstance()) as Map<String, Map<String, Any?>>)
        .filterKeys { it.startsWith("$collection/") }.values

    /**
     * The document id is the country code. details gets one entry per source, numbered 1..sources,
     * each with a score equal to its number. For example, sources = 5 gives "Source 1" through
     * "Source 5".
     */
    private fun setTravelInsight(country: String, score: Double, sources: Int) = FirebaseFirestore.getInstance()
        .collection("travelInsights").document(country).set(mapOf("country_code" to country,
            "summary" to mapOf("score" to score, "status" to "Reconsider travel"),
            "details" to (1..sources).map { mapOf("source" to "Source $it", "source_link" to "https://advice.example/$it", "score" to it) }))

    @Test
    fun mapShowsTheVisibleAreasPinsAndTheNearestOneFollowsTheCameraAndTapsAPin() {
        startSignedIn(48.8566, 2.3522)
        waitUntil("Paris in the preview") { texts().contains("Paris") }
        // PIN_SOURCE holds every pin in view, while SELECTED_PIN_SOURCE holds only the nearest
        // one, Paris here.
        assertEquals(listOf("paris=68", "paris-le-marais=72", "paris-latin-quarter=70"), pins())
        assertEquals(listOf("paris=68"), pins("SELECTED_PIN_SOURCE"))

        // A tap on the map near Le Marais's pin.
        val mapView = view<MapView>(R.id.mapView)
        // The tap's coordinates come from the map projection, so they land on Le Marais's pin for
        // whatever camera the map has now. DOWN followed by UP at the same point makes a single
        // tap.
        val point = map().projection.toScreenLocation(LatLng(48.8595, 2.3625))
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.x, point.y, 0))
        }
        waitForText("Selected score")
        assertTrue(texts().contains("Le Marais"))
        assertEquals(listOf("paris-le-marais=72"), pins("SELECTED_PIN_SOURCE"))

        // The device is now in Lisbon: the location button moves the camera there.
        setDeviceLocation(38.7223, -9.1393)
        // The location button reads the device location that has just been changed, so the first
        // pin becomes Lisbon.
        tapId(R.id.userLocationButton)
        waitUntil("Lisbon's pins") { pins().firstOrNull() == "lisbon=72" }
        waitForText("Your nearest safety score")
        waitUntil("Lisbon in the preview") { texts().contains("Lisbon") }
    }

    @Test
    fun previewKeepsTheShownPlacesPhotoWhenAnEarlierPlacesLookupEndsLate() {
        startSignedIn(48.8566, 2.3522)
        val preview = view<GSLocationPreview>(R.id.locationPreview)
        val image = preview.findViewById<ImageView>(R.id.imagePreview)
        // The test waits for Paris's own photo first, so the drawable checked at the end cannot be
        // the empty starting state.
        waitUntil("Paris's photo") { image.drawable != null }
        // The lookups run off the main thread through onBackground and return the two locations in
        // the order of their ids.
        val (marais, latin) = onBackground { GSLocation.getLocationsFromIds(arrayOf("paris-le-marais", "paris-latin-quarter")) }
        // The Latin Quarter's photo is known already (a picture of its own here, to tell the two apart).
        val photo = File(activity.cacheDir, "latin.png")
        // An 8×8 bitmap is used because its width is what identifies the Latin Quarter's photo at
        // the end.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        latin.photoUrl = Uri.fromFile(photo).toString()
        // Le Marais's photo is still being looked up when the Latin Quarter takes its place.
        preview.locationSubject.onNext(marais)
        // The two places are pushed back to back, so Le Marais's photo lookup is still pending
        // when the Latin Quarter replaces it.
        preview.locationSubject.onNext(latin)
        // marais.photoUrl becoming non-null shows that the late lookup has finished. The settle
        // then gives any late image load time to land before the width check.
        waitUntil("Le Marais's lookup") { marais.photoUrl != null }
        settle(1000)
        assertTrue(texts().contains("Latin Quarter"))
        assertEquals(8, (image.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun categoryChoiceRescoresIsRememberedAndTheTooltipShowsOnce() {
        startSignedIn(48.8566, 2.3522)
        // First use: the tooltip highlights a copy of the dropdown; tapping it dismisses it and opens the list.
        tapId(R.id.dropdownCopyContainer)
        assertTrue(allShown(R.id.dropdownCopyContainer).isEmpty())
        tap("Theft")
        // The theft scores replace the default ones on every pin, for example Paris goes from 68
        // to 45. The selected pin and the preview follow the same change.
        waitUntil("theft pins") { pins() == listOf("paris=45", "paris-le-marais=48", "paris-latin-quarter=50") }
        assertEquals(listOf("paris=45"), pins("SELECTED_PIN_SOURCE"))
        waitUntil("preview re-scored") { texts().contains("45") }

        // The activity is fully destroyed and launched again. This shows that the Theft choice is
        // restored and the tooltip copy is not shown a second time.
        controller.pause().stop().destroy()
        launch()
        waitUntil("Paris by theft again", 20000) { texts().containsAll(listOf("Paris", "45")) && pins().firstOrNull() == "paris=45" }
        settle()
        assertTrue(texts().contains("Theft"))
        assertFalse(texts().contains("Physical Safety"))
        assertTrue(allShown(R.id.dropdownCopyContainer).isEmpty())
    }

    @Test
    fun mapComesBackWhenTheDeviceTurns() {
        startSignedIn(48.8566, 2.3522)
        // recreate rebuilds the activity the way a rotation does. The map and the bottom
        // navigation must both still respond afterwards.
        controller.recreate()
        waitUntil("Paris again", 20000) { onScreen("Your nearest safety score") && texts().contains("Paris") }
        tapId(R.id.bottomNavSafetyId)
        waitForText("Share an Experience")
    }

    @Test
    fun searchPicksAResultKeepsTheThreeNewestAndSuggestsSavedPlaces() {
        startSignedIn(48.8566, 2.3522)
        openPreviewedPlace("Paris")
        tap("Save Location")
        activity.onBackPressed()
        settle()
        // "No results found" must be absent right after two letters and must appear after three.
        typeInto(view(R.id.searchEditText), "Xy")
        assertFalse(onScreen("No results found"))
        typeInto(view(R.id.searchEditText), "Xyz")
        waitForText("No results found")

        // The picks are Tokyo, Lisbon, Shibuya, Montmartre and then Lisbon again. Newest first
        // without repeats, that gives Lisbon, Montmartre, Shibuya, Tokyo, and keeping three drops
        // Tokyo.
        for ((text, pick) in listOf("Tok" to "Tokyo, Japan", "lis" to "Lisboa, Portugal", "Shib" to "Shibuya, Tokyo", "Mont" to "Montmartre, Paris", "Lisb" to "Lisboa, Portugal")) {
            typeInto(view(R.id.searchEditText), text)
            tap(pick)
        }
        // The repeated pick of Lisbon (an area: its bounds) selects the city itself.
        waitForText("Nearest scored result")
        waitUntil("Lisbon selected") { pins("SELECTED_PIN_SOURCE") == listOf("lisbon=72") }
        assertEquals(listOf("Lisbon", "Montmartre", "Shibuya"), GSUser.currentUser!!.searchHistory.map { it.title })
        val suggestions = { views(view<RecyclerView>(R.id.suggestionsRecyclerView)).filter { it.id == R.id.titleTextView }.map { (it as TextView).text.toString() } }
        // Suggestions list the search history first and then the saved Paris from earlier in this
        // test.
        waitUntil("history then saved place") { suggestions() == listOf("Lisbon", "Montmartre", "Shibuya", "Paris") }

        // Montmartre (a point) selects that district.
        typeInto(view(R.id.searchEditText), "Montm")
        tap("Montmartre, Paris")
        waitUntil("Montmartre selected") { pins("SELECTED_PIN_SOURCE") == listOf("paris-montmartre=64") }

        // Typing a new search after a pick leaves the map where the user moved it.
        setDeviceLocation(38.7223, -9.1393)
        tapId(R.id.userLocationButton)
        waitUntil("Lisbon's pins") { pins().firstOrNull() == "lisbon=72" }
        // A new search typed after a pick must not move the camera. After 2000 ms the first pin is
        // still Lisbon.
        typeInto(view(R.id.searchEditText), "Tok")
        settle(2000)
        assertEquals("lisbon=72", pins().firstOrNull())
    }

    @Test
    fun locationPageShowsScoresPhotoNearbyAreasExperiencesSaveAndRing() {
        setTravelInsight("PT", 2.0, 2) // below 3: no insight shown
        val json = MediaType.parse("application/json")
        // Three reports, two positive and one negative, are posted at Lisbon's coordinates before
        // sign-in, so the page counts "3 experiences shared".
        for (sentiment in listOf("positive", "positive", "negative")) {
            val report = """{"type":"Feature","geometry":{"type":"Point","coordinates":[-9.1393,38.7223]},"properties":{"sentiment":"$sentiment","feelings":[]}}"""
            // execute() runs the call synchronously, so each report is posted before the next one.
            // close() releases the response.
            OkHttpClient().newCall(Request.Builder().url("https://api.selvonor.com/report/").post(RequestBody.create(json, report)).build()).execute().close()
        }
        startSignedIn(38.7223, -9.1393)
        openPreviewedPlace("Lisbon")
        // The ring starts on the chosen category and moves on to the next every 3 s.
        val ringLabel = { allShown(R.id.labelTextView).map { (it as TextView).text.toString() } }
        // The ring starts on the default category, shown with the label "Physical".
        assertEquals(listOf("Physical"), ringLabel())
        for (category in listOf("Nighttime Safety", "Physical Safety", "Theft", "Basic Freedoms", "Health & Medical", "LGBTQ+ Safety", "Women's Safety")) {
            assertTrue(category, onScreen(category))
        }
        waitForText("Photo Credit: Rita Sousa")
        waitUntil("photo") { view<ImageView>(R.id.locationImageView).drawable != null }
        waitForText("3 experiences shared")
        assertTrue(texts().containsAll(listOf("Baixa", "Alfama", "Old Docks")))
        assertTrue(allShown(R.id.travelInsightsSection).isEmpty())
        // After about 3 s the ring label changes to Theft.
        waitUntil("ring moves on") { ringLabel() == listOf("Theft") }

        // The page's view is made again on the same fragment (as a stack that detaches does): the ring and taps carry on.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LocationFragment>().single()
        // commitNow applies the transaction at once, so the detach has finished before the attach.
        // single() requires that exactly one LocationFragment exists.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        waitUntil("ring moves on again") { ringLabel() == listOf("Theft") }

        // A nearby area opens its own page; without a Places photo it shows the static map and no credit.
        tap("Old Docks")
        waitForText("Have you been to Old Docks?")
        // Old Docks has no Places photo, so the image that appears is the static map.
        waitUntil("static map") { allShown(R.id.locationImageView).any { (it as ImageView).drawable != null } }
        assertFalse(onScreen("Photo Credit"))
        // The toolbar's back arrow goes back to Lisbon.
        tapToolbarIcon()
        waitForText("Have you been to Lisbon?")
    }

    @Test
    fun scoreRowOpensTheBreakdownAtThatCategory() {
        startSignedIn(48.8566, 2.3522)
        openPreviewedPlace("Paris")
        tap("Basic Freedoms")
        waitForText("Basic Freedoms in Paris: low risk.")
        val pager = view<ViewPager>(R.id.viewPager)
        // The pager's current item is looked up in the adapter's scores list. This checks that the
        // breakdown opened at the category whose row was tapped.
        assertEquals("Basic Freedoms", (pager.adapter as ScoreBreakdownPagerAdapter).scores[pager.currentItem].category?.label)
    }

    @Test
    fun travelInsightShowsOnThePageAndItsSourcesOpenTheWebView() {
        // The score is 3.5, at least 3, so the insight is shown. Its five sources appear as three
        // listed plus "+ 2 more" (5 − 3 = 2).
        setTravelInsight("FR", 3.5, 5)
        startSignedIn(48.8566, 2.3522)
        openPreviewedPlace("Paris")
        waitForText("+ 2 more")
        assertTrue(texts().containsAll(listOf("Source 1", "Source 2", "Source 3")))
        assertFalse(onScreen("Source 4"))
        tap("See all")
        waitForText("Source 5")
        tap("Source 5")
        // Tapping a source opens a shown WebView loaded with that source's link.
        waitUntil("web view") { views().any { it is WebView && it.isShown && it.url == "https://advice.example/5" } }
    }

    @Test
    fun shareScoresSubmitsTheSuggestedScores() {
        startSignedIn(48.8566, 2.3522)
        openPreviewedPlace("Paris")
        tap("Suggest scores for this place")
        waitForText("What GeoSafeScores™ do you think Paris should have?")
        // The rows are keyed by category id, so each button below changes one known category.
        val rows = views().filterIsInstance<GSScoreCategoryEdit>().associateBy { it.score.category!!.id }
        rows.getValue("theft").plusButton.performClick()
        rows.getValue("theft").plusButton.performClick()
        rows.getValue("nighttime").minusButton.performClick()
        rows.getValue("physicalHarm").plusButton.performClick()
        // physicalHarm goes up one and back down one, ending at its own score, so it must be left
        // out of the submission.
        rows.getValue("physicalHarm").minusButton.performClick() // back to its own score: not suggested
        settle()
        // Theft's shown score is 45 plus two taps, which gives 47.
        assertTrue(views(rows.getValue("theft")).any { it is TextView && it.text == "47" })
        tap("Submit")
        waitForText("Your scores have been submitted. Thank you!")
        val doc = documents("suggestedScores").single { it["userId"] == GSUser.currentUser!!.id }
        assertEquals("paris", doc["locationId"])
        // Only the two changed categories are stored. The numbers come back as Long, which is why
        // 47L and 61L are compared.
        assertEquals(listOf(mapOf("categoryId" to "theft", "score" to 47L), mapOf("categoryId" to "nighttime", "score" to 61L)), doc["suggestedScores"])
    }

    @Test
    fun firstSaveAsksForAReviewAndTheAppCarriesOnWithoutPlayStore() {
        startSignedIn(48.8566, 2.3522)
        openPreviewedPlace("Paris")
        tap("Save Location")
        // The review request and the missing Play Store are detected only from the PlayCore log
        // lines.
        waitUntil("review request") { ShadowLog.getLogs().any { it.tag == "PlayCore" && it.msg.contains("requestInAppReview") } }
        waitUntil("no Play Store") { ShadowLog.getLogs().any { it.tag == "PlayCore" && it.msg.contains("Play Store app is either not installed") } }
        settle(500)
        activity.onBackPressed()
        settle()
        // Reopening Paris after going back shows that the app still works once the review flow has
        // failed.
        openPreviewedPlace("Paris")
    }
}
