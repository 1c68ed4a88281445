/*
 * Shows the splash screen, forwarding taps on its three buttons to the view model's input streams
 * and reporting the screen to analytics after a delay. The view model is assigned from outside.
 * onViewCreated looks up and styles the buttons, then bindViewModel subscribes to each button's
 * clicks and keeps the subscriptions in the shared disposable.
 */
package com.selvonor.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.SplashViewModel
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashFragment : Fragment() {
    /**
     * Must be set before onViewCreated; if it is still null, bindViewModel subscribes nothing and
     * taps do nothing.
     */
    internal var viewModel: SplashViewModel? = null
    private val disposables = CompositeDisposable()

    private lateinit var getStartedButton: GSButton
    private lateinit var termsButton: GSButton
    private lateinit var privacyButton: GSButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.splash_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // snag references
        getStartedButton = view.findViewById(R.id.button)
        getStartedButton.setup("Get Started", GSButton.Kind.PRIMARY, GSButton.Size.LARGE)
        termsButton = view.findViewById(R.id.termsButton)
        privacyButton = view.findViewById(R.id.privacyButton)

        // Runs only after all three buttons are assigned, because bindViewModel reads the lateinit
        // fields and would throw if any were unset.
        bindViewModel()

        // track
        CoroutineScope(Dispatchers.IO).launch {
            // Waits 2000 ms off the main thread, then records the screen name.
            delay(2000)
            GSAnalytics.setScreenName("Splash", "SplashFragment")
        }
    }

    private fun bindViewModel() {
        viewModel?.let { vm ->
            getStartedButton.clicks().subscribe {
                vm.input.onTapGetStarted.onNext(Unit)
            }.addTo(disposables)
            termsButton.clicks().subscribe {
                vm.input.onTapTermsButton.onNext(Unit)
            }.addTo(disposables)
            privacyButton.clicks().subscribe {
                vm.input.onTapPrivacyButton.onNext(Unit)
            }.addTo(disposables)
        }
    }
}
