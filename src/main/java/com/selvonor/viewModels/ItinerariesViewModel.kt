/*
 * Exposes every itinerary in the default Realm as three date groups and turns taps into navigation
 * or into adding a location to an itinerary. Construction creates the subjects and then binds: it
 * opens the Realm, emits the groups at once and again on each change to the query results.
 * Selecting an itinerary opens its detail view, or adds locationToAdd to it when one was given.
 * dispose closes what bindObservables opened, so it needs binding to have run.
 */
package com.selvonor.viewModels

import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSItinerary
import com.selvonor.models.GSLocation
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmResults
import java.lang.ref.WeakReference
import java.util.Date

/**
 * When locationToAdd is set, selecting an itinerary adds this location to it instead of
 * navigating.
 */
class ItinerariesViewModel(val locationToAdd: GSLocation? = null) : ViewModel() {

    data class Input(
        val tapCreate: PublishSubject<Unit>,
        val selectItinerary: PublishSubject<GSItinerary>
    )

    /**
     * itineraries emits three groups in the order current, upcoming, archived, and replays the
     * latest grouping to each new subscriber.
     */
    data class Output(
        val itineraries: BehaviorSubject<Array<Array<GSItinerary>>>
    )

    internal var input: Input
    internal val output: Output
    /**
     * A null or cleared coordinator makes tapCreate and selection-by-navigation do nothing.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null

    private val disposables = CompositeDisposable()
    private lateinit var realm: Realm
    private lateinit var realmItineraries: RealmResults<GSItinerary>

    init {
        input = Input(
            PublishSubject.create<Unit>(),
            PublishSubject.create<GSItinerary>()
        )

        output = Output(
            BehaviorSubject.create<Array<Array<GSItinerary>>>()
        )

        // Must follow both assignments, since binding subscribes to input and emits on output.
        bindObservables()
    }

    private fun bindObservables() {
        realm = Realm.getDefaultInstance()
        realmItineraries = realm.where(GSItinerary::class.java).findAll()

        // Initial population of itineraries
        updateItinerariesLists(realmItineraries)

        // Realm calls this on each change to the query results, so the groups follow edits made
        // elsewhere.
        realmItineraries.addChangeListener { results: RealmResults<GSItinerary> ->
            updateItinerariesLists(results)
        }

        input.tapCreate.subscribe({
            coordinator?.get()?.pushCreateItineraryView()
        }).addTo(disposables)

        input.selectItinerary.subscribe({ itinerary ->
            if (locationToAdd == null) {
                coordinator?.get()?.pushItineraryDetailView(itinerary)
            } else {
                // With no current user the selection is ignored.
                val currentUser = GSUser.currentUser ?: return@subscribe
                currentUser.addLocationToItinerary(locationToAdd, itinerary)
            }
        }).addTo(disposables)
    }

    private fun updateItinerariesLists(realmItineraries: RealmResults<GSItinerary>) {
        val currentItineraries = mutableListOf<GSItinerary>()
        val currentItinerariesArchived = mutableListOf<GSItinerary>()
        val currentItinerariesUpcoming = mutableListOf<GSItinerary>()

        // Each group keeps start-date order. A missing end is never past and a missing start is
        // never upcoming, so an itinerary without them is current.
        realmItineraries.sortedBy { it.start }.forEach { itinerary ->
            if (itinerary.end?.before(Date()) == true) {
                currentItinerariesArchived.add(itinerary)
            } else if (itinerary.start?.after(Date()) == true) {
                currentItinerariesUpcoming.add(itinerary)
            } else {
                currentItineraries.add(itinerary)
            }
        }

        output.itineraries.onNext(arrayOf(
            currentItineraries.toTypedArray(),
            currentItinerariesUpcoming.toTypedArray(),
            currentItinerariesArchived.toTypedArray()
        ))
    }

    /**
     * Ends the subscriptions, detaches the Realm listener and closes the Realm opened in
     * bindObservables.
     */
    internal fun dispose() {
        disposables.dispose()
        // Removes the listener before the Realm that backs these results is closed.
        realmItineraries.removeAllChangeListeners()
        realm.close()
    }
}
