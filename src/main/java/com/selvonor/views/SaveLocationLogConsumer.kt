/*
 * Logs a "Save Location" button-tap analytics event and then emits on the view model's
 * save-location input, so the log precedes any reaction.
 */
package com.selvonor.views

import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class SaveLocationLogConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        GSAnalytics.logEvent(
            "button_tap",
            listOf(Pair("button_description", "Save Location"))
        )
        viewModel.input.tapSaveLocation.onNext(Unit)
    }
}
