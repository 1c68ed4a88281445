/*
 * Emits the nearby location captured at construction on the view model's select-nearby-location
 * input stream, so each consumer instance always selects one fixed location.
 */
package com.selvonor.views

import androidx.fragment.app.FragmentActivity
import com.selvonor.models.GSLocation
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class SelectNearbyLocationConsumer(
    private val safeActivity: FragmentActivity,
    private val viewModel: LocationViewModel,
    private val nearbyLocation: GSLocation
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        // Emission is posted to the UI thread, so the view model receives the location there
        // whichever thread delivered the tap.
        safeActivity.runOnUiThread {
            viewModel.input.selectNearbyLocation.onNext(nearbyLocation)
        }
    }
}
