/*
 * Forwards four button-tap streams to coordinator navigation: the side menu, the about view, and a
 * web view for each of two fixed pages. The subscriptions are made in init, and the coordinator is
 * held weakly and assigned afterwards. A tap that arrives while it is unset or collected does
 * nothing.
 */
package com.selvonor.viewModels

import androidx.lifecycle.ViewModel

import com.selvonor.coordinators.MainCoordinator

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference

class HelpViewModel : ViewModel() {
    data class Input(val tapMenu: PublishSubject<Unit>,
                     val tapLearnButton: PublishSubject<Unit>,
                     val tapTermsButton: PublishSubject<Unit>,
                     val tapPrivacyButton: PublishSubject<Unit>)

    /**
     * Weak, so a tap after the coordinator is gone does nothing rather than keeping it alive.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null
    private val disposables = CompositeDisposable()

    internal var input: Input

    init {
        input = Input(PublishSubject.create(),
                PublishSubject.create(),
                PublishSubject.create(),
                PublishSubject.create())

        // Input must be created first, because binding subscribes to each of its subjects.
        bindObservables()
    }

    private fun bindObservables() {
        input.tapMenu
                .subscribe {
                    coordinator?.get()?.showSideMenu()
                }
                .addTo(disposables)

        input.tapLearnButton
                .subscribe {
                    coordinator?.get()?.pushAboutView()
                }
                .addTo(disposables)

        input.tapTermsButton
                .subscribe {
                    // Both web-view taps open a fixed address through the same coordinator call.
                    coordinator?.get()?.pushWebViewFragment("https://company.example/termsandconditions")
                }
                .addTo(disposables)

        input.tapPrivacyButton
                .subscribe {
                    coordinator?.get()?.pushWebViewFragment("https://company.example/privacy")
                }
                .addTo(disposables)
    }
}
