/*
 * Resumes the coroutine waiting on a user record save with true once the save succeeds.
 */
package com.selvonor.models

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class UserRecordSetSuccessCallback(
    private val continuation: Continuation<Boolean>
) : (Void?) -> Unit {
    override fun invoke(value: Void?) {
        continuation.resume(true)
    }
}
