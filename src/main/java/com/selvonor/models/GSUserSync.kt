package com.selvonor.models

import android.util.Log

/**
 * Keeps the local copy of the user up to date with the remote copy.
 */
internal suspend fun GSUser.syncUser(errorCallback: () -> Unit) {
    try {
        // A null email is checked as an empty string.
        if (!GSUser.checkIfUserAccountExists(email.orEmpty())) {
            // The callback runs before the throw; the throw is caught below and only logged.
            errorCallback()
            throw Error("User no longer exists")
        }
        // With no user record, the local user is left unchanged.
        val userRecord = GSUser.getUserRecord(id) ?: return
        // Update the user with the latest data.
        GSUser.currentUser?.updateUser(userRecord)
        GSUser.currentUser?.setupAndSyncInAppPurchases()
    } catch (error: Throwable) {
        // Sync errors are logged and never reach the caller.
        Log.e("GSUser", error.toString())
    }
}
