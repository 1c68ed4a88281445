/*
 * Completes a suspended sign-in with the current user's uid, which is read from auth after the
 * task succeeds, or fails it with an exception.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SignInListener<TResult>(
    private val auth: FirebaseAuth,
    private val continuation: Continuation<String>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            // A successful task with no signed-in user is still treated as a failed sign-in.
            auth.currentUser?.uid?.let { continuation.resume(it) } ?: continuation.resumeWithException(
                Throwable("Error signing in")
            )
        } else {
            continuation.resumeWithException(Throwable("Error signing in"))
        }
    }
}
