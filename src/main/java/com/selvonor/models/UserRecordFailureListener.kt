/*
 * Treats a failed user record read as no record: it logs a warning and resumes the coroutine with
 * null instead of throwing.
 */
package com.selvonor.models

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class UserRecordFailureListener(
    private val continuation: Continuation<GSUser.FirestoreData?>
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.w("GSUser", "Error getting documents.", exception)
        continuation.resume(null)
    }
}
