// Stand-in for Cloud Firestore's Kotlin extension (com.google.firebase.firestore.ktx): the
// in-process document store. The Firebase object itself is the real one from firebase-common.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
