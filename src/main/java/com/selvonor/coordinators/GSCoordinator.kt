/*
 * Shared coordinator contract: AppCoordinator forwards back presses through it and calls destroy
 * before switching to the main flow.
 */
package com.selvonor.coordinators

import com.ncapdevi.fragnav.FragNavController
import java.lang.ref.WeakReference

interface GSCoordinator {
    var fragNavController: FragNavController?

    val parentCoordinator:  WeakReference<AppCoordinator>

    fun onBackPressed()

    fun destroy()
}
