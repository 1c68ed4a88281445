/*
 * Shows the About screen and turns its taps into actions. Once the layout is inflated,
 * onViewCreated finds the views, styles the toolbar, subscribes to click streams and then reports
 * the screen name. Link and experience-report taps are pushed into the view model's input
 * subjects, the feedback row opens the bug-reporting prompt, and toolbar clicks go back. viewModel
 * must be assigned before onViewCreated runs, or no click subscriptions are made.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.AboutViewModel
import com.instabug.bug.BugReporting
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class AboutFragment : Fragment() {
    /**
     * Set by whoever creates the fragment; bindViewModel reads it once, so assigning it later does
     * not change the click wiring.
     */
    internal var viewModel : AboutViewModel? = null

    /**
     * Holds every click subscription made in bindViewModel.
     */
    private val disposables = CompositeDisposable()

    private lateinit var selvonorWebButton : TextView
    private lateinit var feedbackButton : LinearLayout
    private lateinit var experienceReportButton: LinearLayout
    private lateinit var toolbar: Toolbar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.about_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI must run first, because bindViewModel subscribes to the lateinit views it
        // assigns, and those throw while unset.
        setupUI(view)
        bindViewModel()

        GSAnalytics.setScreenName("About", AboutFragment::class.simpleName)
    }

    private fun setupUI(view : View) {
        selvonorWebButton = view.findViewById<TextView>(R.id.selvonorWebButton)
        feedbackButton = view.findViewById<LinearLayout>(R.id.feedbackButton)
        experienceReportButton = view.findViewById<LinearLayout>(R.id.experienceReportButton)

        toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP);
        toolbar.title = "About"
    }

    private fun bindViewModel() {
        // With no view model this returns before any subscription, so all four controls, the
        // toolbar included, stay inert.
        val viewModel = viewModel ?: return

        // Clicks on the toolbar view are treated as a back request, posted to the UI thread;
        // nothing happens once the fragment is detached and activity is null.
        toolbar.clicks().subscribe {
            activity?.runOnUiThread {
                activity?.onBackPressed()
            }
        }.addTo(disposables)

        selvonorWebButton.clicks().subscribe {
            viewModel.input.tapLink.onNext(Unit)
        }.addTo(disposables)

        feedbackButton.clicks().subscribe {
            BugReporting.show(1)
        }.addTo(disposables)

        experienceReportButton.clicks().subscribe {
            viewModel.input.tapExperienceReport.onNext(Unit)
        }.addTo(disposables)
    }
}
