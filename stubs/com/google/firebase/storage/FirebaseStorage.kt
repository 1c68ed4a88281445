// Stand-in for Firebase Storage (com.google.firebase.storage), a service not reachable here: each
// object is a file under the app's files dir (firebase-storage/<path>), and its download URL is
// that file's file:// Uri. The app's Context comes from the real FirebaseApp, so
// FirebaseApp.initializeApp must have run. Calls answer at once with completed play-services Tasks.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.io.File

class FirebaseStorage private constructor(internal val context: Context) {
    val reference: StorageReference
        get() = StorageReference(this, "")

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage(FirebaseApp.getInstance().applicationContext)
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, val path: String) {
    private val file: File
        get() = File(File(storage.context.filesDir, "firebase-storage"), path)

    fun child(pathString: String) = StorageReference(storage, if (path.isEmpty()) pathString else "$path/$pathString")

    /** Copies the content behind the Uri into this reference's file. */
    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = try {
        file.parentFile?.mkdirs()
        val input = storage.context.contentResolver.openInputStream(uri) ?: throw FirebaseException("Cannot read $uri")
        input.use { file.outputStream().use { output -> it.copyTo(output) } }
        Tasks.forResult(UploadTask.TaskSnapshot())
    } catch (error: Exception) {
        // Any failure becomes a failed task holding the raw exception, where Firebase Storage
        // fails with a StorageException.
        Tasks.forException(error)
    }

    val downloadUrl: Task<Uri>
        get() = if (file.exists()) {
            Tasks.forResult(Uri.fromFile(file))
        } else {
            Tasks.forException(FirebaseException("Object does not exist at location: $path"))
        }
}

/** putFile's result here is a plain Task of a TaskSnapshot; this class only names the snapshot. */
class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}
