/*
 * Shows a settings screen with the app version, the current location-permission state and a button
 * that opens this app's system details page. onViewCreated finds the views, then wires click
 * handlers through the view model, then starts a timer that refreshes the permission text on the
 * UI thread. viewModel must be assigned before the view is created, or no clicks are wired.
 * onDestroyView stops the timer and clears subscriptions; onDestroy disposes the subscriptions and
 * the view model.
 */
package com.selvonor.views

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selvonor.BuildConfig
import com.selvonor.R
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.SettingsViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.mapbox.android.core.permissions.PermissionsManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import java.util.Timer
import kotlin.concurrent.timerTask

class SettingsFragment : Fragment() {

  private val disposables = CompositeDisposable()
  /**
   * Set from outside the fragment; when null, bindViewModel wires nothing, so the menu and
   * location buttons do nothing.
   */
  internal var viewModel: SettingsViewModel? = null

  private lateinit var locationButton: LinearLayout
  private lateinit var locationSettingsTextView: TextView
  private lateinit var toolbar: Toolbar
  private lateinit var timer: Timer
  private lateinit var versionTextView: TextView

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.settings_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupUI(view)
    bindViewModel()
    // Refresh the permission state every two seconds so changes made in system settings show up
    timer = Timer("timer").also {
      // A zero initial delay fills the text at once; when the fragment has no activity at a tick,
      // the update is skipped.
      it.scheduleAtFixedRate(timerTask {
        activity?.runOnUiThread {
          updateSettingsTextView()
        }
      }, 0, 2000)
    }
    GSAnalytics.setScreenName("Settings", "SettingsFragment")
  }

  private fun setupUI(view: View) {
    locationButton = view.findViewById(R.id.locationButton)
    locationSettingsTextView = view.findViewById(R.id.locationSettingsTextView)
    versionTextView = view.findViewById(R.id.versionTextView)
    versionTextView.text = "Version ${BuildConfig.VERSION_NAME}"

    toolbar = view.findViewById(R.id.toolbar)
    toolbar.setNavigationIcon(R.drawable.menu)
    // SRC_ATOP paints the textPrimary colour over the icon's opaque pixels only, keeping its
    // shape.
    toolbar.navigationIcon?.setColorFilter(
      resources.getColor(R.color.textPrimary, null),
      PorterDuff.Mode.SRC_ATOP
    )
    toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
    toolbar.setSubtitleTextAppearance(activity, R.style.TextAppearance_ToolbarSubtitleFont)
    toolbar.title = "Settings"
  }

  private fun bindViewModel() {
    viewModel?.let { viewModel ->

      toolbar.setNavigationOnClickListener {
        activity?.runOnUiThread {
          // Each tap is pushed into the view model's input stream as a Unit event.
          viewModel.input.tapMenu.onNext(Unit)
        }
      }

      // Opens this app's page in the system settings
      locationButton.clicks().subscribe {
        activity?.let {
          val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
          // The "package:" URI names this app, so the settings screen opens on its own details
          // page.
          val uri: Uri = Uri.parse("package:" + it.packageName)
          intent.data = uri
          startActivity(intent)
        }
      }.addTo(disposables)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Stops ticks from touching views that are being torn down; the next onViewCreated creates a
    // new Timer.
    timer.cancel()
    // clear() leaves the composite usable for the next view's subscriptions, while dispose() in
    // onDestroy makes it refuse later additions.
    disposables.clear()
  }

  override fun onDestroy() {
    super.onDestroy()
    dispose()
  }

  private fun dispose() {
    // Runs from onDestroy, after onDestroyView has cancelled the timer, so cancelling it again
    // must be harmless.
    timer.cancel()
    disposables.dispose()
    viewModel?.dispose()
  }

  internal fun updateSettingsTextView() {
    val sb = StringBuilder()
    sb.append("Your location access settings are currently set to ")
    // Reads the grant state afresh on each call, giving "Allowed" or "Denied".
    sb.append(if (PermissionsManager.areLocationPermissionsGranted(activity)) "Allowed" else "Denied")
    locationSettingsTextView.text = sb.toString()
  }
}
