/*
 * Logs the fetched document, maps it to GSUser.FirestoreData and resumes the waiting coroutine
 * with the result.
 */
package com.selvonor.models

import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class UserRecordSuccessCallback(
    private val continuation: Continuation<GSUser.FirestoreData?>
) : (DocumentSnapshot) -> Unit {
    override fun invoke(document: DocumentSnapshot) {
        Log.d("GSUser", "${document.id} => ${document.data}")
        // toObject gives null for a missing document, so in that case the coroutine resumes with
        // null.
        val user = document.toObject(GSUser.FirestoreData::class.java)
        continuation.resume(user)
    }
}
