/*
 * Chains a finished upload to a download URL request on the same storage reference.
 */
package com.selvonor.models

import android.net.Uri
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

internal class DownloadUrlContinuation(
    private val profileImagesRef: StorageReference
) : Continuation<UploadTask.TaskSnapshot, Task<Uri>> {
    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri>? {
        // Rethrowing here makes the chained Task fail with the upload's exception instead of going
        // on to fetch a URL.
        if (!task.isSuccessful) {
            task.exception?.let { throw it }
        }
        return profileImagesRef.downloadUrl
    }
}
