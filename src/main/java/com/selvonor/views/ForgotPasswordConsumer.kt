/*
 * Handles a tap on the forgot-password button. It asks the view model to reset the password, shows
 * a confirmation alert, then logs the tap to analytics.
 */
package com.selvonor.views

import com.selvonor.models.GSAnalytics
import com.selvonor.showAlert
import com.selvonor.viewModels.OnboardingPasswordViewModel
import io.reactivex.rxjava3.functions.Consumer

internal class ForgotPasswordConsumer(private val viewModel: OnboardingPasswordViewModel,
                                      private val fragment: OnboardingPasswordFragment) : Consumer<Unit> {
    override fun accept(it: Unit) {
        viewModel.onTapResetPassword()
        // With no activity attached, the alert is skipped, but the analytics event is still
        // logged.
        fragment.activity?.let {
            showAlert(it, "Check your email",
                    "We emailed you a link to reset your password. If you don't see it right away, please wait a few minutes or check your spam folder.")
        }
        GSAnalytics.logEvent("button_tap", listOf(Pair("button_title", "Forgot Password")))
    }
}
