/*
 * Hosts a two-page tabbed profile screen and forwards user actions into the container view model's
 * input subjects: the toolbar menu tap, and the account page's upgrade, logout and
 * delete-with-password callbacks. On view creation, setupUI builds a ProfileFragment whose own
 * ProfileViewModel shares the container's coordinator, then links the tabs to the pager. The
 * container's outputs drive the loading overlay, refresh the account page and show delete errors.
 * Every subscription goes into one CompositeDisposable, which is cleared when the view is
 * destroyed and disposed, with the view model, in onDestroy.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.selvonor.R
import com.selvonor.showAlert
import com.selvonor.viewModels.ProfileViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import java.lang.ref.WeakReference

class ProfileContainerFragment : Fragment() {

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Must be assigned, with a coordinator, before the view is created, because setupUI reads the
     * coordinator through !!.
     */
    internal var viewModel: ProfileContainerViewModel? = null

    private lateinit var loadingView: ConstraintLayout
    private lateinit var viewPager: ViewPager2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_container_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI(view)
    }

    private fun setupUI(view: View) {
        loadingView = view.findViewById(R.id.loadingView)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            setNavigationIcon(R.drawable.menu)
            navigationIcon?.setColorFilter(
                this@ProfileContainerFragment.resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP
            )
            setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
            setSubtitleTextAppearance(activity, R.style.TextAppearance_ToolbarSubtitleFont)
            title = "Profile"
        }
        toolbar.setNavigationOnClickListener {
            activity?.runOnUiThread {
                // Emits a Unit event, and sends nothing if the view model or any link in this
                // chain is null.
                viewModel?.input?.tapMenu?.onNext(Unit)
            }
        }

        viewPager = view.findViewById(R.id.viewPager)

        // Without a host activity nothing else is set up
        val currentActivity = activity ?: return
        val pagerAdapter = ScreenSlidePagerAdapter(currentActivity)
        val profileViewModel = ProfileViewModel().apply {
            // Wraps the same coordinator object the container holds, so both view models reach one
            // coordinator without keeping it alive.
            coordinator = WeakReference(this@ProfileContainerFragment.viewModel?.coordinator?.get()!!)
        }
        val profileFragment = ProfileFragment().apply { viewModel = profileViewModel }
        val accountFragment = AccountFragment().apply {
            tapUpgrade = { this@ProfileContainerFragment.viewModel?.input?.tapUpgrade?.onNext(Unit) }
            tapLogout = { this@ProfileContainerFragment.viewModel?.input?.tapLogOut?.onNext(Unit) }
            deleteWithPassword = { password ->
                this@ProfileContainerFragment.viewModel?.input?.deleteWithPassword?.onNext(password)
            }
        }
        (listOf<Fragment>(
            profileFragment,
            accountFragment)
                .filterNotNull())
            .forEach {
                // Insertion order sets page order: index 0 is the profile page and index 1 the
                // account page, matching the tab titles below.
                pagerAdapter.fragments.add(it)
            }

        viewPager.adapter = pagerAdapter

        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)

        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                // Position 0 is titled Profile and every other position Account, so only two pages
                // get distinct titles.
                0 -> "Profile"
                else -> "Account"
            }
        }
        tabLayoutMediator.attach()

        viewModel?.also { viewModel ->
            viewModel.output.isLoading
                .subscribe {
                    // Visibility changes are posted to the UI thread, and are skipped once the
                    // fragment has no activity.
                    activity?.runOnUiThread {
                        loadingView.visibility = if (it) View.VISIBLE else View.GONE
                    }
                }
                .addTo(disposables)

            // The emitted value is ignored; each emission only makes the account page redraw
            // itself.
            viewModel.output.userType.subscribe {
                accountFragment.updateView()
            }.addTo(disposables)

            viewModel.output.deleteAccountError
                .subscribe {
                    activity?.run {
                        // The error value becomes the alert's message; no alert appears without a
                        // host activity.
                        showAlert(
                            this,
                            "Error",
                            it
                        )
                    }
                }
                .addTo(disposables)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the current subscriptions but keeps the container usable, so a recreated
        // view can add new ones; dispose, later, makes it refuse any further additions.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    /**
     * Runs from onDestroy, ending the subscriptions and the container view model.
     */
    private fun dispose() {
        disposables.dispose()
        viewModel?.dispose()
    }
}
