/*
 * Runs a saved-locations list screen through Rx subjects. The view pushes taps, removals,
 * edit-mode toggles and drag moves into Input, and reads the location array and edit-mode flag
 * from Output. The array is rebuilt from the current user whenever Realm reports a change to the
 * user's id list or to any stored GSLocation. Drag moves only reorder a local copy, which is
 * written back when edit mode is switched off. All subscriptions and listeners are created in init
 * and released only through dispose.
 */
package com.selvonor.viewModels

import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSLocation
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmList
import io.realm.RealmResults
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SavedLocationsViewModel: ViewModel() {

    data class Input(
        val selectLocation: PublishSubject<GSLocation>,
        val tapRemoveAll: PublishSubject<Unit>,
        val toggleEditMode: PublishSubject<Unit>,
        val removeLocation: PublishSubject<GSLocation>,
        val moveLocationFromTo: PublishSubject<Pair<Int, Int>>
    )

    data class Output(
        val savedLocations: BehaviorSubject<Array<GSLocation>>,
        val showEditMode: BehaviorSubject<Boolean>
    )

    //Rx
    private val disposables: CompositeDisposable = CompositeDisposable()

    //i/o
    internal var input: Input
    internal val output: Output

    //realm
    private lateinit var savedLocationsIds: RealmList<String>
    private lateinit var realmLocations: RealmResults<GSLocation>

    //properties
    internal var coordinator: WeakReference<MainCoordinator>? = null

    /**
     * Working copy of the order as displayed. Every refresh replaces it with a fresh copy, so it
     * always starts from the latest emitted array.
     */
    private var reorderedLocations = mutableListOf<GSLocation>()
    /**
     * Set by any move and cleared once the write is launched. Leaving edit mode writes only while
     * it is true.
     */
    private var didReorderList = false

    init {
        //build i/o
        input = Input(
            PublishSubject.create<GSLocation>(),
            PublishSubject.create<Unit>(),
            PublishSubject.create<Unit>(),
            PublishSubject.create<GSLocation>(),
            PublishSubject.create<Pair<Int, Int>>()
        )
        output = Output(
            BehaviorSubject.create<Array<GSLocation>>(),
            BehaviorSubject.create<Boolean>()
        )

        // Seeding false gives the toggle a defined current value, so the first toggle emits true.
        output.showEditMode.onNext(false)

        // Emits the first array before any Realm listener exists. With no current user, nothing is
        // emitted.
        updateSavedLocations()
        bindObservables()
    }

    //BINDINGS
    private fun bindObservables() {
        // Without a current user, no bindings are made. Input events then go unhandled, and
        // dispose skips removing the listeners.
        GSUser.currentUser?.let { user ->
            //update saved locations array on updates
            this.savedLocationsIds = user.savedLocationIds
            this.savedLocationsIds.addChangeListener(RealmChangeListener {
                updateSavedLocations()
            })

            realmLocations = Realm.getDefaultInstance().where(GSLocation::class.java).findAll()
            realmLocations.addChangeListener(RealmChangeListener {
                updateSavedLocations()
            })

            //user taps one of their saved locations, tell the coordinator
            input.selectLocation.subscribe {
                coordinator?.get()?.pushLocationView(it)
            }.addTo(disposables)

            input.tapRemoveAll.subscribe {
                GSUser.currentUser?.removeAllSavedLocations()
            }.addTo(disposables)

            //toggle edit mode for the saved locations list
            input.toggleEditMode.subscribe {
                // Flips the stored flag: false gives true (entering edit mode) and true gives
                // false (leaving it).
                val show = output.showEditMode.value == false

                //show/hide the edit mode buttons
                output.showEditMode.onNext(show)

                //user finished editing, save any mutations made in the arrangement of locations
                if (!show && didReorderList) {
                    //write
                    val reversed = reorderedLocations.toTypedArray().reversedArray()
                    // The display order is reversed back to stored order before this launch, on
                    // the calling thread. The write and the refresh run on the IO dispatcher, and
                    // any failure is only logged.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            GSUser.currentUser?.replaceSavedLocations(reversed)
                            updateSavedLocations()
                        } catch (ex: Throwable) {
                            Log.e("ERROR", ex.toString())
                        }
                    }

                    // Cleared right after launching, not after the write completes.
                    didReorderList = false
                }
            }.addTo(disposables)

            //user removing location
            input.removeLocation.subscribe {
                GSUser.currentUser?.saveLocation(it)
            }.addTo(disposables)

            input.moveLocationFromTo.subscribe {
                didReorderList = true

                val fromIndex = it.first
                val toIndex = it.second

                //rearrange the array
                val location = reorderedLocations[fromIndex]
                // Removing first shifts later indices, so toIndex refers to the shortened list.
                // Moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
                reorderedLocations.removeAt(fromIndex)
                reorderedLocations.add(toIndex, location)

            }.addTo(disposables)
        }
    }

    //METHODS
    private fun updateSavedLocations() {
        GSUser.currentUser?.let {
            // The view gets the stored order reversed: stored [A,B,C] is emitted as [C,B,A].
            val reversed = it.getSavedLocations().reversedArray()
            output.savedLocations.onNext(reversed)
            reorderedLocations = reversed.toMutableList()
        }
    }

    /**
     * Must be called by the owner. It cancels subscriptions and detaches both Realm listeners,
     * which exist only if there was a current user at bind time.
     */
    internal fun dispose() {
        disposables.dispose()
        // Both Realm fields are assigned in the same block, so checking one covers both.
        if (this::savedLocationsIds.isInitialized) {
            savedLocationsIds.removeAllChangeListeners()
            realmLocations.removeAllChangeListeners()
        }
    }

}
