/*
 * Adapts a Kotlin lambda to an OnSuccessListener and hands it the result unchanged.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnSuccessListener

internal class GSOnSuccessListener(private val function: (result: Any?) -> Unit): OnSuccessListener<Any>{

  override fun onSuccess(result: Any?) {
    function.invoke(result)
  }

}
