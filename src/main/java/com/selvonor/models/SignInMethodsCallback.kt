/*
 * Resumes a suspended coroutine with true only when the queried sign-in methods include
 * "password"; a null list gives false.
 */
package com.selvonor.models

import com.google.firebase.auth.SignInMethodQueryResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SignInMethodsCallback(
    private val continuation: Continuation<Boolean>
) : (SignInMethodQueryResult) -> Unit {
    override fun invoke(result: SignInMethodQueryResult) {
        continuation.resume(
            result.signInMethods?.contains("password") ?: false
        )
    }
}
