/*
 * Turns a failed Firebase task into an exception thrown from the coroutine suspended on a Boolean
 * account check.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class AccountCheckFailureListener(
    private val continuation: Continuation<Boolean>
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        continuation.resumeWithException(exception)
    }
}
