/*
 * Resumes a suspended photo save with the download URL, as a string, when the URL task completes.
 */
package com.selvonor.models

import android.net.Uri
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class DownloadUrlListener(
    private val continuation: Continuation<String>
) : OnCompleteListener<Uri> {
    override fun onComplete(task: Task<Uri>) {
        if (task.isSuccessful) {
            val downloadUri = task.result
            continuation.resume(downloadUri.toString())
        } else {
            // Every failure is reported with this fixed message, and the task's own exception is
            // not passed on.
            continuation.resumeWithException(Throwable("Problem saving photo"))
        }
    }
}
