/*
 * Shows the destinations screen: two tab buttons, a "see all" button and an optional preview of
 * the first upcoming itinerary. Once the views are found, bindViewModel sends clicks into the view
 * model's inputs as tab indices or itineraries. It also combines the user type with the upcoming
 * itineraries to decide which views are visible. Subscriptions share one CompositeDisposable: it
 * is cleared with each view and disposed with the fragment.
 */
package com.selvonor.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSTabMenuButton
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSUser
import com.selvonor.viewModels.DestinationsViewModel
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DestinationsFragment : Fragment() {

    /**
     * Must be set before onViewCreated: the output binding is only made if it is non-null at that
     * point, while the click handlers read it again on each click.
     */
    var viewModel: DestinationsViewModel? = null
    internal lateinit var itinerariesTabMenuButton: GSTabMenuButton

    private val disposables = CompositeDisposable()
    private lateinit var savedLocationsTabMenuButton: GSTabMenuButton
    private lateinit var seeAllButton: LinearLayout
    private lateinit var upcomingItinerariesLinearLayout: LinearLayout
    private lateinit var previewItineraryView: GSItineraryItemView
    /**
     * Kept per fragment instance and never reset, so a view recreated later shows or hides the
     * itineraries tab without the delay.
     */
    private var isFirstRender = true


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.destinations_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itinerariesTabMenuButton = view.findViewById(R.id.itinerariesTabMenuButton)
        savedLocationsTabMenuButton = view.findViewById(R.id.savedLocationsTabMenuButton)
        seeAllButton = view.findViewById(R.id.seeAllButton)
        upcomingItinerariesLinearLayout = view.findViewById(R.id.upcomingItinerariesLinearLayout)
        previewItineraryView = view.findViewById(R.id.previewItineraryView)
        bindViewModel()
        GSAnalytics.setScreenName("Destinations", "DestinationsFragment")
    }

    private fun bindViewModel() {
        itinerariesTabMenuButton.clicks().subscribe {
            // Index 0 selects itineraries and 1 selects saved locations; the "see all" button
            // sends the same 0.
            viewModel?.input?.selectMenuItemAt?.onNext(0)
        }.addTo(disposables)

        savedLocationsTabMenuButton.clicks().subscribe {
            viewModel?.input?.selectMenuItemAt?.onNext(1)
        }.addTo(disposables)

        seeAllButton.clicks().subscribe {
            viewModel?.input?.selectMenuItemAt?.onNext(0)
        }.addTo(disposables)

       viewModel?.let { viewModel ->
           Observables.combineLatest(viewModel.output.userType, viewModel.output.upcomingItineraries)
           .subscribe { (userType, itineraries) ->
               activity?.runOnUiThread {
                   // True for any non-PLUS user, or for a PLUS user with no itineraries; for
                   // example, PLUS with two itineraries gives false and shows the section.
                   val shouldBeHidden = userType != GSUser.AccountType.PLUS || itineraries.isNotEmpty().not()
                   upcomingItinerariesLinearLayout.visibility = if (shouldBeHidden) View.GONE else View.VISIBLE
                   upcomingItinerariesLinearLayout.visibility = if (shouldBeHidden) View.GONE else View.VISIBLE
                   if (isFirstRender) {
                       isFirstRender = false
                       // The first update is applied after a short delay
                       CoroutineScope(Dispatchers.Main).launch {
                           delay(50)
                           // The itineraries tab is shown exactly when the upcoming section is
                           // hidden, so only one of them is visible.
                           itinerariesTabMenuButton.visibility = if (shouldBeHidden) View.VISIBLE else View.GONE
                       }
                   } else {
                       itinerariesTabMenuButton.visibility = if (shouldBeHidden) View.VISIBLE else View.GONE
                   }
                   if (shouldBeHidden) {
                       // A PLUS user with no itineraries gets the tab unlocked; it is only locked
                       // for non-PLUS users.
                       itinerariesTabMenuButton.isLocked = userType != GSUser.AccountType.PLUS
                   }
                   if (userType == GSUser.AccountType.PLUS) {
                       // Only PLUS users resize the map tray, and the argument is true when the
                       // upcoming section is visible.
                       viewModel.coordinator?.get()?.let { coordinator ->
                           coordinator.handleItineraryMapTrayResize(shouldBeHidden.not())
                       }
                   }

                   // Returning here keeps itineraries[0] from being read on an empty list, since a
                   // false shouldBeHidden means the list is non-empty.
                   if (shouldBeHidden) return@runOnUiThread
                   val itinerary = itineraries[0]
                   previewItineraryView.itinerary = itinerary
                   previewItineraryView.clicks().subscribe {
                       viewModel.input.selectPreviewItinerary.onNext(itinerary)
                   }.addTo(disposables)
               }
           }.addTo(disposables)
       }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view's bindings go, the composite and the view model stay for the next view.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    /**
     * This runs from onDestroy.
     */
    private fun dispose() {
        // After dispose the composite stays unusable, so anything added to it later is disposed at
        // once.
        disposables.dispose()
        viewModel?.dispose()
    }
}
