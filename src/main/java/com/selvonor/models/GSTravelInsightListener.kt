/*
 * Completes a coroutine from a Firestore document. The document is mapped to FirestoreData and
 * then built into a GSTravelInsight. A null at either step resumes false. Success stores the
 * insight on the location, then resumes true.
 */
package com.selvonor.models

import com.google.firebase.firestore.DocumentSnapshot
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GSTravelInsightListener(private val continuation: Continuation<Boolean>, private val location: GSLocation): (DocumentSnapshot) -> Unit {

  override fun invoke(snapshot: DocumentSnapshot) {
    val firestoreData = snapshot.toObject(GSTravelInsight.FirestoreData::class.java)
    if(firestoreData == null){
      continuation.resume(false)
      return
    }
    val travelInsight = GSTravelInsight.instantiate(firestoreData)
    if(travelInsight == null){
      continuation.resume(false)
      return
    }
    location.travelInsight = travelInsight
    continuation.resume(true)
  }
}
