/*
 * Wraps a Kotlin function so it can be registered as a Task success listener.
 */
package com.selvonor.models

import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessListenerAdapter(
    private val function: (Any?) -> Unit
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
