/*
 * Routes taps on the safety-action menu to screens chosen by the current user's account type, and
 * keeps that type up to date. Menu indices arrive on selectMenuItemAt and go to the coordinator:
 * index 0 opens experience reports for any account type. Other indices depend on userType: basic
 * users trigger an analytics event and then plan selection, guest users are sent to login, and the
 * rest open the matching feature. The type is seeded from the current user and then refreshed by a
 * change listener, and dispose tears down both the subscription and the listeners.
 */
package com.selvonor.viewModels

import io.realm.kotlin.addChangeListener
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * Safety Actions View Model
 *
 */
class SafetyActionsViewModel: ViewModel() {
    // ---------------------------------------------------------------------------------------------
    // MARK:  Properties
    // ---------------------------------------------------------------------------------------------
    data class Input(
            val selectMenuItemAt: PublishSubject<Int>
    )
    internal var input = Input(
            PublishSubject.create()
    )

    data class Output(
            val userType: BehaviorSubject<GSUser.AccountType>
    )
    internal var output = Output(
            BehaviorSubject.create()
    )

    /**
     * Kept as a field so dispose can remove the listeners registered on this same user.
     */
    private lateinit var user: GSUser

    private val disposables = CompositeDisposable()
    internal var coordinator: WeakReference<MainCoordinator>? = null

    init {
        bindObservables()
    }

    // ---------------------------------------------------------------------------------------------
    // MARK: Bind Observables
    // ---------------------------------------------------------------------------------------------
    private fun bindObservables() {
        // Taps are dropped when no coordinator is attached or its weak reference has been cleared.
        input.selectMenuItemAt.subscribe { index ->
            val coordinator = this.coordinator?.get() ?: return@subscribe

            if (index == 0) {
                coordinator.showExperienceReports()
                return@subscribe
            } else {
                // Before userType has a value, which happens when there was no current user at
                // bind time, taps on items other than 0 are ignored.
                val userType = output.userType.value ?: return@subscribe
                if (userType == GSUser.AccountType.BASIC) {
                    // Log analytics before coordinator is called so that event is triggered first
                    val btnDescription: String = when (index) {
                        1 -> "Check In"
                        // For example, a basic user tapping index 2 logs "Safe Refuge - Plus
                        // Paywall".
                        2 -> "Safe Refuge"
                        3 -> "Tripwire"
                        else -> ""
                    }

                    GSAnalytics.logEvent("button_tap", listOf(Pair("button_description", "$btnDescription - Plus Paywall")))
                    coordinator.pushSelectPlanFragment()
                } else if (userType == GSUser.AccountType.GUEST) {
                    coordinator.switchToLogin(true, true)
                } else {
                    // Indices outside 1 to 3 do nothing for these account types.
                    when (index) {
                        1 -> coordinator.pushCheckInView()
                        2 -> coordinator.showSafeRefuge()
                        3 -> coordinator.pushTripwireView()
                    }
                }
            }
        }.addTo(disposables)

        // Listen to changes to the user's account type
        val user = GSUser.currentUser ?: return
        this.user = user
        output.userType.onNext(this.user.safeAccountType)
        this.user.addChangeListener {
            // Emits only when the type actually changes, so subscribers are not re-notified for
            // unrelated changes to the user.
            if(this.output.userType.value != it.safeAccountType) {
                this.output.userType.onNext(it.safeAccountType)
            }
        }
    }

    internal fun dispose() {
        disposables.dispose()
        // This removes every change listener on the user, including the one added in
        // bindObservables. No user is set when there was no current user at bind time.
        if (this::user.isInitialized) {
            this.user.removeAllChangeListeners()
        }
    }
}
