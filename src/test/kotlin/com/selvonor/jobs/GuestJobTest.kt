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
    }

    @Test
    fun plusSignUpOpensTheMapAsPlus() {
        setDeviceLocation(38.7223, -9.1393)
        signUp(plus = true)
        launch()
        waitUntil("PLUS account") { GSUser.currentUser?.safeAccountType == GSUser.AccountType.PLUS }
        waitForText("Your nearest safety score", 20000)
    }
}
