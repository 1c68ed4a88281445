/*
 * Holds SignedInTest, a base of helpers for signed-in flows, and SideMenuJobTest, which checks the
 * side menu for each tier plus the settings, help and about screens. startSignedIn signs up and
 * writes any preset fields into the user's record before launch, so the launch's sync loads them.
 * It then waits until they are loaded and the map is shown. The dialog helpers look only at the
 * latest dialog, and only while it is showing. shownUrl reads the first shown WebView's last
 * loaded URL.
 */
package com.selvonor.jobs

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Dialog
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.instabug.bug.BugReporting
import com.selvonor.AppTest
import com.selvonor.R
import com.selvonor.models.GSUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers: a signed-up user on the map, the menu, the user's record, dialogs and web views. */
abstract class SignedInTest : AppTest() {
    /**
     * Throws when no Firebase user is signed in.
     */
    val uid get() = FirebaseAuth.getInstance().currentUser!!.uid
    fun record(id: String = uid) = Firebase.firestore.collection("users").document(id)

    /** Signs up (PLUS with [plus]), optionally presets fields of users/{uid} that the launch's sync brings in, and opens the map. */
    fun startSignedIn(plus: Boolean = false, fields: Map<String, String> = mapOf()): String {
        setDeviceLocation(48.8566, 2.3522)
        val email = signUp(plus)
        // The fields are written before launch so that the sync run at launch reads them.
        fields.forEach { (key, value) -> record().update(key, value) }
        launch()
        // The sync writes all fields at once, so the name tells that it has run.
        waitUntil("synced user") { GSUser.currentUser?.let { it.name == fields["name"] && (!plus || it.safeAccountType == GSUser.AccountType.PLUS) } == true }
        onMap()
        return email
    }

    fun onMap() = waitForText("Your nearest safety score", 20000)

    fun openMenu() {
        view<View>(R.id.menuButton).performClick()
        settle()
    }

    fun back() {
        activity.onBackPressed()
        settle()
    }

    /**
     * Returns null once the latest dialog is closed, so a dismissed dialog is never read.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    /**
     * Texts of the dialog's shown TextViews in view order; empty when no dialog is showing.
     */
    fun dialogText(): List<String> = dialog()?.let { views(it.window!!.decorView) }.orEmpty()
        .filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun pressDialog(button: Int) {
        (dialog() as AlertDialog).getButton(button).performClick()
        settle()
    }

    fun shownUrl() = shadowOf(views().first { it is WebView && it.isShown } as WebView).lastLoadedUrl
}

/** The side menu per tier, settings, help and about. */
class SideMenuJobTest : SignedInTest() {
    @Test
    fun basicMenuShowsTheUserHeaderAndItsEntries() {
        startSignedIn(fields = mapOf("name" to "Ada Walker"))
        openMenu()
        assertTrue(texts().containsAll(listOf("Ada Walker", "View profile", "Upgrade to Plus", "Explore", "Help", "Settings")))
        assertFalse(onScreen("Log in"))
        tap("Upgrade to Plus")
        waitForText("\$39.99 / year")
        back()
        openMenu()
        tap("Explore")
        assertFalse(onScreen("View profile"))
        onMap()
    }

    @Test
    fun guestMenuOffersAnAccountThroughLogin() {
        setDeviceLocation(48.8566, 2.3522)
        launch()
        tap("Get Started")
        tap("Skip and Start Exploring")
        onMap()
        openMenu()
        assertTrue(texts().containsAll(listOf("Create an account", "Log in", "Explore", "Help", "Settings")))
        assertFalse(onScreen("View profile"))
        tap("Log in")
        waitForText("What's your email?")
        waitUntil("guest signed out") { GSUser.currentUser == null }
    }

    @Test
    fun plusMenuShowsTheBannerAndProfileProgress() {
        startSignedIn(plus = true, fields = mapOf("name" to "Ada Walker", "citizenship" to "FR", "gender" to "female"))
        openMenu()
        assertTrue(texts().containsAll(listOf("Ada Walker", "View profile", "40%")))
        // The bar fills the completed share of the row: 4 of 10.
        assertEquals(4f, (view<View>(R.id.profileProgressBar).layoutParams as LinearLayout.LayoutParams).weight, 0f)
        assertTrue(view<View>(R.id.plusBanner).isShown)
        assertFalse(onScreen("Upgrade to Plus"))
    }

    @Test
    fun settingsShowThePermissionAndVersionAndOpenTheAppSettings() {
        startSignedIn()
        openMenu()
        tap("Settings")
        waitForText("currently set to Allowed")
        assertTrue(onScreen("Version 4.1.6"))
        // Denying both location permissions should turn the label to Denied, which is waited for
        // with a 4000 limit.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        waitForText("currently set to Denied", 4000)
        tap("currently set to")
        // Tapping the line opens this app's details page in the system settings.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:com.selvonor", intent.dataString)
        // The menu icon in the toolbar opens the side menu.
        tapToolbarIcon("Settings")
        assertTrue(onScreen("Explore"))
    }

    @Test
    fun helpSendsFeedbackAndBugReportsAndOpensAboutAndWebPages() {
        startSignedIn()
        openMenu()
        tap("Help")
        tap("Leave Feedback")
        // Each entry records a value in BugReporting.shown, so the last value shows which entry
        // ran: 1 after feedback and 0 after a bug report.
        assertEquals(1, BugReporting.shown.last())
        tap("Report a Bug")
        assertEquals(0, BugReporting.shown.last())
        tap("Terms & Conditions")
        assertEquals("https://company.example/termsandconditions", shownUrl())
        // back returns to Help before the next page is opened.
        back()
        tap("Privacy Policy")
        assertEquals("https://company.example/privacy", shownUrl())
        back()
        tap("Learn about")
        tap("Visit our website")
        assertEquals("https://company.example", shownUrl())
    }
}
