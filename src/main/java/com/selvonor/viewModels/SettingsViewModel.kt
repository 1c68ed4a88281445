/*
 * Forwards menu taps from the view to the coordinator so it can show the side menu. The
 * subscription is made in init and does nothing while the weakly held coordinator is unset or
 * collected. Calling dispose stops it.
 */
package com.selvonor.viewModels

import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference

class SettingsViewModel: ViewModel() {

    data class Input(
        val tapMenu: PublishSubject<Unit>
    )

    private val disposables = CompositeDisposable()
    internal var input: Input = Input(
        tapMenu = PublishSubject.create()
    )
    internal var coordinator: WeakReference<MainCoordinator>? = null

    init {
        bindObservables()
    }

    private fun bindObservables() {
        input.tapMenu.subscribe(object : Consumer<Unit> {
            override fun accept(v: Unit?) {
                coordinator?.get()?.showSideMenu()
            }
        }).addTo(disposables)

    }

    internal fun dispose() {
        disposables.dispose()
    }

}
