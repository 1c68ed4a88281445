/*
 * Holds the user's Trip Wire preference and the location-permission state as Rx streams for the
 * fragment. Values on enableTripwire are written to the current user's Realm record, and tracking
 * is then started or stopped through the application object reached via the coordinator chain.
 * tripwireEnabled starts from the stored user value and follows Realm changes to that user, so its
 * own writes flow back to the switch. checkLocationPermissions publishes whether the needed
 * permission is granted and turns a stored preference off when it is not.
 */
package com.selvonor.views

import io.realm.kotlin.addChangeListener
import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

import com.selvonor.SelvoNorApplication
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSUser

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TripwireViewModel : ViewModel() {

    data class Input(val enableTripwire: PublishSubject<Boolean>)

    data class Output(
        val tripwireEnabled: BehaviorSubject<Boolean>,
        val locationPermissionsAdequate: BehaviorSubject<Boolean>
    )

    companion object {
        const val TAG = "TripwireViewModel"
    }

    /**
     * Both permission checks and tracking start/stop need this chain to reach an activity; without
     * it they return early.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null
    val input = Input(PublishSubject.create())
    val output = Output(BehaviorSubject.create(), BehaviorSubject.create())
    private val disposables = CompositeDisposable()
    /**
     * Captured once when the view model is built; later reads and the change listener use this
     * object.
     */
    private var user: GSUser? = GSUser.currentUser

    init {
        bindObservables()
    }

    private fun bindObservables() {
        //initialize the tripwire toggle view based on the user's setting
        output.tripwireEnabled.onNext(user?.enabledTripwire == true)

        // Writes made by updateUserTripwireEnabled also arrive here, and the comparison skips
        // emitting a value the stream already holds.
        user?.addChangeListener { usr ->
            if (output.tripwireEnabled.value != usr.enabledTripwire) {
                //update the tripwire toggle view based on DB changes to User
                output.tripwireEnabled.onNext(usr.enabledTripwire)
            }
        }

        input.enableTripwire.subscribe { enable ->
            updateUserTripwireEnabled(enable)
            // Without a coordinator chain the preference is still saved, but tracking is neither
            // started nor stopped.
            val app = coordinator?.get()?.parentCoordinator?.get()?.activity?.application as? SelvoNorApplication
                    ?: return@subscribe
            if (enable) {
                app.setupTripwire()
            } else {
                app.stopTripwire()
            }
        }.addTo(disposables)

        //check the location permissions again after a short delay
        CoroutineScope(Dispatchers.IO).launch {
            // Runs 100 ms after construction on an IO thread, so a coordinator assigned just after
            // the constructor is already set when the first check runs.
            delay(100)
            checkLocationPermissions()
        }
    }

    internal fun checkLocationPermissions() {
        val activity = coordinator?.get()?.parentCoordinator?.get()?.activity
                ?: return

        // Below Q, fine location permission is enough; from Q onward, the background location
        // permission is required.
        val relevantLocationPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            ACCESS_FINE_LOCATION else ACCESS_BACKGROUND_LOCATION

        val permissionGranted = ContextCompat.checkSelfPermission(
            activity,
            relevantLocationPermission
        ) == PackageManager.PERMISSION_GRANTED

        // Emitted on the calling thread: IO for the delayed first check, main when called from
        // onResume.
        output.locationPermissionsAdequate.onNext(permissionGranted)

        // The Realm write is posted to the activity's UI thread rather than run on the calling
        // thread.
        activity.runOnUiThread(Runnable {
            //user tripwire preference is disabled if the location permission is missing
            if (!permissionGranted && user?.enabledTripwire == true) {
                updateUserTripwireEnabled(false)
            }
        })
    }

    /**
     * Writes inside a transaction on the default Realm instance and then closes it; with no
     * current user, it only opens and closes the instance.
     */
    private fun updateUserTripwireEnabled(enabled: Boolean) {
        val realm = Realm.getDefaultInstance()
        GSUser.currentUser?.let {
            realm.beginTransaction()
            it.enabledTripwire = enabled
            realm.commitTransaction()
        }
        realm.close()
    }

    /**
     * Ends the input subscription and removes the Realm listener registered in bindObservables.
     */
    internal fun dispose() {
        disposables.dispose()
        user?.removeAllChangeListeners()
    }
}
