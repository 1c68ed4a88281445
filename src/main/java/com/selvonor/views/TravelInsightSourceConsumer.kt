/*
 * Opens the advisory source's link in a web view by asking the view model's coordinator to push a
 * web view fragment.
 */
package com.selvonor.views

import androidx.fragment.app.FragmentActivity
import com.selvonor.models.GSTravelInsight
import com.selvonor.viewModels.LocationViewModel
import io.reactivex.rxjava3.functions.Consumer

class TravelInsightSourceConsumer(
    private val safeActivity: FragmentActivity,
    private val viewModel: LocationViewModel,
    private val source: GSTravelInsight.GSAdvisorySource
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        // If the coordinator or the value it holds is null, the tap is ignored and nothing opens.
        val mainCoordinator = viewModel.coordinator?.get() ?: return
        mainCoordinator.pushWebViewFragment(source.sourceLink)
    }
}
