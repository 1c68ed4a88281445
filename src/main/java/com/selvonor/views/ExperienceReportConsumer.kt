/*
 * Handles a tap by emitting on the view model's experience-report input first, then logging a
 * button-tap analytics event described as "Experience".
 */
package com.selvonor.views

import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class ExperienceReportConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapExperienceReport.onNext(Unit)
        GSAnalytics.logEvent(
            "button_tap",
            listOf(Pair("button_description", "Experience"))
        )
    }
}
