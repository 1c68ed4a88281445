/*
 * Resumes a suspended deletion of the Firebase auth account when its task completes, and passes on
 * the task's exception if it fails.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class DeleteAuthAccountListener<TResult>(
    private val continuation: Continuation<Unit>
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        if (task.isSuccessful) {
            continuation.resume(Unit)
        } else {
            // If the failed task carries no exception, a generic Throwable is used so the
            // coroutine still resumes.
            continuation.resumeWithException(
                task.exception ?: Throwable("Cannot delete user.")
            )
        }
    }
}
