/*
 * Resumes the coroutine waiting on a user record write with true when the write succeeds.
 */
package com.selvonor.models

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class UserRecordWriteSuccessCallback(
    private val continuation: Continuation<Boolean>
) : (Void?) -> Unit {
    override fun invoke(value: Void?) {
        continuation.resume(true)
    }
}
