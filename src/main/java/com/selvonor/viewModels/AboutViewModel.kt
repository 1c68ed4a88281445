/*
 * Turns taps on the about screen, pushed into the input subjects, into navigation calls on a
 * weakly held coordinator; the subscriptions are made once in init and gathered in disposables.
 */
package com.selvonor.viewModels

import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference

class AboutViewModel: ViewModel() {

    data class Input(
        val tapLink: PublishSubject<Unit>,
        val tapExperienceReport: PublishSubject<Unit>
    )
    val input: Input

    /**
     * Held weakly and null until assigned, so taps that arrive before assignment or after the
     * coordinator is collected do nothing.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null

    private val disposables = CompositeDisposable()

    init {
        input = Input(
            PublishSubject.create(),
            PublishSubject.create()
        )

        bindObservables()
    }

    private fun bindObservables() {
        input.tapLink.subscribe {
            coordinator?.get()?.pushWebViewFragment("https://company.example")
        }.addTo(disposables)

        input.tapExperienceReport.subscribe {
            coordinator?.get()?.goToExperienceReports()
        }.addTo(disposables)
    }
}
