package com.selvonor.viewModels

import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.LoginCoordinator
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Onboarding Password View Model
 *
 * This view model handles information from the password screen in onboarding.
 * Depending on if its a new user or a returning user it handles either [signUp] or [signIn]
 *
 */
class OnboardingPasswordViewModel(var isNewUser: Boolean, var userEmail: String): ViewModel() {

    data class Input(
            val userPassword: BehaviorSubject<String>
    )
    internal var input = Input(
            BehaviorSubject.create<String>()
    )

    data class Output(
            val userPasswordIsValid: BehaviorSubject<Boolean>,
            val passwordError: PublishSubject<String>,
            val isLoading: PublishSubject<Boolean>
    )
    internal var output = Output(
            BehaviorSubject.create(),
            PublishSubject.create(),
            PublishSubject.create()
    )

    private val disposables = CompositeDisposable()
    /**
     * Held weakly so this view model does not keep the coordinator alive.
     */
    internal var coordinator: WeakReference<LoginCoordinator>? = null

    init {
        // Seeded with false so a subscriber gets a "not valid" state straight away, before any
        // password has been entered.
        output.userPasswordIsValid.onNext(false)
        bindObservables()
    }

    // ---------------------------------------------------------------------------------------------
    // MARK: Interface
    // ---------------------------------------------------------------------------------------------
    /**
     * On tap submit
     *
     * When submit is tapped either [signUp] or [signIn] is called
     * depending on if its a new user or not.
     *
     */
    internal fun onTapSubmit() {
        // Checked on every tap, since isNewUser is mutable.
        if (isNewUser) {
            signUp()
        } else {
            signIn()
        }
    }

    /**
     * On tap reset password
     *
     * When the reset password button is tapped, [GSUser] requests a
     * password reset on the email of the unauthenticated user.
     *
     */
    internal fun onTapResetPassword() {
        GSUser.requestPasswordReset(userEmail)
    }

    // ---------------------------------------------------------------------------------------------
    // MARK: Bind Observables
    // ---------------------------------------------------------------------------------------------
    /**
     * Bind observables
     *
     * The password length must be over 5 characters for the input to be valid
     */

    private fun bindObservables() {
        input.userPassword.subscribe { passwordInput ->
            val passwordIsValid = passwordInput.count() > 5
            output.userPasswordIsValid.onNext(passwordIsValid)
        }.addTo(disposables)
    }

    // ---------------------------------------------------------------------------------------------
    // MARK: Sign In/Up Helpers
    // ---------------------------------------------------------------------------------------------
    /**
     * Sign in
     *
     * isLoading is set to true and [loginFetchAndSaveUser] is called. When it finishes
     * isLoading is set to false; if logging in failed there is an error message.
     *
     */
    private fun signIn() {
        output.isLoading.onNext(true)
        CoroutineScope(Dispatchers.IO).launch {
            // Takes the latest password emitted. Falls back to an empty string when nothing has
            // been entered yet.
            val userPassword = input.userPassword.value ?: ""
            val success = GSUser.loginFetchAndSaveUser(this@OnboardingPasswordViewModel.userEmail, userPassword)
            // Loading ends before the result is handled, so the indicator stops on both success
            // and failure.
            output.isLoading.onNext(false)
            when {
                success -> goToMainApp()
                else -> output.passwordError.onNext("There was a problem logging in")
            }
        }
    }

    /**
     * Sign up
     *
     * isLoading is set to true and [createFetchAndSaveUser] is called. When it finishes
     * isLoading is set to false; if signing up failed there is an error message.
     *
     */
    private fun signUp() {
        println("signUp")
        output.isLoading.onNext(true)
        CoroutineScope(Dispatchers.IO).launch {

            val userPassword = input.userPassword.value ?: ""
            val success = GSUser.createFetchAndSaveUser(this@OnboardingPasswordViewModel.userEmail, userPassword)
            output.isLoading.onNext(false)
            when {
                success -> goToMainApp()
                else -> output.passwordError.onNext("There was a problem signing up")
            }
        }
    }

    private fun goToMainApp() {
        // The caller runs on Dispatchers.IO, so navigation is switched onto the main dispatcher
        // here.
        MainScope().launch {
            // Both coordinators are held weakly. If either is gone, navigation is skipped without
            // an error.
            coordinator?.get()?.parentCoordinator?.get()?.setToMainCoordinator()
        }
    }

}
