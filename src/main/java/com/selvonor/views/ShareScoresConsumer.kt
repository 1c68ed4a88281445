/*
 * Handles a tap by emitting on the view model's share-scores input, then logging a button-tap
 * event described as "Help make scores even better".
 */
package com.selvonor.views

import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class ShareScoresConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapShareScores.onNext(Unit)
        GSAnalytics.logEvent(
            "button_tap",
            listOf(Pair("button_description", "Help make scores even better"))
        )
    }
}
