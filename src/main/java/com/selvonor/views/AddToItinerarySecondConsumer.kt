/*
 * Forwards each received tap to the same add-to-itinerary input stream, so both consumers trigger
 * identical view model behavior.
 */
package com.selvonor.views

import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class AddToItinerarySecondConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapAddToItinerary.onNext(Unit)
    }
}
