// Stand-in for Firebase Storage's Kotlin extension (com.google.firebase.storage.ktx): files kept
// under the app's files dir. The Firebase object itself is the real one from firebase-common.
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
