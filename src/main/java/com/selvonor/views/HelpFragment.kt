/*
 * Shows the Help screen, which has a toolbar and a column of navigation buttons built from
 * buttonProps. Button and toolbar clicks are forwarded to the view model's input subjects or to
 * bug reporting. onViewCreated runs setupUI before bindViewModel because binding walks the buttons
 * list that setupUI fills. viewModel must be assigned before the view is created, otherwise no
 * clicks are bound. Every subscription is collected in disposables.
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
import com.selvonor.components.GSNavListButton
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.HelpViewModel
import com.instabug.bug.BugReporting
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class HelpFragment : Fragment() {

    internal var viewModel: HelpViewModel? = null
    private val disposables = CompositeDisposable()

    /**
     * Each pair is an optional icon resource and a label, passed unchanged to
     * GSNavListButton.setup. A button's position in this list selects its action in bindViewModel.
     */
    private val buttonProps: List<Pair<Int?, String>> = listOf(
            Pair(R.drawable.feedback, "Leave Feedback"),
            Pair(R.drawable.bug, "Report a Bug"),
            Pair(R.drawable.info, "Learn about GeoSafeScores™"),
            Pair(null, "Terms & Conditions"),
            Pair(null, "Privacy Policy")
    )

    private lateinit var toolbar: Toolbar
    private lateinit var buttonsLinearLayout: LinearLayout
    /**
     * Holds the created buttons in the same order as buttonProps, so list indices match the click
     * mapping.
     */
    private val buttons = ArrayList<GSNavListButton>()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.help_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI(view)
        bindViewModel()

        GSAnalytics.setScreenName("Help", "HelpFragment")
    }

    private fun setupUI(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        buttonsLinearLayout = view.findViewById(R.id.buttonsLinearLayout)

        toolbar.setNavigationIcon(R.drawable.menu)
        toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setSubtitleTextAppearance(activity, R.style.TextAppearance_ToolbarSubtitleFont)
        toolbar.title = "Help"

        // If the fragment has no activity, no buttons are created, and bindViewModel then has none
        // to bind.
        activity?.let {
            buttonProps.forEach { props ->
                val button = GSNavListButton(it)
                button.setup(props)
                buttonsLinearLayout.addView(button)
                buttons.add(button)
            }
        }
    }

    private fun bindViewModel() {
        viewModel?.run {
            toolbar
                    .clicks()
                    .subscribe {
                        // The menu tap is delivered on the UI thread through the activity, and is
                        // dropped if the fragment is detached.
                        activity?.runOnUiThread {
                            input.tapMenu.onNext(Unit)
                        }
                    }
                    .addTo(disposables)

            buttons.forEachIndexed { i, button ->
                button
                        .clicks()
                        .subscribe {
                            // The index comes from buttonProps order. Indices 0 and 1 both call
                            // BugReporting.show, with 1 and 0 respectively, and 2 to 4 emit to the
                            // view model's learn, terms and privacy subjects. Reordering
                            // buttonProps means changing this mapping too.
                            when (i) {
                                0 -> BugReporting.show(1)
                                1 -> BugReporting.show(0)
                                2 -> input.tapLearnButton.onNext(Unit)
                                3 -> input.tapTermsButton.onNext(Unit)
                                4 -> input.tapPrivacyButton.onNext(Unit)
                            }
                        }
                        .addTo(disposables)
            }
        }
    }
}
