/*
 * Resumes a suspended removal of the user's stored record once its task completes, and fails with
 * the task's exception if it fails.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class DeleteUserRecordListener<TResult>(
    private val continuation: Continuation<Unit>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            continuation.resume(Unit)
        } else {
            // If the task carries no exception, an Error is used so the coroutine still resumes.
            continuation.resumeWithException(
                task.exception ?: Error("Problem accessing user.")
            )
        }
    }
}
