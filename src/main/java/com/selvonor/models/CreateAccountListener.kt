/*
 * Completes a suspended account creation with the signed-in user's uid once the Firebase task
 * finishes, or fails it with an exception.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CreateAccountListener<TResult>(
    private val auth: FirebaseAuth,
    private val continuation: Continuation<String>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        // A successful task is not enough on its own: the uid is read from auth afterwards, and
        // having no current user is treated as a failure.
        if (task.isSuccessful) {
            auth.currentUser?.uid?.let { continuation.resume(it) }
            if (auth.currentUser == null) {
                continuation.resumeWithException(Exception("Error creating user account"))
            }
        } else {
            continuation.resumeWithException(Exception("Error creating user account"))
        }
    }
}
