package com.selvonor.views

import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * Forwards the tap unchanged; expanding the content is handled by the view model.
 */
class SeeMoreConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapSeeMoreButton.onNext(Unit)
    }
}
