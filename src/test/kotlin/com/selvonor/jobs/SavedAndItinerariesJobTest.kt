package com.selvonor.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.selvonor.AppTest
import com.selvonor.MainActivity
import com.selvonor.R
import com.google.android.material.R as MR
import com.selvonor.models.GSUser
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class SavedAndItinerariesJobTest : AppTest() {
    @Before
    fun prefs() {
        // signUp() before launch() writes the user record, which reads MainActivity's preferences.
        MainActivity.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0)
    }

    private fun shown(id: Int, root: View = activity.window.decorView): View {
        waitUntil("view $id") { views(root).any { it.id == id && it.isShown } }
        return views(root).first { it.id == id && it.isShown }
    }
    private fun tapId(id: Int, root: View = activity.window.decorView) { shown(id, root).performClick(); settle() }
    private fun userDoc() = Firebase.firestore.collection("users").document(GSUser.currentUser!!.id).get().result.data!!

    /** Taps the toolbar menu item titled [title], as its action button or overflow row does. */
    private fun menu(title: String) {
        val toolbar = views().filterIsInstance<Toolbar>().first { it.isShown && (0 until it.menu.size()).any { i -> it.menu.getItem(i).title == title } }
        val item = (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.first { it.title == title && it.isVisible }
        (toolbar.menu as MenuBuilder).performItemAction(item, 0)
        settle()
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    private fun openDestinations() {
        view<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.bottomNavDestinationsId
        settle()
    }

    private fun rows(): List<String> = views(shown(R.id.locationsRecyclerView)).filter { it.id == R.id.locationNameTextView }.map { (it as android.widget.TextView).text.toString() }

    /** Drags row [from] of the shown list down by one row with its drag handle, as a finger does. */
    private fun dragDown(from: Int) {
        val list = shown(R.id.locationsRecyclerView) as RecyclerView
        val row = list.getChildAt(from)
        val handle = row.findViewById<View>(R.id.dragHandle)
        val x = row.left + handle.left + handle.width / 2f
        var y = row.top + handle.top + handle.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN)
        repeat(8) { y += row.height / 6f; send(MotionEvent.ACTION_MOVE); settle(40) }
        send(MotionEvent.ACTION_UP)
        settle()
    }

    /** Picks the range of [fromDay] to [toDay] days from today in the shown date range picker, typed in its text input mode. */
    private fun pickDates(fromDay: Int, toDay: Int) {
        tapId(R.id.datesContainerView)
        val picker = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MaterialDatePicker<*>>().first()
        val root = picker.requireDialog().window!!.decorView
        tapId(MR.id.mtrl_picker_header_toggle, root)
        val format = SimpleDateFormat("M/d/yy").apply { timeZone = TimeZone.getTimeZone("UTC") }
        for ((field, days) in listOf(MR.id.mtrl_picker_text_input_range_start to fromDay, MR.id.mtrl_picker_text_input_range_end to toDay))
            (shown(field, root) as TextInputLayout).editText!!.setText(format.format(Date(System.currentTimeMillis() + days * 86400000L)))
        settle()
        tapId(MR.id.confirm_button, root)
    }

    private fun openPreviewedLocation() {
        waitForText("Your nearest safety score", 20000)
        tapId(R.id.locationPreview)
        shown(R.id.saveLocationButton)
    }

    @Test
    fun savedLocationsJob() {
        setDeviceLocation(48.8566, 2.3522)
        signUp()
        launch()
        openPreviewedLocation()
        tapId(R.id.saveLocationButton)
        tap("Le Marais")
        tapId(R.id.saveLocationButton)
        waitUntil("saves written") { userDoc()["savedLocations"] == listOf("paris", "paris-le-marais") }
        activity.onBackPressed(); activity.onBackPressed(); settle()

        openDestinations()
        tap("Saved Locations")
        waitUntil("rows") { rows().size == 2 }
        assertEquals(listOf("Le Marais", "Paris"), rows())
        tap("Le Marais")
        waitForText("Photo Credit")
        activity.onBackPressed(); settle()

        menu("Edit")
        dragDown(0)
        menu("Done")
        waitUntil("order written") { userDoc()["savedLocations"] == listOf("paris-le-marais", "paris") }
        assertEquals(listOf("Paris", "Le Marais"), rows())

        menu("Edit")
        tapId(R.id.delete)
        waitUntil("delete written") { userDoc()["savedLocations"] == listOf("paris-le-marais") }
        menu("Done")
        assertEquals(listOf("Le Marais"), rows())

        menu("Remove All")
        confirmDialog()
        waitUntil("all removed") { userDoc()["savedLocations"] == listOf<String>() }
        waitForText("Save your favorite locations")
    }

    @Test
    fun itinerariesJob() {
        setDeviceLocation(48.8566, 2.3522)
        signUp(plus = true)
        launch()
        waitUntil("PLUS account") { GSUser.currentUser?.safeAccountType == GSUser.AccountType.PLUS }
        waitForText("Your nearest safety score", 20000)
        openDestinations()
        println("DEST " + texts())
        tap("Itineraries")
        println("LIST " + texts())
        tap("Create an Itinerary")
        println("CREATE " + texts())
        typeInto(views().filterIsInstance<android.widget.EditText>().first { it.isShown }, "Summer in Paris")
        tapId(R.id.datesContainerView)
        settle(500)
        val picker = activity.supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }.filterIsInstance<com.google.android.material.datepicker.MaterialDatePicker<*>>().first()
        val root = picker.requireDialog().window!!.decorView
        println("PICKER " + views(root).filter { it is android.widget.TextView }.map { (it as android.widget.TextView).text })
        pickDates(0, 6)
        println("CREATE2 " + texts())
        tap("Create Itinerary")
        println("LIST2 " + texts())
        println("DOC " + userDoc()["itineraries"])
    }
}
