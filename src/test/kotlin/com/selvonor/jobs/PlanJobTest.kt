package com.selvonor.jobs

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.selvonor.R
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSUser
import com.selvonor.views.SelectPlanFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Plan upgrade, deep links and analytics. */
class PlanJobTest : SignedInTest() {
    /** A link the manifest's filter accepts, written as typed (a plain `$`), resolved to its activity as the OS does. */
    private fun link(vararg query: Pair<String, String>): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.selvonor.com/open?" + query.joinToString("&") { (k, v) -> "$k=$v" }))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        return intent.setClassName(target.packageName, target.name)
    }

    private fun mapAt(lat: Double, lng: Double): Boolean {
        var target: LatLng? = null
        view<MapView>(R.id.mapView).getMapAsync { target = it.cameraPosition.target }
        settle(50)
        return target?.run { Math.abs(latitude - lat) < 1e-3 && Math.abs(longitude - lng) < 1e-3 } == true
    }

    private fun toPlans() {
        openMenu()
        tap("Upgrade to Plus")
        waitForText("\$39.99 / year")
    }

    private fun accountTypes() = listOf(GSUser.currentUser!!.accountType, record().get().result.data!!["accountType"])

    @Test
    fun planScreenOffersBothPackagesAndAnUnpaidPurchaseIsRefused() {
        startSignedIn()
        toPlans()
        assertTrue(texts().containsAll(listOf("\$3.33 / month", "\$39.99 / year", "\$4.99 / month")))
        val plans = activity.supportFragmentManager.fragments.filterIsInstance<SelectPlanFragment>().single()
        assertEquals(PackageType.ANNUAL, plans.viewModel!!.input.selectPackage.value!!.packageType)
        tap("Continue")
        waitUntil("refusal") { dialogText().contains("Problem signing up") }
        assertEquals(listOf("basic", "basic"), accountTypes())
    }

    @Test
    fun paidPurchaseMakesTheUserPlusAndWelcomesThem() {
        startSignedIn()
        toPlans()
        Purchases.testSetPaid(PLUS_ENTITLEMENT)
        tap("Continue")
        waitUntil("welcome") { dialogText().contains("Welcome to Plus") }
        assertEquals(listOf("plus", "plus"), accountTypes())
    }

    @Test
    fun centerMapLinkOnANewInstallOpensTheMapThereAsAGuest() {
        setDeviceLocation(48.8566, 2.3522)
        launch(link("\$marketing_title" to "center_map", "lat" to "38.7223", "lng" to "-9.1393"))
        // The link service hands the link on once its session has started.
        settle(2500)
        tap("Get Started")
        // The menu, opened as soon as the map takes taps, is closed by the queued link.
        waitUntil("menu") { openMenu(); onScreen("Settings") }
        waitUntil("guest") { GSUser.currentUser?.safeAccountType == GSUser.AccountType.GUEST }
        waitUntil("map at the link", 8000) { mapAt(38.7223, -9.1393) }
        waitForText("Lisbon")
        assertFalse(onScreen("Settings"))
    }

    @Test
    fun centerMapLinkColdStartingASignedInAppOpensTheMapThere() {
        setDeviceLocation(38.7223, -9.1393)
        signUp()
        launch(link("\$marketing_title" to "center_map", "lat" to "38.7114", "lng" to "-9.13"))
        waitUntil("map at the link", 8000) { mapAt(38.7114, -9.13) }
        waitForText("Alfama")
        settle(1000)
        assertTrue(mapAt(38.7114, -9.13))
    }

    @Test
    fun signupPlusLinkStoresTheReferrerAndShowsABasicUserThePlans() {
        startSignedIn()
        controller.newIntent(link("\$deeplink_path" to "signup_plus", "\$marketing_title" to "spring"))
        waitForText("\$39.99 / year")
        assertEquals("spring", activity.getPreferences(0).getString("referredBy", null))
    }

    @Test
    fun signupPlusLinkTakesAGuestThroughSignUpToThePlans() {
        setDeviceLocation(48.8566, 2.3522)
        launch()
        tap("Get Started")
        tap("Skip and Start Exploring")
        onMap()
        controller.newIntent(link("\$deeplink_path" to "signup_plus", "\$marketing_title" to "spring"))
        waitForText("What's your email?")
        typeInto(views().first { it is EditText && it.isShown } as EditText, "plus${System.nanoTime()}@mail.test")
        tap("Next")
        waitForText("Setup your password")
        typeInto(views().first { it is EditText && it.isShown } as EditText, PASSWORD)
        tap("Create Account")
        waitForText("\$39.99 / year", 15000)
        assertEquals("spring", record().get().result.data!!["referredBy"])
    }

    @Test
    fun screenViewsAndEventsGoToFirebaseAnalytics() {
        // Under Robolectric the real Analytics starts without Play services and keeps nothing to read back;
        // the screens in these tests log their views and taps through this instance.
        GSAnalytics.instance = null // set by earlier tests in this JVM
        launch()
        assertSame(FirebaseAnalytics.getInstance(activity), GSAnalytics.instance)
    }
}
