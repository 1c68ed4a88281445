/*
 * Forwards profile-container UI events: menu, upgrade and log-out taps go to the coordinator, and
 * a submitted password drives an account deletion that reports loading and errors. It also
 * publishes the current user's account type and refreshes it on change. All subscriptions are made
 * once in init and held in one CompositeDisposable, so dispose must be called to release them and
 * the user change listener.
 */
package com.selvonor.views

import io.realm.kotlin.addChangeListener
import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileContainerViewModel : ViewModel() {

    private val disposables = CompositeDisposable()
    private lateinit var user: GSUser

    data class Input(
        val tapMenu: PublishSubject<Unit>,
        val tapUpgrade: PublishSubject<Unit>,
        val tapLogOut: PublishSubject<Unit>,
        val deleteWithPassword: PublishSubject<String>
    )
    data class Output(
        val isLoading: PublishSubject<Boolean>,
        val deleteAccountError: PublishSubject<String>,
        val userType: BehaviorSubject<GSUser.AccountType>
    )
    internal var input = Input(
        PublishSubject.create(),
        PublishSubject.create(),
        PublishSubject.create(),
        PublishSubject.create(),
    )
    internal var output = Output(
        PublishSubject.create(),
        PublishSubject.create(),
        BehaviorSubject.create()
    )

    /**
     * Held weakly and read at each event, so taps that arrive while it is unset or cleared are
     * dropped silently.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null

    init {
        bindObservables()
    }

    private fun bindObservables() {
        input.tapMenu.subscribe {
            coordinator?.get()?.showSideMenu()
        }.addTo(disposables)

        input.tapUpgrade.subscribe {
            coordinator?.get()?.pushSelectPlanFragment()
        }.addTo(disposables)

        input.tapLogOut.subscribe {
            coordinator?.get()?.switchToLogin()
        }.addTo(disposables)

        // isLoading is set false on both the success and failure paths, so the indicator always
        // ends; any failure emits the same fixed message.
        input.deleteWithPassword.subscribe { password ->
            output.isLoading.onNext(true)
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    GSUser.deleteCurrentUser(password)
                    output.isLoading.onNext(false)
                    coordinator?.get()?.switchToLogin()
                } catch (err: Throwable) {
                    Log.e("Error", err.toString())
                    output.isLoading.onNext(false)
                    output.deleteAccountError.onNext("The password you provided was invalid or you tried too many times. Please try again later.")
                }
            }
        }.addTo(disposables)

        // With no current user this returns before emitting, so userType stays empty and dispose
        // must check isInitialized.
        user = GSUser.currentUser ?: return
        output.userType.onNext(user.safeAccountType)
        user.addChangeListener {
            // Re-emits only when the account type actually differs from the subject's last value.
            if (output.userType.value != it.safeAccountType) {
                output.userType.onNext(it.safeAccountType)
            }
        }
    }

    internal fun dispose() {
        disposables.dispose()
        if (::user.isInitialized) user.removeAllChangeListeners()
    }
}
