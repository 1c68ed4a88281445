/*
 * Drives the Safety tray end to end on a Paris map: contacts, check-ins, experience reports, safe
 * refuges, the paywall and sign-up gates, and the trip wire. Each test starts with openMap, which
 * fixes the device location, signs up or continues as a guest, and waits for the safety score. It
 * then opens a tray entry with openSafetyTab. Results are checked on screen, in the user's
 * Firestore document and GSUser.currentUser, and in the lists ReplacementServer keeps, which
 * recorded reads by reflection. Geofence transitions are fed in by hand through transition, so the
 * fence set changes only after a transition is sent.
 */
package com.selvonor.jobs

import android.Manifest
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.app.JobIntentService
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.selvonor.AppTest
import com.selvonor.R
import com.selvonor.SelvoNorApplication
import com.selvonor.components.GSEditTextView
import com.selvonor.models.GSExperience
import com.selvonor.models.GSTripwireService.Companion.USER_LOCATION_GEOFENCE_ID
import com.selvonor.models.GSUser
import com.selvonor.models.GeofenceTransitionsJobIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.ReplacementServer

/** Contacts, check-in, experience reports, safe refuges, trip wire, from the map's Safety tray. */
class SafetyJobTest : AppTest() {
    /**
     * The cast lets tests reach tripwireService; if the running Application is another class, the
     * cast throws.
     */
    private val app get() = RuntimeEnvironment.getApplication() as SelvoNorApplication

    /**
     * Gives the EditText inside the shown GSEditTextView with this id, which is what typeInto
     * writes to.
     */
    private fun field(id: Int) = shown<GSEditTextView>(id).editText

    /**
     * Maps the document's contacts array to names in stored order, so an equality check also
     * checks the order. It throws when there is no current user or the document has no data.
     */
    @Suppress("UNCHECKED_CAST")
    private fun storedContacts() = (Firebase.firestore.collection("users").document(GSUser.currentUser!!.id).get().result
        .data!!["contacts"] as List<Map<String, Any?>>).map { it["name"] }

    /** What the replacement server recorded under [name] ("checkIns" or "reports"). */
    @Suppress("UNCHECKED_CAST")
    private fun recorded(name: String) =
        ReplacementServer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as List<Map<String, Any?>>

    /** Opens the map in Paris as a new PLUS or basic user, or (plus null) as a guest who skips sign-up. */
    private fun openMap(plus: Boolean?) {
        // The location is set before sign-up and launch, so the first map already shows Paris. The
        // later "paris" report checks and the saved coordinates depend on this.
        setDeviceLocation(48.8566, 2.3522)
        if (plus != null) {
            signUp(plus)
        }
        launch()
        if (plus == null) {
            tap("Get Started")
            tap("Skip and Start Exploring")
        }
        // Only PLUS sign-ups wait for the synced tier; the paywall test shows that basic users get
        // the paywall instead of the paid actions.
        if (plus == true) waitUntil("PLUS account") { GSUser.currentUser?.safeAccountType == GSUser.AccountType.PLUS }
        // The score text, waited for with a 20000 limit, marks the map as ready for taps.
        waitForText("Your nearest safety score", 20000)
    }

    private fun openSafetyTab(tab: String) {
        tapId(R.id.bottomNavSafetyId)
        tap(tab)
    }

    /**
     * Fills and submits the add-contact form. The phone defaults to empty, which is the case for
     * the first contact in each test.
     */
    private fun fillContactForm(name: String, email: String, phone: String = "") {
        typeInto(field(R.id.nameEditTextView), name)
        typeInto(field(R.id.emailEditTextView), email)
        typeInto(field(R.id.phoneEditTextView), phone)
        tap("Add to Contacts")
    }

    /** Presses [handle] and moves the finger [rows] rows down the list, as a drag does. */
    private fun drag(handle: View, rows: Double) {
        val list = shown<RecyclerView>(R.id.contactsRecyclerView)
        // Maps the handle's bounds into the list's coordinates, because the list receives the
        // touch events and reads positions relative to itself.
        val at = Rect().also { handle.getDrawingRect(it); list.offsetDescendantRectToMyCoords(handle, it) }
        val x = at.exactCenterX()
        // The distance is the row height times rows. With a 100-pixel row and 1.6 rows, the finger
        // ends 160 pixels lower, moving 16 pixels at each of the ten steps.
        val distance = (handle.parent as View).height * rows
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at.exactCenterY(), 0))
        // Each move is followed by a settle, so the list sees a gradual drag and can swap rows as
        // the finger passes them.
        for (i in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, at.exactCenterY() + (distance * i / 10).toFloat(), 0))
            settle(40)
        }
        // The up event lands at the full distance, where the last move ended, so the drop happens
        // at that position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, at.exactCenterY() + distance.toFloat(), 0))
        settle()
    }

    @Test
    fun contactsAreAddedListedReorderedAndDeleted() {
        openMap(plus = true)
        openSafetyTab("Check In")
        tap("Add a Contact")
        // The form is refused while the e-mail is not valid.
        typeInto(field(R.id.nameEditTextView), "Ana")
        typeInto(field(R.id.emailEditTextView), "ana@")
        assertFalse(shown<View>(R.id.submitButton).isEnabled)
        fillContactForm("Ana", "ana@mail.test")
        // The first contact is added from the empty screen's button. After that the check-in form
        // is shown, and further contacts are added with "Add".
        waitForText("Send a Check-In")
        tap("Add")
        fillContactForm("Ben", "ben@mail.test", "5551234567")
        waitForText("Ben")
        // Contacts are stored in the order they were added.
        assertEquals(listOf("Ana", "Ben"), storedContacts())

        tap("Manage")
        waitForText("(555) 123-4567")
        tap("Edit")
        // Moving the first shown handle 1.6 rows down carries Ana past Ben; the new order is
        // written when Done is tapped.
        drag(views().first { it.id == R.id.dragHandle && it.isShown }, 1.6)
        tap("Done")
        waitUntil("new order stored") { storedContacts() == listOf("Ben", "Ana") }
        assertTrue(texts().indexOf("Ben") < texts().indexOf("Ana"))
        tap("Edit")
        // The last shown delete button belongs to Ana, who is now second.
        views().last { it.id == R.id.delete && it.isShown }.performClick()
        waitUntil("Ana deleted") { storedContacts() == listOf("Ben") && !onScreen("Ana") }
        // The in-memory user has to agree with the stored document after the delete.
        assertEquals(listOf("Ben"), GSUser.currentUser!!.contacts.map { it.name })
        // The toolbar's back arrow returns to the check-in screen.
        tapToolbarIcon("Contacts")
        waitForText("Send a Check-In")
    }

    @Test
    fun checkInSendsTheStatusAndPlaceToTheChosenContacts() {
        openMap(plus = true)
        openSafetyTab("Check In")
        tap("Add a Contact")
        fillContactForm("Ana", "ana@mail.test")
        tap("Add")
        fillContactForm("Ben", "ben@mail.test", "555 123 4567")
        // The user has walked on to Le Marais.
        setDeviceLocation(48.859, 2.362)
        val before = recorded("checkIns").size
        // Tapping Ben picks him as a recipient, so the check-in's e-mail and phone lists hold only
        // his.
        tap("Ben")
        tap("Not good")
        tap("Send a Check-In")
        waitForText("Check-in sent to 2 contacts.")
        // Because the size was taken before sending, single() fails if no check-in or more than
        // one reached the server.
        val checkIn = recorded("checkIns").drop(before).single()
        assertEquals(listOf("ben@mail.test"), checkIn["recipientEmails"])
        // The phone typed with spaces reaches the server as digits only: "555 123 4567" becomes
        // "5551234567".
        assertEquals(listOf("5551234567"), checkIn["recipientPhones"])
        val email = GSUser.currentUser!!.email
        // The message holds the chosen status, the sender's e-mail and the place resolved from the
        // moved location, not the launch location. The first argument is the message printed on
        // failure.
        assertTrue(checkIn["senderMessage"].toString(), checkIn["senderMessage"].toString()
            .contains("Message: Not good. $email's Location: Le Marais, Paris, France \uD83C\uDDEB\uD83C\uDDF7."))

        // The sign-in session has ended: the check-in reports the problem rather than loading forever.
        FirebaseAuth.getInstance().signOut()
        openSafetyTab("Check In")
        tap("All good")
        tap("Send a Check-In")
        waitForText("Problem accessing user.")
        // The failed send adds nothing to the server, so the count stays at one more than before.
        assertEquals(before + 1, recorded("checkIns").size)
    }

    /**
     * Counts every "paris" report the server holds, which is the number the place page is expected
     * to show.
     */
    private fun parisReports() = recorded("reports").count { it["location_id"] == "paris" }

    /** Picks a rating and two feelings and submits, as the report screen asks. */
    private fun shareExperience() {
        // The rating is tapped by the emoji of its enum value.
        tap(GSExperience.Rating.VERY_POSITIVE.emoji)
        tap("Feels safe at night")
        tap("Well lit")
        tap("Submit")
        waitForText("Your Experience has been submitted")
    }

    @Test
    fun guestSharesAnExperienceAtTheMapCentre() {
        openMap(plus = null)
        openSafetyTab("Share an Experience")
        waitForText("Paris, France")
        val before = recorded("reports").size
        shareExperience()
        // The server receives the location id, the rating and the feelings in the order they were
        // tapped. The user's own copy keeps the rating and the map-centre coordinates set in
        // openMap.
        val sent = recorded("reports").drop(before).single()
        assertEquals(listOf("paris", "veryPositive", listOf("Feels safe at night", "Well lit")),
            listOf(sent["location_id"], sent["sentiment"], sent["feelings"]))
        val stored = GSUser.currentUser!!.experienceReports.single()
        assertEquals(listOf("veryPositive", 48.8566, 2.3522), listOf(stored.rating, stored.latitude, stored.longitude))
        // The place's page counts it.
        tapId(R.id.bottomNavSearchId)
        tapId(R.id.locationPreview)
        // parisReports is read after the send, so the expected count includes this report.
        waitForText("${parisReports()} experience")
    }

    @Test
    fun basicUserSharesAnExperienceFromALocationPage() {
        openMap(plus = false)
        tapId(R.id.locationPreview)
        waitForText("Traveler experiences")
        tap("Report Experience")
        // The toolbar's back arrow leaves the report; the page offers it again.
        tapToolbarIcon()
        tap("Report Experience")
        shareExperience()
        waitForText("${parisReports()} experience")
        @Suppress("UNCHECKED_CAST")
        val stored = Firebase.firestore.collection("users").document(GSUser.currentUser!!.id).get().result
            .data!!["experienceReports"] as List<Map<String, Any?>>
        assertEquals(listOf("paris", "veryPositive"), listOf(stored.single()["locationId"], stored.single()["rating"]))
        assertEquals("paris", GSUser.currentUser!!.experienceReports.single().locationId)
    }

    @Test
    fun safeRefugesListNearestHotelsWithWalkingRoutes() {
        openMap(plus = true)
        openSafetyTab("Find Safe Refuge")
        // Waiting for the second entry makes sure the whole list has loaded before it is read.
        waitForText("2. Hôtel Seine")
        // Walking distances from the server's directions, nearest first.
        val shown = texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("1. Hôtel du Parc", "0.48 miles", "2. Hôtel Seine", "0.55 miles")))
        assertTrue(shown.indexOf("1. Hôtel du Parc") < shown.indexOf("2. Hôtel Seine"))
        var map: MapboxMap? = null
        (views().first { it is MapView } as MapView).getMapAsync { map = it }
        settle(50)
        val style = map!!.style!!
        assertNotNull(style.getLayer("REFUGE_PIN_LAYER_ID"))
        assertNotNull(style.getLayer("LINE_LAYER_ID"))
        // There is one pin per refuge, titled by its rank and placed at its latitude, in the
        // list's order.
        val pins = (style.getSource("REFUGE_PIN_SOURCE") as GeoJsonSource).featureCollection.features()!!
        assertEquals(listOf("1", "2"), pins.map { it.getStringProperty("title") })
        assertEquals(listOf(48.861, 48.852), pins.map { (it.geometry() as Point).latitude() })
        val routes = (style.getSource("LINE_SOURCE") as GeoJsonSource).featureCollection.features()!!
        // Each route's last coordinate is its refuge, so the routes end at the pins, nearest
        // first.
        assertEquals(listOf(48.861, 48.852), routes.map { (it.geometry() as LineString).coordinates().last().latitude() })

        // Call: the user allows phone calls when asked, and the call starts.
        views().first { it.id == R.id.phoneButton && it.isShown }.performClick()
        settle()
        // The phone button first asks for CALL_PHONE. No system dialog runs here, so the test
        // grants the permission in the shadow and delivers the result itself.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle()
        views().first { it.id == R.id.directionsButton && it.isShown }.performClick()
        settle()
        // generateSequence drains every started activity until null, so the checks do not depend
        // on the order of the call and navigation intents.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.toString(), started.any { it.action == Intent.ACTION_CALL && it.data.toString() == "tel:+33 1 00 00 01 01" })
        assertTrue(started.toString(), started.any {
            // Directions open Google Maps navigation at the first refuge's coordinates.
            it.action == Intent.ACTION_VIEW && it.data.toString() == "google.navigation:q=48.861, 2.358" && it.`package` == "com.google.android.apps.maps"
        })
    }

    @Test
    fun plusActionsSendBasicUsersToThePaywall() {
        openMap(plus = false)
        // For a basic user each paid tab opens the paywall, and back returns to the map before the
        // next tab is tried.
        for (tab in listOf("Check In", "Find Safe Refuge", "Trip Wire")) {
            openSafetyTab(tab)
            waitForText("$39.99 / year")
            activity.onBackPressed()
            settle()
        }
    }

    @Test
    fun plusActionsSendGuestsToSignUp() {
        openMap(plus = null)
        openSafetyTab("Check In")
        // A guest is sent to the sign-up e-mail screen, not to the paywall.
        waitForText("What's your email?")
    }

    /**
     * Request ids of the fences the GeofencingClient holds at this moment.
     */
    private fun fences() = GeofencingClient.geofences.map { it.requestId }

    /** Play services reports a transition: it sends the trip wire's PendingIntent with the event's extras. */
    private fun transition(type: Int, id: String) {
        // Each event carries a transition type and a single fence id.
        val event = Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, type).putExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, arrayOf(id))
        GeofencingClient.pendingIntent.send(app, 0, event)
        settle()
        // The receiver enqueued the work; Android then runs the job, and the service handles the intent off the main thread.
        val scheduler = app.getSystemService(JobScheduler::class.java)
        val job = scheduler.allPendingJobs.single { it.service.className == GeofenceTransitionsJobIntentService::class.java.name }
        scheduler.cancel(job.id)
        val work = shadowOf(app).broadcastIntents.last()
        val service = Robolectric.buildService(GeofenceTransitionsJobIntentService::class.java).create().get()
        // onHandleWork is protected, so it is reached by reflection and run off the main thread,
        // as the job would run it.
        val onHandleWork = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        onBackground { onHandleWork.invoke(service, work) }
    }

    @Test
    fun tripWireWatchesHighRiskPlacesAndAlerts() {
        openMap(plus = true)
        openSafetyTab("Trip Wire")
        // Without background location the switch only explains what is needed.
        tap("Trip Wire disabled")
        assertEquals("Background location access", shadowOf(ShadowDialog.getLatestDialog()).title)
        ShadowDialog.getLatestDialog().dismiss()
        assertFalse(GSUser.currentUser!!.enabledTripwire)
        // The user allows it in the settings and comes back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Pausing and resuming the activity makes it read the permission again, as on a return
        // from settings.
        controller.pause().resume()
        settle()
        tap("Trip Wire disabled")
        waitForText("Trip Wire enabled")
        assertTrue(GSUser.currentUser!!.enabledTripwire)
        assertNotNull(app.tripwireService)
        // Enabling registers the nearby high-risk fence plus a fence centred on the user.
        waitUntil("fences around Paris") { fences().containsAll(listOf("paris-canal-yards", USER_LOCATION_GEOFENCE_ID)) }

        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "paris-canal-yards")
        // Entering the high-risk fence posts exactly one notification, which quotes that place's
        // score.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Raise Your Safety Awareness", notification.extras.getString("android.title"))
        assertEquals("You are now in a higher risk location with a GeoSafeScore of 18", notification.extras.getString("android.text"))

        // The user travels to Lisbon and leaves the fence around Paris: the fences follow.
        setDeviceLocation(38.7223, -9.1393)
        // Leaving the user's fence re-centres it on the new location and replaces the nearby
        // high-risk fences.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, USER_LOCATION_GEOFENCE_ID)
        waitUntil("fences around Lisbon") { "lisbon-old-docks" in fences() && "paris-canal-yards" !in fences() }
        // Back in Paris, four miles west of Canal Yards: at this latitude that is well inside the user's circle.
        setDeviceLocation(48.884, 2.28)
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, USER_LOCATION_GEOFENCE_ID)
        waitUntil("fences west of Paris") { "paris-canal-yards" in fences() && "lisbon-old-docks" !in fences() }

        tap("Trip Wire enabled")
        waitForText("Trip Wire disabled")
        assertFalse(GSUser.currentUser!!.enabledTripwire)
        // Disabling removes both the high-risk fences and the user's fence.
        assertTrue(fences().toString(), fences().none { it == "paris-canal-yards" || it == USER_LOCATION_GEOFENCE_ID })
    }
}
