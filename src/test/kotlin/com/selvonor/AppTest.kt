/*
 * A base class for Robolectric end-to-end tests that drive the whole app through its UI. Each test
 * starts the replacement server in @Before, may place the device and sign a user up, and then
 * calls launch. Network and coroutine work runs on other threads while real time passes, so no
 * helper assumes work is finished. settle advances time and the main looper, and waitUntil repeats
 * settle until a condition holds or times out reporting the visible texts. Views are found by
 * walking the decor view tree and are matched by visible text or by id.
 */
package com.selvonor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.After
import org.junit.Before
import com.revenuecat.purchases.Purchases
import com.selvonor.models.GSUser
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubserver.ReplacementServer

/**
 * Runs the app as Android does: SelvoNorApplication, then MainActivity, with the replacement server up.
 * Background work (OkHttp, coroutines, tasks) is awaited by idling the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Set by launch; every helper that reaches activity before then throws, except texts, which
     * checks for it.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startServer() {
        ReplacementServer.start()
        // Android creates the manifest's content providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "com.selvonor.com.squareup.picasso")
        // Run with the logcat system property set to any value to print the app's log output to
        // stdout.
        if (System.getProperty("logcat") != null) ShadowLog.stream = System.out
        // The activity's preferences (as MainActivity.onCreate sets them), for sign-ups made before launch().
        MainActivity.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", android.content.Context.MODE_PRIVATE)
    }

    /** Where Android's LocationManager says the device is (permission granted). */
    fun setDeviceLocation(lat: Double, lng: Double) {
        val app = RuntimeEnvironment.getApplication()
        // The permissions are granted before the fix is simulated, so code that checks them before
        // reading the location finds them granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        val location = android.location.Location(android.location.LocationManager.GPS_PROVIDER)
        location.latitude = lat
        location.longitude = lng
        location.time = System.currentTimeMillis()
        shadowOf(manager).simulateLocation(location)
    }

    @After
    fun unpay() {
        // Clears the paid state that signUp(plus = true) sets, so one test's purchase never
        // carries into the next.
        Purchases.testSetPaid(null)
    }

    /** Runs [block] off the main thread (as the app's IO work runs) while the main looper turns. */
    fun <T> onBackground(block: suspend () -> T): T {
        // The thread's outcome, value or exception, lands in result. waitUntil meanwhile keeps
        // turning the main looper, which the block may need for callbacks posted there, and
        // getOrThrow rethrows a failure on the test thread.
        var result: Result<T>? = null
        Thread { result = runCatching { runBlocking { block() } } }.start()
        waitUntil("background call") { result != null }
        return result!!.getOrThrow()
    }

    /**
     * Creates an account through the app's own sign-up path (Auth stand-in, users/{uid} in Firestore, Realm);
     * with [plus], the billing stand-in is first set paid by this test, and the entitlement re-check that
     * [launch] runs (session restore) makes the stored user PLUS. Returns the e-mail; the password is [PASSWORD].
     */
    fun signUp(plus: Boolean = false): String {
        if (plus) Purchases.testSetPaid(PLUS_ENTITLEMENT)
        val email = "user${System.nanoTime()}@mail.test"
        // check fails the test when the sign-up call returns false; nanoTime gives every address
        // created in one run a distinct name.
        check(onBackground { GSUser.createFetchAndSaveUser(email, PASSWORD) }) { "sign-up failed" }
        return email
    }

    fun launch(intent: android.content.Intent? = null): MainActivity {
        // setup() runs the activity through create, start and resume, so onCreate's deep-link
        // handling and the first screen are under way before settle.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        return activity
    }

    /** Lets the main looper (its clock moving with real time) and the background threads run for a while. */
    fun settle(millis: Long = 300) {
        // Real time and the looper clock advance together in 20 ms steps. Sleeping gives
        // background threads time, and idleFor runs the main-looper tasks due in that window,
        // including postDelayed ones such as the 2000 ms deep-link delay. The loop body runs at
        // least once, so settle(0) still takes one step.
        val end = System.currentTimeMillis() + millis
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        } while (System.currentTimeMillis() < end)
    }

    /** Idles until [condition] holds, failing after [millis]. */
    fun waitUntil(what: String, millis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        // The condition is checked before each 50 ms settle, so a condition that already holds
        // returns at once without turning the looper.
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what; on screen: ${texts()}")
            settle(50)
        }
    }

    /**
     * Depth-first with the parent before its children, so results come in layout order; hidden
     * views are included, and callers filter them.
     */
    fun views(root: View = activity.window.decorView): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /**
     * isShown is true only when the view and every ancestor are visible and the view is attached
     * to a window.
     */
    private fun shown(v: View): Boolean = v.isShown

    /** The texts of the visible text views, in layout order. */
    fun texts(): List<String> = if (!::controller.isInitialized) listOf() else views().filter { it is TextView && shown(it) && !(it.text?.isBlank() ?: true) }
        .map { (it as TextView).text.toString() }

    /**
     * This is a substring match, so onScreen("Next") is also true for a text such as "Next step".
     */
    fun onScreen(text: String) = texts().any { it.contains(text) }

    fun waitForText(text: String, millis: Long = 10000) = waitUntil("'$text'", millis) { onScreen(text) }

    /** Clicks the visible view showing [text] (or its nearest clickable parent). */
    fun tap(text: String) {
        waitForText(text)
        // The first match in layout order wins when several views contain the text. The walk up
        // stops at the first clickable ancestor, or at the top view when none is clickable.
        var v: View = views().first { it is TextView && shown(it) && it.text.toString().contains(text) }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        settle()
    }

    /** The visible view with [id] under [root], once there is one. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> shown(id: Int, root: View = activity.window.decorView): T {
        // The tree is walked again after waiting because it can change between the two walks. The
        // cast to T is unchecked, so a wrong T fails only where the result is used.
        waitUntil("view $id") { views(root).any { it.id == id && it.isShown } }
        return views(root).first { it.id == id && it.isShown } as T
    }

    fun tapId(id: Int, root: View = activity.window.decorView) {
        shown<View>(id, root).performClick()
        settle()
    }

    /** Taps the navigation icon (back arrow or menu) of the shown toolbar, or of the shown one titled [title]. */
    fun tapToolbarIcon(title: String? = null) {
        val match = { v: View -> v is Toolbar && v.isShown && (title == null || v.title == title) }
        waitUntil("toolbar ${title.orEmpty()}") { views().any(match) }
        // single requires the toolbar to hold exactly one ImageButton, its navigation button;
        // otherwise the call throws.
        views(views().first(match)).single { it is ImageButton }.performClick()
        settle()
    }

    /**
     * Unlike shown(id), this neither waits nor checks visibility: findViewById returns the first
     * match, even a hidden one.
     */
    fun <T : View> view(id: Int): T = activity.findViewById<T>(id) ?: throw AssertionError("no view $id")

    fun typeInto(editText: EditText, text: String) {
        // Focus comes first, as a user's tap would give it, so listeners reacting to focus run
        // before the text changes.
        editText.requestFocus()
        editText.setText(text)
        settle()
    }

    companion object {
        /**
         * Every account the helpers create uses PASSWORD; PLUS_ENTITLEMENT is the entitlement that
         * signUp(plus = true) marks as paid.
         */
        const val PASSWORD = "secret123"
        const val PLUS_ENTITLEMENT = "SelvoNor Plus"
    }
}
