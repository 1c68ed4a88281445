/*
 * Robolectric tests of the profile screen (name, photo, personal details) and the account tab,
 * each starting from a basic or a plus user. Every change is checked twice: in the in-memory
 * GSUser.currentUser, and in the stored user record read back through record(). The photo is
 * supplied by capturing the picker intent on the shadow activity and answering it with a local
 * PNG. Spinners are read and set through their adapters, and settle() lets each selection reach
 * its save handler.
 */
package com.selvonor.jobs

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.selvonor.R
import com.selvonor.components.GSEditTextView
import com.selvonor.models.GSUser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The profile (name, photo, personal details) and the account tab. */
class ProfileJobTest : SignedInTest() {
    private fun openProfile() {
        openMenu()
        tap("View profile")
    }

    /**
     * Without an adapter this returns an empty list, which lets callers poll until the server
     * options arrive.
     */
    private fun spinnerItems(id: Int) = view<Spinner>(id).adapter?.let { a -> (0 until a.count).map { a.getItem(it).toString() } }.orEmpty()

    private fun pick(id: Int, item: String) {
        // The item is found by its text through spinnerItems. settle() then gives the selection
        // listener time to save.
        view<Spinner>(id).setSelection(spinnerItems(id).indexOf(item))
        settle()
    }

    @Test
    fun profileSavesTheNameUploadsThePickedPhotoAndLocksDetailsForBasic() {
        startSignedIn()
        openProfile()
        val name = view<GSEditTextView>(R.id.nameEditTextView).editText
        typeInto(name, "Ada Walker")
        // The Done editor action is what makes the name get saved.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil("name saved") { GSUser.currentUser!!.name == "Ada Walker" }
        assertEquals("Ada Walker", record().get().result.data!!["name"])

        view<View>(R.id.avatarImageView).performClick()
        // The avatar tap starts a GET_CONTENT picker for a result. That intent is captured here so
        // it can be answered below.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val photo = File(activity.cacheDir, "picked.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker is answered with a file Uri for the PNG written just above.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil("photo uploaded") { GSUser.currentUser!!.profilePhotoUrl != null }
        val url = GSUser.currentUser!!.profilePhotoUrl!!
        assertEquals(url, record().get().result.data!!["profilePhotoUrl"])
        assertTrue(url.contains("firebase-storage/profileImages/"))
        // The uploaded URL's path points to a local file whose bytes must match the picked photo
        // byte for byte.
        assertArrayEquals(photo.readBytes(), File(Uri.parse(url).path!!).readBytes())
        waitUntil("photo shown") { view<ImageView>(R.id.avatarImageView).drawable != null }

        // Personal details are locked for a basic user, so this button leads to the plans screen
        // instead.
        view<View>(R.id.individualizeInfoButton).performClick()
        settle()
        waitForText("\$39.99 / year")
    }

    @Test
    fun plusPersonalDetailsOfferTheServerOptionsAndSave() {
        startSignedIn(plus = true)
        openProfile()
        // The test waits for more than one item, because "None selected" is the only entry until
        // the options load.
        waitUntil("options") { spinnerItems(R.id.nationalitySpinner).size > 1 }
        assertEquals(listOf("None selected", "American", "British", "French", "Japanese", "Portuguese"), spinnerItems(R.id.nationalitySpinner))
        assertEquals(listOf("None selected", "English", "Español", "Français", "Português", "日本語"), spinnerItems(R.id.primaryLanguageSpinner))
        pick(R.id.nationalitySpinner, "French")
        pick(R.id.birthSpinner, "1990")
        pick(R.id.genderSpinner, "Female")
        pick(R.id.primaryLanguageSpinner, "Français")
        pick(R.id.secondaryLanguageSpinner, "English")
        // The stored values differ from the labels shown: French becomes "FR", Female becomes
        // "female" and Français becomes "French".
        val expected = listOf("FR", "1990", "female", "French", "English")
        waitUntil("details saved") { GSUser.currentUser!!.run { listOf(citizenship, birthYear, gender, primaryLanguage, secondaryLanguage) } == expected }
        val data = record().get().result.data!!
        assertEquals(expected, listOf("citizenship", "birthYear", "gender", "primaryLanguage", "secondaryLanguage").map { data[it] })
    }

    @Test
    fun accountTabDeletesTheAccountOnlyWithTheRightPassword() {
        val email = startSignedIn()
        // The uid is read before deletion, because the record is still looked up by it after
        // sign-out.
        val uid = uid
        openProfile()
        tap("Account")
        assertEquals("Basic", view<TextView>(R.id.planTypeTextView).text.toString())
        tap("Upgrade to PLUS")
        waitForText("\$39.99 / year")
        back()
        // Deleting takes two dialogs: a confirmation first, then a password prompt whose field
        // must be masked.
        fun deleteWith(password: String) {
            tap("Delete Account")
            assertTrue(dialogText().any { it.contains("deleted forever") })
            pressDialog(BUTTON_POSITIVE)
            val field = dialog()!!.findViewById<EditText>(R.id.editText)
            assertTrue("password masked", field.transformationMethod is PasswordTransformationMethod)
            field.setText(password)
            pressDialog(BUTTON_POSITIVE)
        }
        deleteWith("wrong-password")
        waitUntil("refusal") { dialogText().any { it.contains("password you provided was invalid") } }
        pressDialog(BUTTON_POSITIVE)
        // After the wrong password, the record still holds the email.
        assertEquals(email, record().get().result.data!!["email"])
        deleteWith(PASSWORD)
        waitForText("Get Started")
        // Both GSUser and FirebaseAuth must have no current user after deletion.
        waitUntil("signed out") { GSUser.currentUser == null && FirebaseAuth.getInstance().currentUser == null }
        assertNull(record(uid).get().result.data)
        // No sign-in methods are left for the email, which shows the auth account itself was
        // removed.
        assertTrue(FirebaseAuth.getInstance().fetchSignInMethodsForEmail(email).result.signInMethods.isEmpty())
    }

    @Test
    fun plusAccountTabManagesTheSubscription() {
        startSignedIn(plus = true)
        openProfile()
        tap("Account")
        assertEquals("Plus", view<TextView>(R.id.planTypeTextView).text.toString())
        tap("Manage Subscription")
        // Manage Subscription starts an ACTION_VIEW intent for the Play subscriptions page.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/account/subscriptions", intent.dataString)
        // The toolbar's menu icon opens the side menu.
        tapToolbarIcon("Profile")
        waitForText("View profile")
    }
}
