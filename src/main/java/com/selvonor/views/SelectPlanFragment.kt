/*
 * Shows a subscription upgrade screen where the user picks a yearly or monthly plan and continues.
 * When the view is created, setupUI finds the views and fills the feature list. bindViewModel then
 * turns taps into view model inputs and renders the view model's loading state and available
 * packages. The view model must be assigned before the view is created, or nothing is bound. Every
 * subscription goes into one shared CompositeDisposable.
 */
package com.selvonor.views

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.components.GSPlusFeatureItem
import com.selvonor.components.GSPlusFeatureItem.PlanFeature
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.SelectPlanViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo

class SelectPlanFragment : Fragment() {

    /**
     * Read once in bindViewModel, so it must be set before onViewCreated runs; setting it later
     * binds nothing.
     */
    internal var viewModel: SelectPlanViewModel? = null

    private var continueButton: GSButton? = null
    private var closeButton: ImageView? = null
    private var termsButton: TextView? = null
    private var privacyButton: TextView? = null
    var yearlyPriceTextView: TextView? = null
    var yearlyMonthlyPriceTextView: TextView? = null
    var monthlyPriceTextView: TextView? = null
    var yearlyButton: ConstraintLayout? = null
    var monthlyButton: ConstraintLayout? = null
    private var featureListLinearLayout: LinearLayout? = null
    private var loadingView: ConstraintLayout? = null

    /**
     * Collects every subscription made in bindViewModel, including the plan-button subscriptions
     * created later inside the packages callback.
     */
    internal val disposables = CompositeDisposable()

    /**
     * Rendered in list order, one row per entry, and rows at even positions get the shaded
     * background.
     */
    private val features: List<PlanFeature> = listOf(
        PlanFeature("Global access to GeoSafeScores", "Unlimited access to hundreds of thousands of safety scores globally", true),
        PlanFeature("Individualized Scores", "Scores that account for your individual characteristics"),
        PlanFeature("Find Safe Refuge", "Find nearby hotels verified as safe"),
        PlanFeature("Check In with Contacts", "Let your contacts know your location and level of safety"),
        PlanFeature("Create Itineraries", "Prepare for upcoming trips and heighten your safety awareness"),
        PlanFeature("Stay aware with TripWire", "Receive alerts when entering an unsafe area")
    )

    companion object {
        const val TAG = "SelectPlanFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the inflated view to the fragment machinery.
        return inflater.inflate(R.layout.select_plan_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI(view)
        bindViewModel()
        GSAnalytics.setScreenName("Upgrade", "SelectPlanFragment")
    }

    private fun setupUI(view: View) {
        continueButton = view.findViewById(R.id.continueButton)
        closeButton = view.findViewById(R.id.closeButton)
        termsButton = view.findViewById(R.id.termsButton)
        privacyButton = view.findViewById(R.id.privacyButton)
        yearlyMonthlyPriceTextView = view.findViewById(R.id.yearlyMonthlyPriceTextView)
        yearlyPriceTextView = view.findViewById(R.id.yearlyPriceTextView)
        monthlyPriceTextView = view.findViewById(R.id.monthlyPriceTextView)
        yearlyButton = view.findViewById(R.id.yearlyButton)
        monthlyButton = view.findViewById(R.id.monthlyButton)
        featureListLinearLayout = view.findViewById(R.id.featureListLinearLayout)
        loadingView = view.findViewById(R.id.loadingView)

        // Runs before the activity check, so the button is labelled even when the feature list
        // cannot be built.
        continueButton?.setup("Continue", GSButton.Kind.SECONDARY)

        // The feature rows are built from the activity, so a detached fragment gets an empty
        // feature list.
        if (activity == null) {
            return
        }

        for (index in features.indices) {
            // Create the view
            val feature = features[index]

            val featureItem = GSPlusFeatureItem(activity!!)
            featureItem.planFeature = feature

            featureListLinearLayout?.addView(featureItem)

            // Indices 0, 2 and 4 are shaded, so the first, third and fifth rows alternate with
            // plain ones.
            if (index % 2 == 0) {
                featureItem.setBackgroundColor(resources.getColor(R.color.backgroundSecondary, null))
            }

        }
    }

    private fun bindViewModel() {

        // The local copy lets the click lambdas use a non-null view model without repeated null
        // checks.
        val viewModel = viewModel
            ?: return

        continueButton?.also { button ->
            button.clicks()?.subscribe {
                // Continue sends only a signal; the chosen plan reaches the view model separately
                // through selectPackage.
                viewModel.input.tapContinue.onNext(Unit)
            }?.addTo(disposables)
        }

        closeButton?.also { button ->
            button.clicks()?.subscribe(Consumer {
                // Close skips the view model and hands back navigation to the activity.
                activity?.onBackPressed()
            })?.addTo(disposables)
        }

        termsButton?.also { button ->
            button.clicks()?.subscribe {
                viewModel.input.tapTermsButton.onNext(Unit)
            }?.addTo(disposables)
        }

        privacyButton?.also { button ->
            button.clicks()?.subscribe {
                viewModel.input.tapPrivacyButton.onNext(Unit)
            }?.addTo(disposables)
        }

        viewModel.output.isLoading.subscribe { isLoading: Boolean ->
            activity?.also { activity ->
                activity.runOnUiThread {
                    // Wrapped in runOnUiThread so the visibility change happens on the main
                    // thread, whatever thread emits the value.
                    loadingView?.visibility = if (isLoading) View.VISIBLE else View.GONE
                }
            }
        }.addTo(disposables)

        // take(1) handles only the first package list, so the plan buttons get their click
        // subscriptions at most once. If either an annual or a monthly package is missing, the
        // callback returns early: the prices stay blank, the plan buttons stay unbound and no
        // package is selected.
        viewModel.output.availablePackages.take(1).subscribe { packages: List<Package> ->

            val yearlyPackage = packages.firstOrNull { pack -> pack.packageType == PackageType.ANNUAL }
                ?: return@subscribe
            val monthlyPackage = packages.firstOrNull { pack -> pack.packageType == PackageType.MONTHLY }
                ?: return@subscribe

            // Yearly is selected by default before any tap, so Continue has a package even if the
            // user never chooses.
            viewModel.input.selectPackage.onNext(yearlyPackage)
            val yearlyPrice = yearlyPackage.product.price.formatted
            // Yearly price spread over 12 months, rounded to two decimals
            val yearlyMonthlyPrice = Math.round((yearlyPackage.product.price.amountMicros / 1_000_000.0 / 12) * 100) / 100.0
            // The monthly equivalent is worked out from micros. For example, 59,990,000 micros
            // gives 59.99 / 12 ≈ 4.9992; times 100 that is about 499.92, which rounds to 500, and
            // dividing by 100 gives 5.0.
            val monthlyPrice = monthlyPackage.product.price.formatted

            activity?.also { activity ->
                activity.runOnUiThread {
                    // The dollar sign is written literally, and the Double is printed as is, so
                    // the example above shows as "$5.0 / month". The other two prices use the
                    // store's formatted strings.
                    yearlyMonthlyPriceTextView?.text = "$${yearlyMonthlyPrice} / month"
                    yearlyPriceTextView?.text = "${yearlyPrice} / year"
                    monthlyPriceTextView?.text = "${monthlyPrice} / month"

                    // Each tap logs the choice, swaps the two backgrounds so only one plan looks
                    // selected, and pushes the package captured from this callback.
                    yearlyButton?.also {
                            button ->
                        button.clicks()?.subscribe {
                            GSAnalytics.logEvent("button_tap", listOf(Pair("button_description", "Upgrade - Yearly")));
                            yearlyButton?.background = resources.getDrawable(R.drawable.plan_select_button, null)
                            monthlyButton?.background = resources.getDrawable(R.drawable.plan_unselect_button, null)
                            viewModel.input.selectPackage.onNext(yearlyPackage)
                        }?.addTo(disposables)
                    }

                    // Mirrors the yearly handler with the roles reversed, so the last tapped plan
                    // is always the one sent to selectPackage.
                    monthlyButton?.also {
                            button ->
                        button.clicks()?.subscribe {
                            GSAnalytics.logEvent("button_tap", listOf(Pair("button_description", "Upgrade - Monthly")));
                            monthlyButton?.background = resources.getDrawable(R.drawable.plan_select_button, null)
                            yearlyButton?.background = resources.getDrawable(R.drawable.plan_unselect_button, null)
                            viewModel.input.selectPackage.onNext(monthlyPackage)
                        }?.addTo(disposables)
                    }

                }
            }

        }.addTo(disposables)

    }

    override fun onResume() {
        super.onResume()
        // Logs only, for tracing when the screen returns to the foreground.
        Log.d(TAG, "ON RESUME")
    }
}
