// Stand-in for Firebase Auth's Kotlin extension (com.google.firebase.auth.ktx): the in-memory
// accounts of FirebaseAuth. The Firebase object itself is the real one from firebase-common.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
