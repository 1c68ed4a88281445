/*
 * On each tap, scrolls the fragment's scroll view on the UI thread so the travel-insights section
 * comes into view.
 */
package com.selvonor.views

import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.functions.Consumer

class ScrollToTravelInsightsConsumer(private val safeActivity: FragmentActivity, private val fragment: LocationFragment) : Consumer<Unit> {
    override fun accept(it: Unit) {
        safeActivity.runOnUiThread {
            // Offsets by toolbar height: with section top 900 and toolbar height 150 it scrolls to
            // y 750.
            fragment.scrollView.scrollTo(0, fragment.travelInsightsSection.top - fragment.toolbar.height)
        }
    }
}
