/*
 * Drives an itinerary detail screen through RxJava subjects: the view pushes user actions into the
 * Input subjects and observes the Output behavior subjects. Realm change listeners on the
 * itinerary and its destination id list republish the itinerary and rebuild the location list.
 * Removals and reorders act on a local working copy; removals are written through the current user
 * at once, while moves are written only when edit mode is switched off. dispose must be called to
 * drop the subscriptions and Realm listeners.
 */
package com.selvonor.viewModels

import io.realm.kotlin.addChangeListener
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSItinerary
import com.selvonor.models.GSLocation
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.RealmList
import java.lang.ref.WeakReference

class ItineraryDetailViewModel(val itinerary: GSItinerary): ViewModel() {

    data class Input(val selectLocation: PublishSubject<GSLocation>,
                     val tapEdit: PublishSubject<Unit>,
                     val toggleEditMode: PublishSubject<Unit>,
                     val removeLocation: PublishSubject<GSLocation>,
                     val moveLocationFromTo: PublishSubject<Pair<Int, Int>>)
    data class Output(val locations: BehaviorSubject<Array<GSLocation>>,
                      val showEditMode: BehaviorSubject<Boolean>,
                      val itinerary: BehaviorSubject<GSItinerary>)

    internal lateinit var input: Input
    internal val output: Output

    private val disposables = CompositeDisposable()

    private lateinit var locationsIds: RealmList<String>
    internal var coordinator: WeakReference<MainCoordinator>? = null
    /**
     * While true, updateLocations returns early, so Realm changes neither publish new locations
     * nor overwrite the working copy.
     */
    internal var blockUpdate = false
    /**
     * Working copy mutated by remove and move events; each updateLocations replaces it, discarding
     * any unsaved reorder.
     */
    private var reorderedLocations: MutableList<GSLocation> = mutableListOf()
    private var didReorderList = false

    init {
        val selectLocationSubject = PublishSubject.create<GSLocation>()
        val tapEditSubject = PublishSubject.create<Unit>()
        val toggleEditModeSubject = PublishSubject.create<Unit>()
        val removeLocationSubject = PublishSubject.create<GSLocation>()
        val moveLocationFromToSubject = PublishSubject.create<Pair<Int, Int>>()
        input = Input(selectLocationSubject, tapEditSubject, toggleEditModeSubject, removeLocationSubject, moveLocationFromToSubject)

        val locationsSubject = BehaviorSubject.create<Array<GSLocation>>()
        val showEditModeSubject = BehaviorSubject.create<Boolean>()
        val itinerarySubject = BehaviorSubject.create<GSItinerary>()
        output = Output(locationsSubject, showEditModeSubject, itinerarySubject)
        // Seeding false means the first toggleEditMode event turns edit mode on, and late
        // subscribers get the current mode replayed.
        output.showEditMode.onNext(false)
        output.itinerary.onNext(itinerary)

        locationsIds = itinerary.destinations
        // Runs before the listeners are attached so the locations output already holds a value
        // when the view subscribes.
        updateLocations()

        bindObservables()
    }

    private fun bindObservables() {
        locationsIds.addChangeListener { _ ->
            updateLocations()
        }
        itinerary.addChangeListener { obj ->
            output.itinerary.onNext(obj)
        }

        input.selectLocation.subscribe {
            coordinator?.get()?.pushLocationView(it)
        }.addTo(disposables)

        input.toggleEditMode.subscribe {
            // Flips the seeded flag: false gives true, true gives false.
            val showMode = output.showEditMode.value == false
            output.showEditMode.onNext(showMode)

            // Leaving edit mode saves the new order if the list was changed
            if (!showMode && didReorderList) {
                val ids = reorderedLocations.map { it.id }.toTypedArray()
                GSUser.currentUser?.replaceItineraryDestinations(ids, itinerary.id)
                didReorderList = false
            }
        }.addTo(disposables)

        input.removeLocation.subscribe {
            didReorderList = true
            val index = reorderedLocations.indexOfFirst {location ->
                location.id == it.id
            }
            reorderedLocations.removeAt(index)
            val ids = reorderedLocations.map { it.id }.toTypedArray()
            // A removal is saved at once with the remaining ids, unlike moves, which wait for edit
            // mode to end.
            GSUser.currentUser?.replaceItineraryDestinations(ids, itinerary.id)
        }.addTo(disposables)

        input.moveLocationFromTo.subscribe {
            didReorderList = true
            val (fromIndex, toIndex) = it
            // toIndex applies to the list after removal; moving 0 to 2 in [A, B, C] gives [B, C]
            // then [B, C, A].
            val movingObj = reorderedLocations[fromIndex]
            reorderedLocations.removeAt(fromIndex)

            reorderedLocations.add(toIndex, movingObj)
        }.addTo(disposables)

        input.tapEdit.subscribe {
            coordinator?.get()?.pushCreateItineraryView(itinerary)
        }.addTo(disposables)
    }

    private fun updateLocations() {
        if (blockUpdate) {
            return
        }
        // Locations are read from the itinerary, not from the changed id list itself.
        val locations = itinerary.destinationLocations
        output.locations.onNext(locations.toTypedArray())
        reorderedLocations = locations.toMutableList()
    }

    internal fun dispose() {
        disposables.dispose()
        locationsIds.removeAllChangeListeners()
        itinerary.removeAllChangeListeners()
    }
}
