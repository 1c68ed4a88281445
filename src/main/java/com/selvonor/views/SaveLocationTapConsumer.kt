/*
 * Emits on the view model's save-location input first and then logs the "Save Location" button-tap
 * event, the reverse order of the logging variant.
 */
package com.selvonor.views

import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class SaveLocationTapConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapSaveLocation.onNext(Unit)
        GSAnalytics.logEvent(
            "button_tap",
            listOf(Pair("button_description", "Save Location"))
        )
    }
}
