/*
 * Shows the user's itineraries as a list grouped into sections and sends taps on that list to a
 * view model that is set from outside. onViewCreated first looks up the views in setupUI, then
 * bindViewModel subscribes to the view model's itinerary stream and rebuilds the list on each
 * emission. Create and select taps are sent back through the view model's inputs. Every
 * subscription goes into one CompositeDisposable, which is cleared when the view is destroyed.
 * viewModel must be assigned before onViewCreated, or the toolbar keeps its default title and
 * nothing is bound.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.models.GSAnalytics
import com.selvonor.showSnackBar
import com.selvonor.viewModels.ItinerariesViewModel
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class ItinerariesFragment : Fragment() {
    internal var viewModel: ItinerariesViewModel? = null
    private lateinit var createItineraryButton: GSButton
    private lateinit var noItinerariesView: ConstraintLayout
    private lateinit var itinerariesListLinearLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.itineraries_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI(view)

        bindViewModel()

        GSAnalytics.setScreenName("Destinations - Itineraries", TAG)
    }

    private fun bindViewModel() {
        // Without a view model, no click handling is set up, including the toolbar's back
        // navigation, and the list stays empty.
        val viewModel = this.viewModel ?: return

        createItineraryButton.clicks()
            .subscribe {
                viewModel.input.tapCreate.onNext(Unit)
            }
            .addTo(disposables)

        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // getItem(0) relies on the menu inflated in setupUI having at least one item, and that
        // item sends the same create input as the button.
        toolbar.menu.getItem(0)?.clicks()?.let {
            it.subscribe {
                viewModel.input.tapCreate.onNext(Unit)
            }?.addTo(disposables)
        }

        // Each emission is a list of lists, and the outer index picks the section header: 0 is
        // Current, 1 is Upcoming, 2 is Past, and any other index gets an empty title. Emissions
        // that arrive while the fragment has no activity are dropped.
        viewModel.output.itineraries.subscribe { itineraries ->
            val activity: FragmentActivity = activity ?: return@subscribe
            activity.runOnUiThread {
                // The whole list is removed and built again from scratch on every emission.
                itinerariesListLinearLayout.removeAllViewsInLayout()

                // Flattening means the empty-state view shows only when every section is empty, so
                // [[], [a], []] still shows the list.
                val hasItinerariesToDisplay = itineraries.flatten().isNotEmpty()
                itinerariesListLinearLayout.visibility = if (hasItinerariesToDisplay) View.VISIBLE else View.GONE
                noItinerariesView.visibility = if (hasItinerariesToDisplay) View.GONE else View.VISIBLE

                for ((index, items) in itineraries.withIndex()) {
                    // An empty section gets no header, but its index still fixes the titles of the
                    // sections after it.
                    if (items.isNotEmpty()) {
                        val sectionView = GSItineraryItemSectionHeaderView(activity)
                        sectionView.title = when(index) { 0 -> "Current"; 1 -> "Upcoming"; 2 -> "Past"; else -> "" }
                        itinerariesListLinearLayout.addView(sectionView)
                    }

                    for (itinerary in items) {
                        val itineraryItemView = GSItineraryItemView(activity)
                        itineraryItemView.itinerary = itinerary
                        itinerariesListLinearLayout.addView(itineraryItemView)

                        itineraryItemView.clicks().subscribe {
                            // When a location is waiting to be added, a snackbar confirms the
                            // addition, and the selection input is sent whether or not a location
                            // is waiting.
                            viewModel.locationToAdd?.let { locationToAdd ->
                                this.activity?.runOnUiThread {
                                    showSnackBar(
                                        this,
                                        "Added ${locationToAdd.name} to ${itinerary.name} itinerary"
                                    )
                                }
                            }
                            viewModel.input.selectItinerary.onNext(itinerary)
                        }.addTo(disposables)

                    }
                }
            }
        }.addTo(disposables)
    }

    private fun setupUI(view: View) {
        createItineraryButton = view.findViewById(R.id.createItineraryButton)
        createItineraryButton.setup("Create an Itinerary")

        noItinerariesView = view.findViewById(R.id.noItinerariesView)

        itinerariesListLinearLayout = view.findViewById(R.id.itinerariesListLinearLayout)

        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.title = "Itineraries"

        // A waiting location turns the toolbar into a selection prompt that names that location.
        viewModel?.locationToAdd?.let { locationToAdd ->
            toolbar.title = "Select Itinerary"
            toolbar.subtitle = "Add ${locationToAdd.name} to an Itinerary"
        }

        toolbar.inflateMenu(R.menu.itineraries_top_menu)
        val navigationIcon = toolbar.navigationIcon
        navigationIcon?.setColorFilter(
            resources.getColor(R.color.textPrimary, null),
            PorterDuff.Mode.SRC_ATOP)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, rather than dispose, keeps the CompositeDisposable usable if this same fragment
        // creates its view again.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model lives as long as this fragment, so its listener and Realm go with it.
        viewModel?.dispose()
    }

    companion object {
        const val TAG = "ItinerariesFragment"
    }

}
