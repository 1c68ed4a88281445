/*
 * Emits the score captured at construction on the view model's score-tap input, so each tap
 * reports that one fixed score.
 */
package com.selvonor.views

import com.selvonor.models.GSScore
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class TapScoreConsumer(private val viewModel: LocationViewModel, private val score: GSScore) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapScore.onNext(score)
    }
}
