/*
 * Routes side-menu taps to navigation on a MainCoordinator. The view emits Unit events into the
 * PublishSubjects of Input. Each subject is subscribed once, at construction, to a single
 * coordinator call. Because PublishSubject keeps no history, taps emitted before binding are lost.
 * The subscriptions are collected in a CompositeDisposable.
 */
package com.selvonor.viewModels

import androidx.lifecycle.ViewModel

import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSUser

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference

import kotlin.Unit

class SideMenuViewModel : ViewModel() {

    // Properties
    internal var input = Input(
            PublishSubject.create(),
            PublishSubject.create(),
            PublishSubject.create(),
            PublishSubject.create(),
            PublishSubject.create(),
            PublishSubject.create(),
            PublishSubject.create()
    )
    /**
     * Set from outside after construction and read lazily inside every handler, so events arriving
     * while it is null or its referent has been collected are dropped without error.
     */
    internal var coordinator: WeakReference<MainCoordinator?>? = null
    private val disposables = CompositeDisposable()

    // Attributes
    internal val user = GSUser.currentUser

    init {
        // Property initialisers and init blocks run in declaration order, so input and disposables
        // already exist here; moving this block above them would subscribe on null.
        bindObservables()
    }

    // Binds observables
    private fun bindObservables() {
        input.dismissSideMenu.subscribe {
            coordinator?.get()?.dismissSideMenu()
        }.addTo(disposables)

        input.tapProfile.subscribe {
            coordinator?.get()?.showProfile()
        }.addTo(disposables)

        input.tapExplore.subscribe {
            coordinator?.get()?.showExplore()
        }.addTo(disposables)

        input.tapHelp.subscribe {
           coordinator?.get()?.showHelp()
        }.addTo(disposables)

        input.tapSettings.subscribe {
            coordinator?.get()?.showSettings()
        }.addTo(disposables)

        input.tapLogin.subscribe {
            coordinator?.get()?.switchToLogin(true)
        }.addTo(disposables)

        input.tapUpgradeCTA.subscribe {
            coordinator?.get()?.pushSelectPlanFragment()
        }.addTo(disposables)
    }

    // Inputs
    // -----------------------------------------------------------------------------------------------------------------
    data class Input(
            val dismissSideMenu: PublishSubject<Unit>,
            val tapExplore: PublishSubject<Unit>,
            val tapHelp: PublishSubject<Unit>,
            val tapSettings: PublishSubject<Unit>,
            val tapProfile: PublishSubject<Unit>,
            val tapLogin: PublishSubject<Unit>,
            val tapUpgradeCTA: PublishSubject<Unit>
    )

}
