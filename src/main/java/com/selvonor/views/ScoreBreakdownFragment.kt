/*
 * Shows a location's categorized scores as swipeable pages under a toolbar. Callers set location
 * and initialSelectedCategory first. onViewCreated then titles the toolbar from the location,
 * builds a ScoreBreakdownPagerAdapter, selects the page of the initial category and links a dot
 * indicator. Toolbar and menu clicks are RxBinding subscriptions kept in one CompositeDisposable.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.selvonor.R
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSLocation
import com.selvonor.models.GSScoreCategory
import com.instabug.bug.BugReporting
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import me.relex.circleindicator.CircleIndicator

class ScoreBreakdownFragment : Fragment() {

    /**
     * Both are read only in onViewCreated, so later changes do not update the shown pages.
     */
    internal var location: GSLocation? = null
    internal var initialSelectedCategory: GSScoreCategory? = null
    private val disposables = CompositeDisposable()
    private lateinit var viewPagerAdapter: ScoreBreakdownPagerAdapter
    private lateinit var viewPager: ViewPager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.score_breakdown_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = this.activity ?: return

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null),
            PorterDuff.Mode.SRC_ATOP)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setSubtitleTextAppearance(activity, R.style.TextAppearance_ToolbarSubtitleFont)
        toolbar.title = location?.name
        toolbar.subtitle = location?.friendlyDescription
        toolbar.inflateMenu(R.menu.location_top_menu)

        // Any click on the toolbar view navigates back, and the subscription is kept in
        // disposables.
        toolbar.clicks()
            .subscribe {
                // TODO: Why do I have to call this from the UI thread?
                activity.runOnUiThread { activity.onBackPressed() }
            }
            .addTo(disposables)

        viewPager = view.findViewById(R.id.viewPager)
        // With no location or no scores, setup stops here: the pager gets no adapter, and the
        // indicator, menu and analytics steps are skipped.
        val scores = location?.scores ?: return
        // Only scores with a category become pages; for example, five scores of which two lack a
        // category give three pages.
        val scoresWithCategory = scores.filter { it.category != null }.toTypedArray()
        viewPagerAdapter = ScoreBreakdownPagerAdapter(
            activity,
            scoresWithCategory
        )
        viewPager.adapter = viewPagerAdapter

        // indexOfFirst gives -1 when nothing matches, and page 0 is already current, so only a
        // positive index moves the pager; a match at the third score gives 2.
        val initialSelectedIndex = scoresWithCategory.indexOfFirst { it.category == initialSelectedCategory }
        if (initialSelectedIndex > 0) {
            viewPager.currentItem = initialSelectedIndex
        }

        val indicator = view.findViewById<CircleIndicator>(R.id.indicator)
        indicator.setViewPager(viewPager)

        // Clicking the first item of location_top_menu opens Instabug's bug reporting.
        val menuItem = toolbar.menu.getItem(0)
        if (menuItem != null) {
            menuItem.clicks()
                .subscribe {
                    BugReporting.show(1)
                }
                .addTo(disposables)
        }

        GSAnalytics.setScreenName("Location - Score Detail tray", "ScoreBreakdownFragment")
    }
}
