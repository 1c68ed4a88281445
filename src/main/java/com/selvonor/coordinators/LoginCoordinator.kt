/*
 * Sets up the fragment navigation stack for the login and onboarding screens on the parent
 * coordinator's activity, and routes screen pushes and back presses through it. At construction
 * the coordinator picks one root screen: the splash screen when it is the initial coordinator,
 * otherwise the email screen with its skip button hidden. It then shows that root and registers
 * itself as the root fragment listener. Each view model gets a weak reference back to this
 * coordinator so it can call the push methods. After destroy nulls the controller, every later
 * navigation call does nothing.
 */
package com.selvonor.coordinators

import android.util.Log
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.models.GSUser
import com.selvonor.viewModels.OnboardingEmailViewModel
import com.selvonor.viewModels.OnboardingPasswordViewModel
import com.selvonor.viewModels.SplashViewModel
import com.selvonor.views.OnboardingEmailFragment
import com.selvonor.views.OnboardingPasswordFragment
import com.selvonor.views.SplashFragment
import com.selvonor.views.WebViewFragment
import com.selvonor.views.WebViewModel
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import java.lang.ref.WeakReference

/**
 * The parent is held weakly, so this coordinator does not keep the app coordinator alive;
 * isInitialCoordinator is read both in init, to pick the root, and in onBackPressed.
 */
class LoginCoordinator(override val parentCoordinator: WeakReference<AppCoordinator>, var isInitialCoordinator: Boolean = true)
    : GSCoordinator, FragNavController.RootFragmentListener {

    override var fragNavController: FragNavController? = null

    var skipLogin = false

    /**
     * One matches the single-element list passed to setRootFragments and the index 0 passed to
     * initialize.
     */
    override val numberOfRootFragments: Int
        get() = 1

    init {
        // If the parent has been collected or has no activity, the whole block is skipped and
        // fragNavController stays null.
        parentCoordinator.get()?.activity?.let {
            // Initialize our FragNavController with the fragment manager and root layout
            fragNavController = FragNavController(it.supportFragmentManager, R.id.root_layout)
            // Use the strategy that hides Fragments instead of destroying them
            fragNavController?.fragmentHideStrategy = FragNavController.HIDE

            // Set the default transition animations
            fragNavController?.defaultTransactionOptions = FragNavTransactionOptions.newBuilder().customAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out).build()

            //Set the root fragments
            if (isInitialCoordinator) {
                // The view model holds the coordinator only weakly, so a fragment kept in the
                // hidden back stack does not pin the coordinator.
                val vm = SplashViewModel()
                vm.coordinator = WeakReference(this)
                fragNavController?.setRootFragments(listOf(SplashFragment().apply {
                    viewModel = vm
                }))
            } else {
                fragNavController?.setRootFragments(listOf(OnboardingEmailFragment().apply {
                    viewModel = OnboardingEmailViewModel().apply {
                        coordinator = WeakReference(this@LoginCoordinator)
                    }
                    showSkipButton = false
                }))
            }

            // Initialize Frag Nav controller on the first root fragment
            fragNavController?.initialize(0, null)

            // Make Login coordinator root fragment listener so coordinator can manually deal with back presses
            fragNavController?.rootFragmentListener = this
        }
    }

    /**
     * Only index 0 is handled, and it returns a new SplashFragment with no view model attached;
     * any other index throws.
     */
    override fun getRootFragment(index: Int): Fragment {
        return when (index) {
            0 -> SplashFragment()
            else -> throw IllegalStateException("Need to send an index that we know")
        }
    }

    override fun onBackPressed(){
        // Comparing with true treats a null controller as not at the root, so the else branch runs
        // and the safe call pops nothing.
        if (fragNavController?.isRootFragment == true) {
            // On the initial coordinator a back press at the root does nothing here; otherwise
            // leaving onboarding hides plan selection, creates a guest user and hands control to
            // the main coordinator.
            if (!isInitialCoordinator) {
                parentCoordinator.get()?.showSelectPlan = false
                GSUser.createGuestUser()
                parentCoordinator.get()?.setToMainCoordinator()
            }
        } else{
            fragNavController?.popFragment()
        }
    }

    //MARK: - FRAGMENTS NAVIGATION
    internal fun pushEmailFragment() {
        val emailView = OnboardingEmailFragment()
        emailView.viewModel = OnboardingEmailViewModel().apply {
            coordinator = WeakReference(this@LoginCoordinator)
        }
        fragNavController?.pushFragment(emailView)
    }

    internal fun pushPasswordFragment(isNewUser:Boolean, userEmail:String){
        // The push is posted to the UI thread, so callers may be on any thread; if the activity is
        // gone, nothing is pushed.
        parentCoordinator.get()?.activity?.runOnUiThread {
            val passwordView = OnboardingPasswordFragment()
            passwordView.viewModel = OnboardingPasswordViewModel(isNewUser, userEmail).apply {
                coordinator = WeakReference(this@LoginCoordinator)
            }
            fragNavController?.pushFragment(passwordView)
        }
    }

    internal fun pushWebViewFragment(url: String) {
        val webView = WebViewFragment()
        // This view model gets only the URL and no coordinator reference, so the web screen cannot
        // drive navigation.
        webView.viewModel = WebViewModel(url)
        fragNavController?.pushFragment(webView)
    }

    //MARK: - MEMORY MANAGEMENT
    override fun destroy() {
        // After this, every push and back press becomes a no-op through the null controller.
        fragNavController = null
    }

    /**
     * Runs when the runtime finalizes this object, and logs that the coordinator was released.
     */
    fun finalize() {
        Log.d("LOGIN COORDINATOR", "TERMINATED")
    }
}
