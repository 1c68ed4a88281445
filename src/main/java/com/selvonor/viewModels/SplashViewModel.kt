package com.selvonor.viewModels

import androidx.lifecycle.ViewModel

import com.selvonor.coordinators.LoginCoordinator
import com.selvonor.models.GSUser

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference

import kotlin.Unit

/**
 * Routes splash-screen taps to the login coordinator.
 */
class SplashViewModel : ViewModel() {

    // Properties
    internal var coordinator: WeakReference<LoginCoordinator?>? = null
    private val disposables = CompositeDisposable()
    internal val input = Input(
            PublishSubject.create(),
            PublishSubject.create(),
            PublishSubject.create()
    )

    init {
        bindObservables()
    }

    // Binds observables
    private fun bindObservables() {
        // Handle the user tapping the getStarted button (also advance if in deep link mode)
        input.onTapGetStarted.subscribe {
            // With the weakly held coordinator unset or collected, the tap does nothing.
            coordinator?.get()?.apply {
                // Guest entry happens only when skipLogin is set and the parent AppCoordinator
                // holds a deferred deep link action. Otherwise the email step is pushed.
                if (skipLogin && parentCoordinator.get()?.deferredDeepLinkAction != null) {
                    GSUser.createGuestUser()
                    parentCoordinator.get()?.setToMainCoordinator()
                } else {
                    pushEmailFragment()
                }
            }
        }.addTo(disposables)

        // Handle the user tapping the termsButton
        input.onTapTermsButton.subscribe {
            coordinator?.get()?.pushWebViewFragment(termsUrl)
        }.addTo(disposables)

        // Handle the user tapping the privacyButton
        input.onTapPrivacyButton.subscribe {
            coordinator?.get()?.pushWebViewFragment(privacyUrl)
        }.addTo(disposables)
    }

    // Inputs
    // -----------------------------------------------------------------------------------------------------------------
    data class Input(
            val onTapGetStarted: PublishSubject<Unit>,
            val onTapTermsButton: PublishSubject<Unit>,
            val onTapPrivacyButton: PublishSubject<Unit>
    )

    companion object {
        /**
         * Opened in the web view by the privacy and terms taps.
         */
        const val privacyUrl = "https://app.example/privacy"
        const val termsUrl = "https://app.example/termsandconditions"
    }

}
