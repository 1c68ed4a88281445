/*
 * Forwards each received tap to the view model's photo-attribution input stream, passing no data
 * along.
 */
package com.selvonor.views

import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class PhotoAttributionConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapPhotoAttribution.onNext(Unit)
    }
}
