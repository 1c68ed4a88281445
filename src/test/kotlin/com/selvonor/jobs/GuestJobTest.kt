package com.selvonor.jobs

import com.selvonor.AppTest
import com.selvonor.models.GSUser
import org.junit.Assert.assertEquals
import org.junit.Test

class GuestJobTest : AppTest() {
    @Test
    fun skipStoresAGuestAndOpensTheMap() {
        setDeviceLocation(48.8566, 2.3522)
        launch()
        tap("Get Started")
        tap("Skip and Start Exploring")
        waitUntil("guest user") { GSUser.currentUser != null }
        assertEquals(GSUser.AccountType.GUEST, GSUser.currentUser!!.safeAccountType)
        waitForText("Your nearest safety score", 20000)
        println("Texts: " + texts())
    }
}
