/*
 * Handles a tap by first logging a "Delete Account" button-tap analytics event, then emitting on
 * the view model's about-tap input stream.
 */
package com.selvonor.views

import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class DeleteAccountConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        GSAnalytics.logEvent("button_tap", listOf(Pair("button_title", "Delete Account")))
        viewModel.input.tapAbout.onNext(Unit)
    }
}
