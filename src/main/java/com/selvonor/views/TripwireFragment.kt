/*
 * Shows the Trip Wire screen: a toolbar with back navigation, a description worded for the
 * device's Android version, and a switch row that mirrors the view model's tripwireEnabled stream.
 * A tap on the row does not flip the switch itself. It reads the view model's permission stream
 * and either sends the opposite of the switch's current state into the view model's input, or
 * opens a two-dialog chain that ends on the app's system settings page. viewModel must be assigned
 * before onViewCreated, or nothing gets bound. onResume re-checks permissions, and subscriptions
 * are cleared with the view and disposed with the fragment.
 */
package com.selvonor.views

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.selvonor.R
import com.selvonor.models.GSAnalytics
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class TripwireFragment : Fragment() {

    /**
     * Assigned from outside the fragment; while it is null, bindViewModel binds nothing and
     * onResume checks nothing.
     */
    var viewModel: TripwireViewModel? = null
    /**
     * Holds the view-model subscriptions; it is cleared in onDestroyView so a recreated view can
     * bind again, and disposed only in onDestroy.
     */
    private val disposables = CompositeDisposable()

    private lateinit var toolbar: Toolbar
    private var tripwireDescriptionTextView: TextView? = null
    /**
     * Only displays state pushed from tripwireEnabled; its checked value is read on each row tap
     * to decide which value to request.
     */
    internal var tripwireSwitch: Switch? = null
    private var tripwireStatusTextView: TextView? = null
    /**
     * Clicks on this row, not changes of the switch, are what send toggle requests.
     */
    private var switchContainer: ConstraintLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.tripwire_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI must run first, because bindViewModel writes into the views it looks up.
        setupUI(view)
        bindViewModel()
        GSAnalytics.setScreenName("Actions - TripWire", "TripwireFragment")
    }

    private fun setupUI(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        tripwireDescriptionTextView = view.findViewById(R.id.tripwireDescriptionTextView)
        tripwireSwitch = view.findViewById(R.id.tripwireSwitch)
        tripwireStatusTextView = view.findViewById(R.id.tripwireStatusTextView)
        switchContainer = view.findViewById(R.id.switchContainer)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.title = "Trip Wire"
        // SRC_ATOP keeps the arrow's shape and replaces its color with the primary text color.
        toolbar.navigationIcon?.setColorFilter(
            resources.getColor(R.color.textPrimary, null),
            PorterDuff.Mode.SRC_ATOP
        )
        // A tap on the arrow icon acts as back navigation.
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // From Android Q (API 29) background location is the separate "Allow all the time" choice,
        // so the text names it; older versions only need location permission granted.
        val desc =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    "Receive down to the minute notifications when nearing or entering an unsafe area.\n" +
                            "To enable Trip Wire, you must select \u201CAllow all the time\u201D in your Android Location permission settings."
                } else {
                    "Receive down to the minute notifications when nearing or entering an unsafe area.\n" +
                            "To enable Trip Wire, you must enable \"Location\" in your Android App Permission settings."
                }
        tripwireDescriptionTextView?.text = desc
    }

    private fun bindViewModel() {
        viewModel?.let { vm ->
            vm.output.tripwireEnabled.subscribe { enabled ->
                tripwireSwitch?.isChecked = enabled
                // For example, an emission of true checks the switch and shows "Trip Wire
                // enabled".
                val status = if (enabled) "enabled" else "disabled"
                tripwireStatusTextView?.text = "Trip Wire $status"
            }.addTo(disposables)

            switchContainer?.let { container ->
                container.clicks().subscribe {
                    // A missing value, before any permission check has emitted, counts as not
                    // granted, so an early tap shows the explanation dialog.
                    val relevantLocationPermissions = vm.output.locationPermissionsAdequate.value ?: false
                    val isSwitchSelected = tripwireSwitch?.isChecked == true
                    if (relevantLocationPermissions) {
                        // A checked switch sends false and an unchecked one sends true; the switch
                        // itself changes only when tripwireEnabled emits back.
                        vm.input.enableTripwire.onNext(!isSwitchSelected)
                        // The logged action is the one requested, so a checked switch logs
                        // "Disable".
                        GSAnalytics.logEvent("toggle_trip_wire", listOf("action" to if (isSwitchSelected) "Disable" else "Enable"))
                    } else {
                        showBgLocationExplanation()
                    }
                }.addTo(disposables)
            }
        }
    }

    /**
     * Second step of the permission dialog chain; it cannot be cancelled by tapping outside, so
     * the user must pick a button.
     */
    private fun showSettingsDialog() {
        this@TripwireFragment.activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            val desc =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        "To enable Trip Wire, you must select \u201CAllow all the time\u201D in your Android Location permission settings."
                    } else {
                        "To enable Trip Wire, you must enable \"Location\" in your Android App Permission settings."
                    }
            builder.setMessage(desc)
                    .setCancelable(false)
                    .setPositiveButton("Go to settings") { _, _ ->
                        goToDeviceLocationSettings()
                    }
                    .setNegativeButton("Cancel") { dialog, _ ->
                        dialog.cancel()
                    }
            val alert = builder.create()
            alert.setTitle("Change Location permission")
            alert.show()
        }
    }

    /**
     * First step shown when permission is inadequate; only "Okay" leads on to the settings dialog,
     * while dismissing it ends the chain.
     */
    internal fun showBgLocationExplanation() {
        this@TripwireFragment.activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(
                "This app collects location data to enable the Trip Wire feature even when the app is closed or not in use."
            )
                    .setCancelable(true)
                    .setPositiveButton("Okay") { _, _ ->
                        showSettingsDialog()
                    }
            val alert = builder.create()
            alert.setTitle("Background location access")
            alert.show()
        }
    }

    private fun goToDeviceLocationSettings() {
        val activity = this@TripwireFragment.activity
        activity?.let {
            // Opens this app's details page in system settings, addressed by a "package:" URI
            // built from the package name.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + it.packageName)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the settings page refreshes
        // locationPermissionsAdequate.
        viewModel?.checkLocationPermissions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable for the next view's subscriptions.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, any subscription added to the container is disposed immediately.
        disposables.dispose()
    }

    @Suppress("EmptyFunctionBlock")
    fun dispose() {
    }

}
