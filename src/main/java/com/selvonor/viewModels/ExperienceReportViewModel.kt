/*
 * Runs an experience-report screen as a pair of Rx subject bundles: the view pushes rating,
 * feeling, submit and reset events into Input and reads selections, a readable place name and a
 * result message from Output. Rating and feeling events are folded into selectedRating and
 * selectedFeelings, whose latest values submitReport reads on an IO coroutine to log, send and
 * store the report. With no reportLocation, the coordinator's map center supplies coordinates and
 * the place name, and rating and reset events open and close the coordinator's map tray. Assigning
 * coordinator starts the map-center subscription, and dispose ends every Rx subscription made
 * here.
 */
package com.selvonor.viewModels

import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSExperience
import com.selvonor.models.GSExperienceReport
import com.selvonor.models.GSLocation
import com.selvonor.models.GSUser
import com.mapbox.mapboxsdk.geometry.LatLng
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.RealmList
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A non-null reportLocation fixes the report's coordinates, name and id; null means the report is
 * for the coordinator's current map center.
 */
class ExperienceReportViewModel(val reportLocation: GSLocation? = null): ViewModel() {

    // ====================================================================================
    // Class Properties
    // ====================================================================================

    internal var coordinator: WeakReference<MainCoordinator>? = null
        set(value) {
            // Each assignment calls subscribeToMapCenter; with null, the safe-call chain finds
            // nothing to subscribe to.
            field = value
            subscribeToMapCenter()
        }

    /**
     * Collects every Rx subscription made in this class, so dispose can end them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * The running place-name lookup, kept so the next map center can cancel it.
     */
    private var placeNameLookup: Job? = null

    internal var input: Input
    internal var output: Output

    companion object {
        const val noAddressString = "No address for this location"
    }

    // ====================================================================================
    // Constructor
    // ====================================================================================

    init {
        // Inputs are PublishSubjects with no replay, so events sent before bindObservables
        // subscribes are lost; init binds before returning.
        val selectRating = PublishSubject.create<GSExperience.Rating>()
        val selectFeeling = PublishSubject.create<String>()
        val tapSubmit = PublishSubject.create<Unit>()
        val resetView = PublishSubject.create<Unit>()
        input = Input(selectRating, selectFeeling, tapSubmit, resetView)

        // State outputs are BehaviorSubjects, so a view that subscribes late still gets the latest
        // rating, feelings and place name; the completion message replays to no one.
        val selectedRating = BehaviorSubject.create<GSExperience.Rating>()
        val selectedFeelings = BehaviorSubject.create<Array<String>>()
        val friendlyLocation = BehaviorSubject.create<String>()
        val submitCompleteMessage = PublishSubject.create<String>()
        output = Output(selectedRating, selectedFeelings, friendlyLocation, submitCompleteMessage)

        // Initially set list of feelings to an empty array
        output.selectedFeelings.onNext(arrayOf())

        bindObservables()
    }

    // ====================================================================================
    // Class Methods
    // ====================================================================================

    private fun bindObservables() {
        // A new rating clears the chosen feelings, so feelings always belong to the current
        // rating: picking A and B, then another rating, leaves an empty array.
        input.selectRating
            .subscribe {
                output.selectedRating.onNext(it)
                output.selectedFeelings.onNext(arrayOf())

                if (reportLocation == null) {
                    // Only in map mode; if the coordinator has been released, the weak reference
                    // yields null and the call is skipped.
                    coordinator?.get()?.showFullScreenMapTray(true)
                }
            }
            .addTo(disposables)

        input.selectFeeling
            .subscribe {
                // Toggles the feeling, always emitting a new array rather than changing the old
                // one: [A] plus A gives [], then B gives [B]. The value is non-null because init
                // seeded an empty array.
                val feelings = output.selectedFeelings.value
                if (feelings != null) {
                    if (feelings.contains(it)) {
                        val newFeelings = feelings.toMutableList()
                        newFeelings.remove(it)
                        output.selectedFeelings.onNext(newFeelings.toTypedArray())
                    } else {
                        val newFeelings = feelings.toMutableList()
                        newFeelings.add(it)
                        output.selectedFeelings.onNext(newFeelings.toTypedArray())
                    }
                }
            }
            .addTo(disposables)

        input.tapSubmit
            .subscribe {
                // Each tap launches its own coroutine, so the result arrives later on
                // submitCompleteMessage from an IO thread.
                submitReport()
            }
            .addTo(disposables)

        input.resetView
            .subscribe {
                // Reset clears feelings but keeps selectedRating.
                output.selectedFeelings.onNext(arrayOf())
                if (reportLocation == null) {
                    coordinator?.get()?.showFullScreenMapTray(false, 210)
                }
            }
            .addTo(disposables)
    }

    private fun subscribeToMapCenter() {
        // Every map-center emission starts its own lookup and cancels the one before it, so only
        // the latest center's name is shown. A blank name and any thrown error both fall back to
        // noAddressString.
        coordinator?.get()?.mapState?.mapCenter?.subscribe { coordinates ->

            // on background thread get location name
            placeNameLookup?.cancel()
            // This scope is not tied to the ViewModel, so dispose does not cancel a running
            // lookup; only the next map center does.
            placeNameLookup = CoroutineScope(Dispatchers.IO).launch {
                try {
                    var placeName = GSLocation.getPlaceName(coordinates)

                    if (placeName.isEmpty()) {
                        placeName = noAddressString
                    }

                    // Once we have the name, update the UI
                    if (isActive) output.friendlyLocation.onNext(placeName)
                } catch (error: Throwable) {
                    if (isActive) output.friendlyLocation.onNext(noAddressString)
                }
            }
        }?.addTo(disposables)
    }

    private fun submitReport() {
        CoroutineScope(Dispatchers.IO).launch {
                try {
                    // A missing rating ends the coroutine with no message at all; feelings are
                    // never missing after init.
                    val feelings = output.selectedFeelings.value ?: return@launch
                    val rating = output.selectedRating.value ?: return@launch

                    // Null when in map mode there is no coordinator, map state or map center value
                    // yet; that case becomes the failure message.
                    val coords = if (reportLocation == null) coordinator?.get()?.mapState?.mapCenter?.value else LatLng(reportLocation.latitude, reportLocation.longitude)

                    if (coords != null) {
                        // Logged before sending, so the event is recorded even when submitReport
                        // then throws.
                        GSAnalytics.logEvent("submit_experience_report", listOf(
                            Pair("location_name", reportLocation?.name ?: ""),
                            Pair("latitude", coords.latitude.toString()),
                            Pair("longitude", coords.longitude.toString())
                        ))

                        val locationName = reportLocation?.name
                        // If this throws, the report is neither stored locally nor announced as a
                        // success.
                        GSExperience.submitReport(rating, feelings, coords, locationName)

                        // Create realm list from array for user's experienceReports set
                        val feelingsList = RealmList<String>()
                        feelings.forEach {
                            feelingsList.add(it)
                        }

                        // Stored locally with a fresh random UUID string as id; locationId is null
                        // in map mode.
                        val newReport = GSExperienceReport(
                            id = UUID.randomUUID().toString(),
                            rating = rating.stringValue,
                            feelings = feelingsList,
                            locationId = reportLocation?.id,
                            latitude = coords.latitude,
                            longitude = coords.longitude
                        )
                        // With no current user the report is not stored locally, yet the success
                        // message is still sent.
                        GSUser.currentUser?.addExperienceReport(newReport)

                        val message = "Your Experience has been submitted. It will be included in our safety scoring models. You have helped make this community a safer place!"
                        output.submitCompleteMessage.onNext(message)
                    } else {
                        // Thrown so the catch below emits the failure message.
                        throw Error("Problem submitting report.")
                    }
                } catch (error: Throwable) {
                    // Every failure here, from analytics, submission or storage, is only logged at
                    // debug level and shown as the same generic message.
                    Log.d("******", error.toString())
                    val message = "There was a problem submitting your report. Please try again later."
                    output.submitCompleteMessage.onNext(message)
                }
        }
    }

    internal fun dispose() {
        // Ends the Rx subscriptions only; submissions and lookups already launched keep running
        // and can still emit on Output.
        disposables.dispose()
    }

    // ====================================================================================
    // Nested Types
    // ====================================================================================

    data class Input(
        val selectRating: PublishSubject<GSExperience.Rating>,
        val selectFeeling: PublishSubject<String>,
        val tapSubmit: PublishSubject<Unit>,
        val resetView: PublishSubject<Unit>
    )

    data class Output(
        val selectedRating: BehaviorSubject<GSExperience.Rating>,
        val selectedFeelings: BehaviorSubject<Array<String>>,
        val friendlyLocation: BehaviorSubject<String>,
        val submitCompleteMessage: PublishSubject<String>
    )
}
