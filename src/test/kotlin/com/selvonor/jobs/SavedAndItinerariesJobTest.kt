/*
 * Drives saved locations and itineraries from the map and the Destinations tab, checking each step
 * against the user's Firestore document through userDoc and itinerary. Toolbar actions go through
 * menu, which triggers the menu item directly. Reordering goes through dragDown, which sends touch
 * events to the locations list that both screens use. Dates are typed into the Material range
 * picker in its text input mode, and dayText with inDays builds the expected strings in UTC. The
 * last two tests show the paywall for basic users and the login screen for guests.
 */
package com.selvonor.jobs

import android.content.Intent
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R as MR
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.selvonor.AppTest
import com.selvonor.R
import com.selvonor.components.GSEditTextView
import com.selvonor.models.GSItinerary
import com.selvonor.models.GSUser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Saved locations (any tier) and itineraries (PLUS), driven from the map as a user does. */
class SavedAndItinerariesJobTest : AppTest() {
    /**
     * Reads users/{uid} for the current user; throws when there is no user or no data.
     */
    private fun userDoc() = Firebase.firestore.collection("users").document(GSUser.currentUser!!.id).get().result.data!!
    /**
     * Expects exactly one itinerary and fails when there are none or several.
     */
    private fun itinerary() = (userDoc()["itineraries"] as List<*>).single() as Map<*, *>

    /** Taps the toolbar menu item titled [title], as its action button or overflow row does. */
    private fun menu(title: String) {
        // Takes the first shown toolbar that holds an item with this title, because several
        // toolbars can be in the view tree.
        val toolbar = views().filterIsInstance<Toolbar>().first { it.isShown && (0 until it.menu.size()).any { i -> it.menu.getItem(i).title == title } }
        // Hidden items with the same title are skipped.
        val item = (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.first { it.title == title && it.isVisible }
        (toolbar.menu as MenuBuilder).performItemAction(item, 0)
        settle()
    }

    /**
     * Presses a button of the latest dialog, such as BUTTON_POSITIVE or BUTTON_NEGATIVE, and lets
     * the result settle.
     */
    private fun answerDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        settle()
    }

    private fun selectTab(id: Int) {
        // Setting selectedItemId switches tabs as a tap on the bar does.
        view<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = id
        settle()
    }

    /**
     * Names of the rows in the shown locations list, in view order from top to bottom.
     */
    private fun rows(): List<String> = views(shown<View>(R.id.locationsRecyclerView)).filter { it.id == R.id.locationNameTextView }.map { (it as TextView).text.toString() }

    /** Drags row [from] of the shown list down by one row with its drag handle, as a finger does. */
    private fun dragDown(from: Int) {
        val list = shown<RecyclerView>(R.id.locationsRecyclerView)
        // from is a child index, so it counts only the rows currently laid out.
        val row = list.getChildAt(from)
        val handle = row.findViewById<View>(R.id.dragHandle)
        // Adding the row's offset in the list to the handle's offset in the row gives the handle's
        // centre in the list's coordinates.
        val x = row.left + handle.left + handle.width / 2f
        var y = row.top + handle.top + handle.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN)
        // Eight moves of a sixth of a row carry the finger 8/6 of a row down. With 120-pixel rows
        // that is 20 pixels per step and 160 in all, just past the next row.
        repeat(8) { y += row.height / 6f; send(MotionEvent.ACTION_MOVE); settle(40) }
        send(MotionEvent.ACTION_UP)
        settle()
    }

    /**
     * days is multiplied by a Long so long spans cannot overflow Int. For example, 25 days is
     * 2,160,000,000 ms, which is above Int's limit of 2,147,483,647.
     */
    private fun inDays(days: Int) = Date(System.currentTimeMillis() + days * 86400000L)

    /** The date picker's text input form of [date]: its default locale's short date, in UTC. */
    private fun dayText(date: Date) = SimpleDateFormat("M/d/yy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    /** Picks the range of [fromDay] to [toDay] days from today in the shown date range picker, typed in its text input mode. */
    private fun pickDates(fromDay: Int, toDay: Int) {
        tapId(R.id.datesContainerView)
        // The picker is a child fragment, so the search looks one level into each fragment's child
        // manager.
        val picker = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MaterialDatePicker<*>>().first()
        val root = picker.requireDialog().window!!.decorView
        // The header toggle switches the picker from calendar to text input, where the start and
        // end fields accept typed dates.
        tapId(MR.id.mtrl_picker_header_toggle, root)
        for ((field, days) in listOf(MR.id.mtrl_picker_text_input_range_start to fromDay, MR.id.mtrl_picker_text_input_range_end to toDay))
            shown<TextInputLayout>(field, root).editText!!.setText(dayText(inDays(days)))
        // The settle before confirming gives the picker time to parse both fields.
        settle()
        tapId(MR.id.confirm_button, root)
    }

    private fun openPreviewedLocation() {
        waitForText("Your nearest safety score", 20000)
        tapId(R.id.locationPreview)
        shown<View>(R.id.saveLocationButton)
    }

    @Test
    fun savedLocationsJob() {
        setDeviceLocation(48.8566, 2.3522)
        signUp()
        launch()
        openPreviewedLocation()
        // Paris is saved from its preview, then Le Marais from the page reached by tapping it, and
        // the saves are stored in that order.
        tapId(R.id.saveLocationButton)
        tap("Le Marais")
        tapId(R.id.saveLocationButton)
        waitUntil("saves written") { userDoc()["savedLocations"] == listOf("paris", "paris-le-marais") }
        activity.onBackPressed(); activity.onBackPressed(); settle()

        selectTab(R.id.bottomNavDestinationsId)
        tap("Saved Locations")
        // The list shows the latest save first, which is the reverse of the stored order.
        waitUntil("rows") { rows() == listOf("Le Marais", "Paris") }
        tap("Le Marais")
        waitForText("Photo Credit")
        activity.onBackPressed(); settle()

        menu("Edit")
        // The list shows the reverse of the stored order: Paris shown above Le Marais is written
        // as paris-le-marais, paris.
        dragDown(0)
        assertEquals(listOf("Paris", "Le Marais"), rows())
        menu("Done")
        waitUntil("order written") { userDoc()["savedLocations"] == listOf("paris-le-marais", "paris") }

        menu("Edit")
        // In edit mode the first delete button belongs to the top row, Paris, so only Le Marais
        // remains stored.
        tapId(R.id.delete)
        waitUntil("delete written") { userDoc()["savedLocations"] == listOf("paris-le-marais") }
        menu("Done")
        assertEquals(listOf("Le Marais"), rows())

        menu("Remove All")
        // The negative button cancels, so the list is unchanged.
        answerDialog(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf("Le Marais"), rows())
        menu("Remove All")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        waitUntil("all removed") { userDoc()["savedLocations"] == listOf<String>() }
        waitForText("Save your favorite locations")
        // The toolbar's back arrow goes back to Destinations.
        tapToolbarIcon("Saved Locations")
        waitForText("Itineraries")
    }

    @Test
    fun itinerariesJob() {
        setDeviceLocation(48.8566, 2.3522)
        signUp(plus = true)
        launch()
        waitUntil("PLUS account") { GSUser.currentUser?.safeAccountType == GSUser.AccountType.PLUS }
        waitForText("Your nearest safety score", 20000)
        selectTab(R.id.bottomNavDestinationsId)
        tap("Itineraries")
        tap("Create an Itinerary")
        val newName = views().filterIsInstance<EditText>().first { it.isShown }
        // Only the class bits of inputType are compared, so flags such as capitalization do not
        // affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, newName.inputType and InputType.TYPE_MASK_CLASS)
        typeInto(newName, "Summer in Paris")
        // Create stays disabled until dates are picked.
        assertFalse(shown<View>(R.id.submitButton).isEnabled)
        // The range runs from today to six days ahead, so the itinerary counts as current.
        pickDates(0, 6)
        tap("Create Itinerary")
        waitForText("Summer in Paris")
        assertTrue(onScreen("Current"))
        assertEquals("Summer in Paris", itinerary()["name"])

        // Add two places from their location pages.
        activity.onBackPressed(); settle()
        selectTab(R.id.bottomNavSearchId)
        openPreviewedLocation()
        tapId(R.id.addToItineraryButton)
        tap("Summer in Paris")
        activity.onBackPressed(); settle()
        tap("Le Marais")
        tapId(R.id.addToItineraryButton)
        tap("Summer in Paris")
        waitForText("2 destinations")
        // Destinations are stored in the order they were added.
        assertEquals(listOf("paris", "paris-le-marais"), itinerary()["destinations"])

        // Detail: reorder, remove, edit, share, delete.
        repeat(3) { activity.onBackPressed() }
        settle()
        selectTab(R.id.bottomNavDestinationsId)
        tap("Itineraries")
        tap("Summer in Paris")
        waitUntil("destinations") { rows() == listOf("Paris", "Le Marais") }
        menu("Edit Destinations")
        dragDown(0)
        menu("Done")
        // Unlike saved locations, the itinerary stores its shown order, so moving Paris below Le
        // Marais stores paris-le-marais first.
        assertEquals(listOf("paris-le-marais", "paris"), itinerary()["destinations"])
        menu("Edit Destinations")
        tapId(R.id.delete)
        menu("Done")
        assertEquals(listOf("paris"), itinerary()["destinations"])
        assertEquals(listOf("Paris"), rows())

        menu("Edit Itinerary")
        val name = views().filterIsInstance<EditText>().first { it.isShown }
        typeInto(name, "Paris Week")
        // The IME done action commits the new name, as the keyboard's done key would.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Picked in a zone west of UTC, the field and the saved itinerary still show the picked days.
        val zone = TimeZone.getDefault()
        // West of UTC, a UTC midnight falls on the previous local day, so this checks that the
        // picked days survive a zone change.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            pickDates(10, 17)
            val day = SimpleDateFormat("MMM dd, yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }
            assertEquals("${day.format(inDays(10))} - ${day.format(inDays(17))}", view<GSEditTextView>(R.id.datesEditTextView).editText.text.toString())
            tap("Save changes")
            waitForText("Paris Week")
            waitForText(SimpleDateFormat("MMM d, yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(inDays(17)))
        } finally { TimeZone.setDefault(zone) }
        assertEquals("Paris Week", itinerary()["name"])
        // Both sides go through dayText in UTC, so only the day is compared, not the time of day.
        assertEquals(dayText(inDays(10)), dayText((itinerary()["start"] as Timestamp).toDate()))

        menu("Share")
        // Share starts a chooser whose EXTRA_INTENT carries the ACTION_SEND with the itinerary's
        // text.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Paris\nÎle-de-France, France"))

        menu("Delete")
        answerDialog(AlertDialog.BUTTON_POSITIVE)
        waitForText("Create an Itinerary")
        assertEquals(listOf<Any>(), userDoc()["itineraries"])
    }

    @Test
    fun itinerariesAreGroupedAndTheNextOneIsPreviewed() {
        setDeviceLocation(48.8566, 2.3522)
        signUp(plus = true)
        // Spans are in days from today: Gone ended two days ago, Now covers today, and Soon and
        // Later lie ahead.
        for ((name, from, to) in listOf(Triple("Later", 20, 25), Triple("Soon", 5, 8), Triple("Gone", -9, -2), Triple("Now", -1, 2)))
            GSUser.currentUser!!.addItinerary(GSItinerary(name = name, start = inDays(from), end = inDays(to)))
        // One whose start was never set: current, not upcoming.
        GSUser.currentUser!!.addItinerary(GSItinerary(name = "Someday", end = inDays(3)))
        launch()
        waitForText("Your nearest safety score", 20000)
        selectTab(R.id.bottomNavDestinationsId)
        waitForText("See All")
        // The Destinations preview shows the nearest upcoming itinerary, Soon, and not Later.
        assertTrue(onScreen("Soon") && !onScreen("Later"))
        tap("See All")
        // The filter keeps screen order, so the assertion checks both the grouping and the order:
        // current, upcoming by start, then past.
        val shown = texts().filter { it in listOf("Current", "Upcoming", "Past", "Someday", "Now", "Soon", "Later", "Gone") }
        assertEquals(listOf("Current", "Someday", "Now", "Upcoming", "Soon", "Later", "Past", "Gone"), shown)
    }

    @Test
    fun basicUserMeetsThePaywallForItineraries() {
        setDeviceLocation(48.8566, 2.3522)
        signUp()
        launch()
        waitForText("Your nearest safety score", 20000)
        selectTab(R.id.bottomNavDestinationsId)
        tap("Itineraries")
        waitForText("Create Itineraries")
        assertTrue(onScreen("Continue"))
    }

    @Test
    fun guestMeetsLoginForItineraries() {
        setDeviceLocation(48.8566, 2.3522)
        launch()
        tap("Get Started")
        tap("Skip and Start Exploring")
        waitForText("Your nearest safety score", 20000)
        selectTab(R.id.bottomNavDestinationsId)
        tap("Itineraries")
        waitForText("What's your email?")
        // The guest is signed out on the way (a second later), before the account is made.
        waitUntil("guest signed out") { GSUser.currentUser == null }
    }
}
