package com.selvonor.jobs

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.selvonor.AppTest
import com.selvonor.MainActivity
import com.selvonor.R
import com.selvonor.components.GSEditTextView
import com.selvonor.models.GSExperience
import com.selvonor.models.GSUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import stubserver.ReplacementServer

class SafetyJobTest : AppTest() {
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> shown(id: Int): T = views().first { it.id == id && it.isShown } as T
    private fun tapId(id: Int) { waitUntil("view $id") { views().any { it.id == id && it.isShown } }; shown<View>(id).performClick(); settle() }
    private fun field(id: Int) = shown<GSEditTextView>(id).editText
    @Suppress("UNCHECKED_CAST")
    private fun userDoc() = Firebase.firestore.collection("users").document(GSUser.currentUser!!.id).get().result.data!!
    private fun storedContacts() = (userDoc()["contacts"] as List<Map<String, Any?>>).map { it["name"] }

    /** What the replacement server recorded under [name] ("checkIns" or "reports"). */
    @Suppress("UNCHECKED_CAST")
    private fun recorded(name: String) = ReplacementServer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as List<Map<String, Any?>>

    private fun openPlusMap() {
        setDeviceLocation(48.8566, 2.3522)
        // signUp() before launch() writes the user record, which reads MainActivity's preferences.
        MainActivity.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0)
        signUp(plus = true)
        launch()
        waitUntil("PLUS account") { GSUser.currentUser?.safeAccountType == GSUser.AccountType.PLUS }
        waitForText("Your nearest safety score", 20000)
    }

    private fun addContact(name: String, email: String, phone: String = "") {
        tap("Add")
        addContactForm(name, email, phone)
    }

    private fun addContactForm(name: String, email: String, phone: String = "") {
        typeInto(field(R.id.nameEditTextView), name)
        typeInto(field(R.id.emailEditTextView), email)
        typeInto(field(R.id.phoneEditTextView), phone)
        tap("Add to Contacts")
    }

    /** Presses [handle] and moves the finger [rows] rows down the list, as a drag does. */
    private fun drag(handle: View, rows: Double) {
        val list = shown<RecyclerView>(R.id.contactsRecyclerView)
        val r = Rect().also { handle.getDrawingRect(it); list.offsetDescendantRectToMyCoords(handle, it) }
        val rowHeight = (handle.parent as View).height
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0))
        for (i in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, r.exactCenterX(), r.exactCenterY() + (rowHeight * rows * i / 10).toFloat(), 0))
            settle(40)
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY() + (rowHeight * rows).toFloat(), 0))
        settle()
    }

    @Test
    fun contactsAreAddedListedReorderedAndDeleted() {
        openPlusMap()
        tapId(R.id.bottomNavSafetyId)
        tap("Check In")
        tap("Add a Contact")
        // An invalid e-mail keeps the form from being sent.
        typeInto(field(R.id.nameEditTextView), "Ana")
        typeInto(field(R.id.emailEditTextView), "ana@")
        assertFalse(shown<View>(R.id.submitButton).isEnabled)
        typeInto(field(R.id.emailEditTextView), "ana@mail.test")
        tap("Add to Contacts")
        waitForText("Send a Check-In")
        addContact("Ben", "ben@mail.test", "5551234567")
        waitForText("Ben")
        assertEquals(listOf("Ana", "Ben"), storedContacts())

        tap("Manage")
        waitForText("ben@mail.test")
        println("MANAGE " + texts())
        tap("Edit")
        println("EDIT " + texts())
        val anaHandle = views().filter { it.id == R.id.dragHandle && it.isShown }.first()
        drag(anaHandle, 1.6)
        tap("Done")
        waitUntil("new order stored") { storedContacts() == listOf("Ben", "Ana") }
        println("DONE " + texts())
        tap("Edit")
        views().filter { it.id == R.id.delete && it.isShown }.last().performClick()
        settle()
        waitUntil("contact deleted") { storedContacts() == listOf("Ben") }
        println("DEL " + texts())
        assertEquals(listOf("Ben"), GSUser.currentUser!!.contacts.map { it.name })
    }

    @Test
    fun checkInSendsTheStatusAndPlaceToTheChosenContact() {
        openPlusMap()
        tapId(R.id.bottomNavSafetyId)
        tap("Check In")
        tap("Add a Contact")
        addContactForm("Ana", "ana@mail.test")
        addContact("Ben", "ben@mail.test", "555 123 4567")
        // The user has walked on to Le Marais.
        setDeviceLocation(48.859, 2.362)
        val before = recorded("checkIns").size
        tap("Ben")
        tap("Not good")
        tap("Send a Check-In")
        waitForText("Check-in sent to 2 contacts.")
        val checkIn = recorded("checkIns").drop(before).single()
        println("CHECKIN " + checkIn)
        assertEquals(listOf("ben@mail.test"), checkIn["recipientEmails"])
        assertEquals(listOf("5551234567"), checkIn["recipientPhones"])
        assertTrue(checkIn["senderMessage"].toString(), checkIn["senderMessage"].toString().contains("Not good. ${GSUser.currentUser!!.email}'s Location: Le Marais, Paris, France \uD83C\uDDEB\uD83C\uDDF7."))
    }

    private fun parisReports() = recorded("reports").count { it["location_id"] == "paris" }

    /** Picks a rating and two feelings and submits, as the report screen asks. */
    private fun shareExperience() {
        tap(GSExperience.Rating.VERY_POSITIVE.emoji)
        tap("Feels safe at night")
        tap("Well lit")
        tap("Submit")
        waitForText("Your Experience has been submitted")
    }

    @Test
    fun guestSharesAnExperienceFromTheSafetyTray() {
        setDeviceLocation(48.8566, 2.3522)
        launch()
        tap("Get Started")
        tap("Skip and Start Exploring")
        waitForText("Your nearest safety score", 20000)
        tapId(R.id.bottomNavSafetyId)
        tap("Share an Experience")
        // The place name at the map centre.
        waitForText("Paris, France")
        val before = recorded("reports").size
        shareExperience()
        val sent = recorded("reports").drop(before).single()
        assertEquals("paris", sent["location_id"])
        assertEquals(listOf("Feels safe at night", "Well lit"), sent["feelings"])
        val stored = GSUser.currentUser!!.experienceReports.single()
        assertEquals(listOf("veryPositive", 48.8566, 2.3522), listOf(stored.rating, stored.latitude, stored.longitude))
        // The place's page counts it.
        tapId(R.id.bottomNavSearchId)
        tapId(R.id.locationPreview)
        waitForText("${parisReports()} experience")
        println("LOC " + texts())
    }

    @Test
    fun basicUserSharesAnExperienceFromALocationPage() {
        setDeviceLocation(48.8566, 2.3522)
        MainActivity.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0)
        signUp()
        launch()
        waitForText("Your nearest safety score", 20000)
        tapId(R.id.locationPreview)
        println("LOC1 " + texts())
        tap("Report Experience")
        println("LOC2 " + texts())
        shareExperience()
        println("LOC3 " + texts())
        waitForText("${parisReports()} experience")
        println("LOC4 " + texts())
        println("DOC " + userDoc()["experienceReports"])
    }

    @Test
    fun safeRefugesListNearestHotelsWithWalkingRoutes() {
        openPlusMap()
        tapId(R.id.bottomNavSafetyId)
        tap("Find Safe Refuge")
        settle(3000)
        println("REF " + texts())
        var map: MapboxMap? = null
        shown<MapView>(R.id.mapView).getMapAsync { map = it }
        val pins = (map!!.style!!.getSource("REFUGE_PIN_SOURCE") as GeoJsonSource).featureCollection
        val lines = (map!!.style!!.getSource("LINE_SOURCE") as GeoJsonSource).featureCollection
        println("PINS " + pins.toJson())
        println("LINES " + lines.toJson())
        println("LAYERS " + map!!.style!!.getLayer("REFUGE_PIN_LAYER_ID") + map!!.style!!.getLayer("LINE_LAYER_ID"))
        views().first { it.id == R.id.phoneButton && it.isShown }.performClick()
        settle()
        println("INTENT " + shadowOf(activity).nextStartedActivity)
        views().first { it.id == R.id.directionsButton && it.isShown }.performClick()
        settle()
        println("INTENT " + shadowOf(activity).nextStartedActivity)
    }
}
