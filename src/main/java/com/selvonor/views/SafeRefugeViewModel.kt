/*
 * Carries a weakly held coordinator reference that SafeRefugeFragment reads to reach the
 * coordinator's safe refuge stream.
 */
package com.selvonor.views

import androidx.lifecycle.ViewModel

import com.selvonor.coordinators.MainCoordinator

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class SafeRefugeViewModel: ViewModel() {
    private val disposables = CompositeDisposable()

    internal var coordinator: WeakReference<MainCoordinator>? = null
}
