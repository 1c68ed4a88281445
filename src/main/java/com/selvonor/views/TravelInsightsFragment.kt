/*
 * Builds a detail screen that lists a travel insight's sources for one location, with a toolbar
 * for going back and a menu item for bug reports. The caller assigns location, travelInsight and
 * selectInsight. onViewCreated then fills the toolbar, adds one button per source and sends that
 * source's link to selectInsight when the button is tapped. All click subscriptions are collected
 * in one disposable.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSTravelInsightButton
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSLocation
import com.selvonor.models.GSTravelInsight
import com.instabug.bug.BugReporting
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class TravelInsightsFragment : Fragment() {
    private val disposables = CompositeDisposable()
    internal var location: GSLocation? = null
    internal var travelInsight: GSTravelInsight? = null
    /**
     * Must be assigned before any source button is tapped; calling it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectInsight: ((String) -> Unit)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_travel_insights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the insight, the location or the host activity is missing, the inflated layout is
        // left empty, with no toolbar setup and no subscriptions.
        val travelInsight = travelInsight ?: return
        val location = location ?: return
        val activity = activity ?: return

        // toolbar
        var toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        // font color on the arrow
        toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setSubtitleTextAppearance(activity, R.style.TextAppearance_ToolbarSubtitleFont)
        toolbar.title = location.name
        toolbar.subtitle = location.friendlyDescription
        toolbar.inflateMenu(R.menu.location_top_menu)

        // A click anywhere on the toolbar view triggers the activity's back handling.
        toolbar.clicks().subscribe {
            activity.runOnUiThread {
                activity.onBackPressed()
            }
        }.addTo(disposables)

        var linearLayout = view.findViewById<LinearLayout>(R.id.insightsLinearLayout)

        // Buttons are appended in the order of the sources; an empty list leaves the layout with
        // no buttons.
        for (source in travelInsight.sources) {
            var button = GSTravelInsightButton(activity)
            button.travelInsightSource = source
            linearLayout.addView(button)
            button.clicks().subscribe {
                activity.runOnUiThread {
                    selectInsight(source.sourceLink)
                }
            }.addTo(disposables)
        }

        // Only the first item of the inflated location menu opens bug reporting.
        toolbar.menu.getItem(0)?.let {
            it.clicks().subscribe {
                BugReporting.show(1)
            }.addTo(disposables)
        }

        GSAnalytics.setScreenName("Location - Travel Insights - See More", "TravelInsightsFragment")
    }
}
