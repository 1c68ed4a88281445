/*
 * An RxJava Consumer for a tap stream: each tap pushes Unit into the view model's
 * tapExperienceReport input and then logs a button_tap event described as Experience.
 */
package com.selvonor.views

import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * Emits the same input and logs the same event as ExperienceReportConsumer, so both taps look
 * identical downstream.
 */
class ExperienceReportButtonConsumer(private val viewModel: LocationViewModel) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.input.tapExperienceReport.onNext(Unit)
        GSAnalytics.logEvent(
            "button_tap",
            listOf(Pair("button_description", "Experience"))
        )
    }
}
