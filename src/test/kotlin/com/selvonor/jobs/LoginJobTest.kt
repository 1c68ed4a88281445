/*
 * End-to-end tests of the account flows, each starting a fresh activity with the device placed in
 * central Paris. Accounts are prepared directly through FirebaseAuth and the users collection.
 * Outcomes are checked there, in GSUser.currentUser and on screen. Reaching the map is detected by
 * its nearest-score text, which is given 20 s instead of waitForText's default 10 s.
 */
package com.selvonor.jobs

import android.text.InputType
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.selvonor.AppTest
import com.selvonor.R
import com.selvonor.models.GSUser
import com.selvonor.viewModels.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** First start, sign in, create account, guest, password reset, session restore, sign out, legacy account. */
class LoginJobTest : AppTest() {
    private val auth get() = FirebaseAuth.getInstance()
    private fun record(uid: String) = Firebase.firestore.collection("users").document(uid)
    private fun shownEditText() = views().first { it is EditText && it.isShown } as EditText
    /**
     * The newest dialog's message, or null when there is none or it has been dismissed, so waiting
     * on it never matches an alert already closed.
     */
    private fun alertMessage() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * The URL last passed to loadUrl on the first visible WebView, not any page it later navigated
     * to.
     */
    private fun shownUrl() = shadowOf(views().first { it is WebView && it.isShown } as WebView).lastLoadedUrl
    private fun onMap() = waitForText("Your nearest safety score", 20000)

    @Before
    fun inParis() {
        // Runs before each test's launch, so the app has a device position from its first location
        // check.
        setDeviceLocation(48.8566, 2.3522)
    }

    /** From the splash to the password screen for [email], as a user types it. */
    private fun toPasswordScreen(email: String) {
        tap("Get Started")
        waitForText("What's your email?")
        // An invalid address goes in first so that Next can be checked as disabled; setText then
        // replaces it with the real one.
        typeInto(shownEditText(), "not-an-email")
        assertFalse(view<View>(R.id.nextButton).isEnabled)
        typeInto(shownEditText(), email)
        tap("Next")
    }

    /** An Auth account with a users/{uid} record, signed out. */
    private fun existingAccount(name: String): Pair<String, String> {
        val email = "signin${System.nanoTime()}@mail.test"
        // result is read at once, which throws unless the task has already completed.
        val uid = auth.createUserWithEmailAndPassword(email, PASSWORD).result.user.uid
        // Signing out makes launch start at the splash instead of restoring a session.
        auth.signOut()
        record(uid).set(mapOf("id" to uid, "email" to email, "accountType" to "basic", "name" to name))
        return email to uid
    }

    @Test
    fun firstStartShowsSplashWithTermsAndPrivacy() {
        launch()
        waitForText("Know how safe you are")
        tap("Terms & Conditions")
        // Each link must open an in-app WebView on the view model's exact URL; back returns to the
        // splash between the two.
        assertEquals(SplashViewModel.termsUrl, shownUrl())
        activity.onBackPressed()
        settle()
        tap("Privacy Policy")
        assertEquals(SplashViewModel.privacyUrl, shownUrl())
    }

    @Test
    fun signInOpensTheMapWithTheRecordAndAWrongPasswordStays() {
        val (email, uid) = existingAccount("Ada Walker")
        launch()
        toPasswordScreen(email)
        waitForText("What's your password?")
        typeInto(shownEditText(), "wrong-password")
        tap("Login")
        // A wrong password must raise the login error, keep the password screen and leave no
        // current user; the correct one then reaches the map.
        waitUntil("error alert") { alertMessage() == "There was a problem logging in" }
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(onScreen("What's your password?"))
        assertNull(GSUser.currentUser)
        typeInto(shownEditText(), PASSWORD)
        tap("Login")
        onMap()
        val user = GSUser.currentUser!!
        // All four values are compared as one list, so a failure shows every mismatch together.
        assertEquals(listOf(uid, email, "Ada Walker", GSUser.AccountType.BASIC), listOf(user.id, user.email, user.name, user.safeAccountType))
    }

    @Test
    fun createAccountWritesABasicRecordWithReferrer() {
        launch()
        // getPreferences(0) is the same file MainActivity reads, MODE_PRIVATE being 0. The
        // referrer is written after launch but before sign-up and must reach the new record.
        activity.getPreferences(0).edit().putString("referredBy", "spring-campaign").commit()
        val email = "new${System.nanoTime()}@mail.test"
        toPasswordScreen(email)
        waitForText("Setup your password")
        // The keyboard is told it is a masked password field.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            shownEditText().inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION))
        // "short" must leave the submit button disabled before the real password is typed.
        typeInto(shownEditText(), "short")
        assertFalse(view<View>(R.id.submitButton).isEnabled)
        typeInto(shownEditText(), PASSWORD)
        tap("Create Account")
        onMap()
        val uid = auth.currentUser!!.uid
        val data = record(uid).get().result.data!!
        assertEquals(listOf(email, "basic", "spring-campaign"), listOf(data["email"], data["accountType"], data["referredBy"]))
        assertEquals(uid, GSUser.currentUser!!.id)
    }

    @Test
    fun guestOpensTheMapAndSavesPlacesLocallyOnly() {
        launch()
        tap("Get Started")
        tap("Skip and Start Exploring")
        onMap()
        val guest = GSUser.currentUser!!
        assertEquals(GSUser.AccountType.GUEST, guest.safeAccountType)
        // A guest's id is empty: a record under that id would take any write the app made.
        val guestRecord = record(guest.id)
        guestRecord.set(mapOf("id" to ""))
        try {
            view<View>(R.id.locationPreview).performClick()
            waitUntil("location page") { views().any { it.id == R.id.saveLocationButton && it.isShown } }
            views().first { it.id == R.id.saveLocationButton && it.isShown }.performClick()
            waitUntil("saved place") { GSUser.currentUser!!.savedLocationIds.isNotEmpty() }
            assertEquals(mapOf("id" to ""), guestRecord.get().result.data)
        } finally {
            guestRecord.delete()
        }
    }

    @Test
    fun forgotPasswordSendsTheResetAndTellsTheUser() {
        val (email, _) = existingAccount("Reset Me")
        launch()
        toPasswordScreen(email)
        tap("I forgot my password")
        // The reset request must be for this account's address, and the alert must confirm it.
        assertEquals(email, auth.passwordResetEmails.last())
        assertTrue(alertMessage()!!.startsWith("We emailed you a link to reset your password."))
        // The account has since been deleted elsewhere: the failed request leaves the app running.
        ShadowDialog.getLatestDialog().dismiss()
        // The account is deleted through a separate sign-in and then signed out. The second
        // request is for an address Auth no longer has, and the test requires only that the
        // password screen remain.
        auth.signInWithEmailAndPassword(email, PASSWORD).result.user.delete()
        auth.signOut()
        tap("I forgot my password")
        assertTrue(onScreen("What's your password?"))
    }

    @Test
    fun restoredSessionShowsTheChangedNameAndRechecksTheEntitlement() {
        signUp()
        val uid = GSUser.currentUser!!.id
        // Both fields are changed under the app. On restore the new name must be picked up, while
        // accountType is written back to basic because this test set up no purchase.
        record(uid).update("name", "Renamed Traveller")
        record(uid).update("accountType", "plus")
        launch()
        onMap()
        waitUntil("synced user") { GSUser.currentUser!!.name == "Renamed Traveller" && GSUser.currentUser!!.accountType == "basic" }
        assertEquals("basic", record(uid).get().result.data!!["accountType"])
        view<View>(R.id.menuButton).performClick()
        waitForText("Renamed Traveller")
    }

    @Test
    fun restoredSessionOfAGoneAccountGoesBackToLoginWithRealmEmptied() {
        signUp()
        // After this, Realm still holds a signed-up user whose Auth account is gone.
        auth.currentUser!!.delete()
        val errors = mutableListOf<Throwable>()
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from any thread are collected instead of ending the run, and the
        // previous handler is restored in finally. The test requires none of them and no current
        // user.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(errors) { errors.add(e) } }
        try {
            launch()
            waitForText("Get Started")
            // One more second, so that failures arriving late from background work are collected
            // too.
            settle(1000)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        }
        assertNull(GSUser.currentUser)
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun logOutGoesBackToTheSplashSignedOut() {
        signUp()
        launch()
        onMap()
        view<View>(R.id.menuButton).performClick()
        tap("View profile")
        tap("Account")
        tap("Log Out")
        waitForText("Get Started")
        // waitUntil is used because both the app's user and the Auth session may clear after the
        // splash is already showing.
        waitUntil("signed out") { GSUser.currentUser == null && auth.currentUser == null }
    }

    @Test
    fun legacyUserSignsInWithAMigratedRecord() {
        // legacy-user-1 is in the replacement server's legacy user database (stubs/server/data.json).
        val email = "early.traveller@example.com"
        // The Auth account exists but its users record does not, so sign-in must build the record
        // from the legacy data, including the name and original creation time.
        auth.testAddAccount("legacy-user-1", email, PASSWORD)
        record("legacy-user-1").delete()
        launch()
        toPasswordScreen(email)
        typeInto(shownEditText(), PASSWORD)
        tap("Login")
        onMap()
        val data = record("legacy-user-1").get().result.data!!
        assertEquals(listOf(email, "Early Traveller", "basic", "2019-05-14T10:22:00Z"),
            listOf(data["email"], data["name"], data["accountType"], data["createdAt"]))
        assertEquals("Early Traveller", GSUser.currentUser!!.name)
    }
}
