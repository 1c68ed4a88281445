/*
 * Shows four tab buttons and connects them to a SafetyActionsViewModel: setupUI finds the buttons
 * in the inflated layout, then bindViewModel sends each tap to the view model's input and locks
 * three of the tabs from its user type output. The buttons must be assigned before bindViewModel
 * reads them. All subscriptions go into one CompositeDisposable, which is cleared when the view is
 * destroyed and disposed, along with the view model, when the fragment is destroyed.
 */
package com.selvonor.views

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSTabMenuButton
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSUser
import com.selvonor.viewModels.SafetyActionsViewModel
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class SafetyActionsFragment : Fragment() {

    lateinit var expReportsTabMenuButton: GSTabMenuButton
    lateinit var checkInTabMenuButton: GSTabMenuButton
    lateinit var safeRefugeTabMenuButton: GSTabMenuButton
    lateinit var tripWireTabMenuButton: GSTabMenuButton

    private val disposables = CompositeDisposable()

    /**
     * Nothing in this class assigns it; while it is null, bindViewModel wires no clicks or locks,
     * and dispose skips it.
     */
    internal var viewModel: SafetyActionsViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        return inflater.inflate(R.layout.safety_actions_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI must come first, because bindViewModel reads the lateinit buttons and would
        // throw if they were still unassigned.
        setupUI(view)
        bindViewModel()

        GSAnalytics.setScreenName("Actions", "SafetyActionsFragment")
    }

    private fun setupUI(view: View) {
        expReportsTabMenuButton = view.findViewById(R.id.expReportsTabMenuButton)
        checkInTabMenuButton = view.findViewById(R.id.checkInTabMenuButton)
        safeRefugeTabMenuButton = view.findViewById(R.id.safeRefugeTabMenuButton)
        tripWireTabMenuButton = view.findViewById(R.id.tripWireTabMenuButton)
    }

    private fun bindViewModel() {
        val viewModel = this.viewModel ?: return

        // The list order fixes the index each tab sends: expReports 0, checkIn 1, safeRefuge 2,
        // tripWire 3.
        val buttons = listOf(expReportsTabMenuButton, checkInTabMenuButton, safeRefugeTabMenuButton, tripWireTabMenuButton)

        // Each tab button reports its position in the list as the selected menu item
        for ((i, button) in buttons.withIndex()) {
            button.clicks().subscribe {
                Log.d("SafetyActionsFragment", i.toString())
                viewModel.input.selectMenuItemAt.onNext(i)
            }.addTo(disposables)
        }

        // Only PLUS accounts get the check-in, safe refuge and trip wire tabs unlocked
        viewModel.output.userType.subscribe { userType ->
            activity?.runOnUiThread {
                // For example, any account type other than PLUS sets isLocked to true on these
                // three tabs, while the expReports tab is never locked here.
                val isLocked = userType != GSUser.AccountType.PLUS
                checkInTabMenuButton.isLocked = isLocked
                safeRefugeTabMenuButton.isLocked = isLocked
                tripWireTabMenuButton.isLocked = isLocked
            }
        }.addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the tab subscriptions when the view goes away; onViewCreated binds them again, and
        // onDestroy disposes them and the view model.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    private fun dispose() {
        Log.d("SafetyActionsFragment", "********* DESTROYED")
        // Unlike clear, dispose leaves the composite disposing anything added to it later, so
        // after onDestroy no new binding would stay subscribed.
        disposables.dispose()
        viewModel?.dispose()
    }

}
