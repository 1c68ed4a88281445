/*
 * Fails the suspended coroutine waiting on a user record write by resuming it with the write's
 * exception.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class UserRecordWriteFailureListener(
    private val continuation: Continuation<Boolean>
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        continuation.resumeWithException(exception)
    }
}
