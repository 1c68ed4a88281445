/*
 * Hosts one child screen at a time in its content container. It starts with the safety actions
 * fragment when one has been assigned, and swaps to a safe refuge or experience report screen on
 * request. Each push builds a fresh view model that shares this fragment's coordinator reference,
 * then replaces the content.
 */
package com.selvonor.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.viewModels.ExperienceReportViewModel
import java.lang.ref.WeakReference

class DestinationsContainerFragment : Fragment() {

    /**
     * Held weakly and handed unchanged to every child view model built here.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null
    internal var viewModel: DestinationsContainerViewModel? = null

    internal var safetyActionsFragment: SafetyActionsFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.destinations_container_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addInitialView()
    }

    private fun addInitialView() {
        // The container stays empty unless this field is set before the view is created.
        safetyActionsFragment?.let { fragment ->
            childFragmentManager.beginTransaction().replace(R.id.contentFragment, fragment).commitNow()
        }
    }

    internal fun pushSafeRefugeView() {
        val vm = SafeRefugeViewModel()
        vm.coordinator = coordinator

        val fragment = SafeRefugeFragment()
        fragment.viewModel = vm

        // commitNow applies the swap before returning, and no back stack entry is added, so the
        // replaced screen is dropped rather than kept for back navigation.
        childFragmentManager.beginTransaction().replace(R.id.contentFragment, fragment).commitNow()
    }

    internal fun pushExpReportView() {
        val vm = ExperienceReportViewModel()
        vm.coordinator = coordinator

        val fragment = ExperienceReportFragment()
        fragment.viewModel = vm

        childFragmentManager.beginTransaction().replace(R.id.contentFragment, fragment).commitNow()
    }
}
