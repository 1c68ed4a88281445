/*
 * Turns map events into state for the view: map bounds, center, menu taps, category choices and
 * location ids arrive on the Input subjects, which are subscribed once during construction, and
 * results are pushed to the Output subjects. Each bounds change starts a cancellable IO coroutine
 * that fetches locations. Flags set from outside (didShowNearestLocationAsSelectedLocation,
 * searchInputText, refreshSelectedScoreId) decide which fetched location becomes selected. The
 * coordinator, held weakly, gets the map center, menu requests and safe refuges. Realm change
 * listeners on the current user's lists raise a review prompt, and dispose removes them along with
 * the subscriptions.
 */
package com.selvonor.viewModels

import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSExperienceReport
import com.selvonor.models.GSLocation
import com.selvonor.models.GSSafeRefuge
import com.selvonor.models.GSScoreCategory
import com.selvonor.models.GSTripwireService
import com.selvonor.models.GSUser
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.RealmList
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MapViewModel: ViewModel() {
    private val disposables = CompositeDisposable()
    var usersLastLocation: LatLng? = null
    internal var coordinator: WeakReference<MainCoordinator>? = null
    /**
     * Starts false and is set true by the first bounds fetch, so only that fetch takes the
     * nearest-location branch and the search and refresh branches wait for later fetches.
     */
    var didShowNearestLocationAsSelectedLocation = false
    /**
     * Read by the next fetch after the first one and reset to null there, so a search affects
     * exactly one bounds update.
     */
    var searchInputText: String? = null
    /**
     * Cleared only when a fetch finds this id; if it is missing, the id stays set and later
     * fetches try again.
     */
    var refreshSelectedScoreId: String? = null
    /**
     * Assigned only when a current user exists at bind time; dispose checks isInitialized before
     * touching either list.
     */
    private lateinit var savedLocationsIds: RealmList<String>
    private lateinit var experienceReports: RealmList<GSExperienceReport>
    /**
     * Kept so the next bounds update can cancel the fetch still running.
     */
    private var boundsUpdate: Job? = null

    data class Input(
        val mapBounds: PublishSubject<LatLngBounds>,
        val mapCenter: PublishSubject<LatLng>,
        val onTapMenu: PublishSubject<Unit>,
        val selectCategory: PublishSubject<GSScoreCategory>,
        val selectLocationId: PublishSubject<String>
    )

    data class Output(
        val locations: BehaviorSubject<Array<GSLocation>>,
        val selectedLocation: PublishSubject<GSLocation>,
        val selectedLocationText: PublishSubject<String>,
        val noNearbyLocations: BehaviorSubject<Boolean>,
        val showInAppReviewPrompt: PublishSubject<Unit>,
        val selectedCategory: BehaviorSubject<GSScoreCategory>,
        val safeRefuges: BehaviorSubject<Array<GSSafeRefuge>>
    )

    val input = Input(
        PublishSubject.create(),
        PublishSubject.create(),
        PublishSubject.create(),
        PublishSubject.create(),
        PublishSubject.create()
    )

    val output = Output(
        BehaviorSubject.create<Array<GSLocation>>(),
        PublishSubject.create(),
        PublishSubject.create(),
        BehaviorSubject.create(),
        PublishSubject.create(),
        BehaviorSubject.create(),
        BehaviorSubject.create()
    )

    /**
     * Seeds the behavior subjects before binding, so any subscriber gets a value at once: not "no
     * nearby", PHYSICAL_HARM, and an empty refuge array.
     */
    init {
        output.noNearbyLocations.onNext(false)
        output.selectedCategory.onNext(GSScoreCategory.PHYSICAL_HARM)
        output.safeRefuges.onNext(arrayOf())
        bindObservables()
    }

    private fun bindObservables() {
        input.mapBounds.subscribe {
            mapBoundsDidUpdate(it)
        }.addTo(disposables)
        input.mapCenter.subscribe {
            // With no coordinator, or one already collected, the center is silently dropped.
            this.coordinator?.get()?.mapState?.mapCenter?.onNext(it)
        }.addTo(disposables)
        input.onTapMenu.subscribe {
            this.coordinator?.get()?.showSideMenu()
        }.addTo(disposables)
        input.selectLocationId.subscribe { locationId ->
            output.selectedLocationText.onNext("Selected score")
            // The label is emitted even if the id is not in the last fetched array; in that case
            // no location follows.
            val location = output.locations.value?.find { it.id == locationId } ?: return@subscribe
            output.noNearbyLocations.onNext(false)
            output.selectedLocation.onNext(location)
        }.addTo(disposables)
        input.selectCategory.subscribe { category ->
            output.selectedCategory.onNext(category)
        }.addTo(disposables)

        //prompt for a review once the user saves a first location or writes a first experience report
        val user = GSUser.currentUser ?: return

        savedLocationsIds = user.savedLocationIds
        // The listener is attached only while the list is empty, so the prompt fires when it first
        // grows to exactly one entry; a user who already has saved locations is never prompted
        // from here.
        if (savedLocationsIds.size == 0) {
            savedLocationsIds.addChangeListener { list ->  
                if (!list.isValid) return@addChangeListener
                if (list.size == 1) output.showInAppReviewPrompt.onNext(Unit)
            }
        }

        experienceReports = user.experienceReports
        if (experienceReports.size == 0) {
            experienceReports.addChangeListener {list ->  
                if (!list.isValid) return@addChangeListener
                if (list.size == 1) output.showInAppReviewPrompt.onNext(Unit)
            }
        }
    }

    private fun mapBoundsDidUpdate(bounds: LatLngBounds) {
        // Each bounds update runs in its own coroutine on the IO dispatcher, so outputs are
        // emitted from a background thread. A newer update cancels the one before it, whose fetch
        // then sets nothing.
        boundsUpdate?.cancel()
        // A fresh scope per update, not tied to the view model; only the next bounds update
        // cancels it.
        boundsUpdate = CoroutineScope(Dispatchers.IO).launch {
            try {
                //fetch the scored locations inside the visible bounds
                val fetchedLocations = GSLocation.getLocationsFromBounds(bounds)
                // Checked once, after the fetch, so a superseded update emits nothing at all.
                if (!isActive) return@launch
                output.locations.onNext(fetchedLocations)
                
                if (!didShowNearestLocationAsSelectedLocation) {
                    didShowNearestLocationAsSelectedLocation = true
                    if (fetchedLocations.isNotEmpty()) {
                        //display values on first launch
                        output.selectedLocationText.onNext("Your nearest safety score:")
                        output.selectedLocation.onNext(fetchedLocations[0])
                    }

                    // With one result, checks it against the bounds padded by 5 miles per side
                    // (threshold 10, halved); with several, a previous "no nearby" flag is
                    // cleared.
                    if (fetchedLocations.size == 1) {
                        val point = LatLng(fetchedLocations[0].latitude, fetchedLocations[0].longitude)
                        val isNearby = checkIfLocationIsNearby(bounds, point, 10.0)
                        output.noNearbyLocations.onNext(!isNearby)
                    } else if (output.noNearbyLocations.value == true) {
                        output.noNearbyLocations.onNext(false)
                    }
                } else if (searchInputText != null) {
                    if (fetchedLocations.isNotEmpty()) {
                        output.selectedLocationText.onNext("Nearest scored result")
                        val lowercasedInput = searchInputText?.toLowerCase() ?: return@launch
                        // Matches case-insensitively in priority order. For input "paris" this
                        // tries a district "Paris", then a location without a district whose city,
                        // province or country is "paris". Input "paris city" also matches city
                        // "Paris". After that it takes any location without a district, then the
                        // first result.
                        val firstLocation = fetchedLocations.find { it.district?.toLowerCase() == lowercasedInput }
                            ?: fetchedLocations.find { it.district == null && it.city?.toLowerCase() == lowercasedInput }
                            ?: fetchedLocations.find { it.district == null && it.province?.toLowerCase() == lowercasedInput }
                            ?: fetchedLocations.find { it.district == null && it.country?.toLowerCase() == lowercasedInput }
                            ?: fetchedLocations.find { it.district == null && "${it.city?.toLowerCase()} city" == lowercasedInput}
                            ?: fetchedLocations.find { it.district == null }
                            ?: fetchedLocations[0]
                        output.selectedLocation.onNext(firstLocation)
                    }

                    searchInputText = null
                    if (fetchedLocations.size == 1) {
                        val point = LatLng(fetchedLocations[0].latitude, fetchedLocations[0].longitude)
                        val isNearby = checkIfLocationIsNearby(bounds, point, 10.0)
                        output.noNearbyLocations.onNext(!isNearby)
                    } else if (output.noNearbyLocations.value == true) {
                        output.noNearbyLocations.onNext(false)
                    }
                } else if (refreshSelectedScoreId != null) {
                    // If the id is not found, the coroutine ends here, which also skips loading
                    // safe refuges.
                    val location = fetchedLocations.find { it.id == refreshSelectedScoreId } ?: return@launch
                    output.selectedLocation.onNext(location)
                    refreshSelectedScoreId = null
                }

                // Safe refuges load only when the user's last location is known and the
                // coordinator is in SAFE_REFUGE mode.
                val usersLastLocation = usersLastLocation ?: return@launch

                if (coordinator?.get()?.mapState?.mapMode?.value != MainCoordinator.MapMode.SAFE_REFUGE) return@launch
                //load safe refuges with routes from the user's last location
                val safeRefuges = GSSafeRefuge.getSafeRefugesWithRoutes(bounds, usersLastLocation)
                output.safeRefuges.onNext(safeRefuges)
                // The same array goes to this view's output and to the coordinator's shared map
                // state.
                coordinator?.get()?.mapState?.safeRefuges?.onNext(safeRefuges)
            } catch (error: Throwable) {
                // Any failure in the fetches or emissions is only logged; the outputs keep their
                // previous values.
                Log.e("Error", error.toString())
                return@launch
            }
        }
    }

    /**
     * Pads the bounds by half the threshold, converted to degrees, on every side. It then tests
     * each axis by the sign of (x − high)(x − low), which is negative only when x lies strictly
     * between the two edges. For example, longitude 5 with edges 0 and 10 gives (5−10)(5−0) = −25,
     * so it is inside. When the bounds cross the antimeridian, right < left and a positive product
     * means inside: 175 with left 170 and right −170 gives 345·5 > 0. A point exactly on an edge
     * gives 0 and counts as outside.
     */
    fun checkIfLocationIsNearby(bounds: LatLngBounds, point: LatLng, milesThreshold: Double = 50.0): Boolean {
        val miles = milesThreshold / 2
        val extraDegrees = miles * GSTripwireService.milesToDegrees //convert miles into degrees number

        //restrict with _BUFFERS
        val right_longitude_BUFFER: Double = bounds.getNorthEast().longitude.plus(extraDegrees)
        val upper_latitude_BUFFER: Double = bounds.getNorthEast().latitude.plus(extraDegrees)
        val left_longitude_BUFFER: Double = bounds.getSouthWest().longitude.minus(extraDegrees)
        val lower_latitude_BUFFER: Double = bounds.getSouthWest().latitude.minus(extraDegrees)

        val longitudeProduct = (point.longitude - right_longitude_BUFFER) * (point.longitude - left_longitude_BUFFER)

        //account for wrap around
        val isInLongitudeBounds: Boolean =
            if (right_longitude_BUFFER > left_longitude_BUFFER) longitudeProduct < 0 else longitudeProduct > 0

        val isInLatitudeBounds = (point.latitude - upper_latitude_BUFFER) * (point.latitude - lower_latitude_BUFFER) < 0

        return isInLongitudeBounds && isInLatitudeBounds
    }

    /**
     * Nothing in this class calls this; the owner must, to end the input subscriptions and detach
     * the Realm listeners.
     */
    internal fun dispose() {
        disposables.dispose()
        // The lists are set only when there was a current user at bind time
        if (this::savedLocationsIds.isInitialized) {
            this.savedLocationsIds.removeAllChangeListeners()
            this.experienceReports.removeAllChangeListeners()
        }
    }
}
