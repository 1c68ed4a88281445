/*
 * A failed task resumes false instead of throwing, so callers await a plain success flag.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GSTravelInsightFailureListener(private val continuation: Continuation<Boolean>): OnFailureListener {
  override fun onFailure(e: Exception) {
    continuation.resume(false)
  }
}
