/*
 * Validates an onboarding e-mail as it is typed and routes the user onward. Each value pushed into
 * input.userEmail is checked against Android's e-mail pattern, and the result is republished on
 * output.userEmailIsValid, which starts false. onTapNext looks the account up on an IO coroutine,
 * raising isLoading around the lookup and emitting a fixed error message on failure.
 */
package com.selvonor.viewModels

import android.text.TextUtils
import android.util.Patterns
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
import kotlinx.coroutines.launch

class OnboardingEmailViewModel: ViewModel() {
    data class Input(
        val userEmail: BehaviorSubject<String>
    )

    data class Output(
        val userEmailIsValid: BehaviorSubject<Boolean>,
        val emailError: PublishSubject<String>,
        val isLoading: PublishSubject<Boolean>
    )

    private val disposables = CompositeDisposable()

    /**
     * Held weakly; if it is unset or cleared, the navigation calls below are skipped.
     */
    internal var coordinator: WeakReference<LoginCoordinator>? = null

    internal var input: Input
    internal var output: Output

    init {
        input = Input(BehaviorSubject.create<String>())
        output = Output(BehaviorSubject.create<Boolean>(), PublishSubject.create<String>(), PublishSubject.create<Boolean>())
        // Seeds false, which the BehaviorSubject replays to later subscribers before any text
        // arrives.
        output.userEmailIsValid.onNext(false)

        bindObservables()
    }

    // Sends existing accounts to sign-in and unknown e-mails to sign-up.
    internal fun onTapNext() {
        output.isLoading.onNext(true)

        CoroutineScope(Dispatchers.IO).launch {
            // Falls back to an empty string when no e-mail was ever emitted, so the lookup still
            // runs.
            val userEmail = input.userEmail.value ?: ""

            try {
                val userExists = GSUser.checkIfUserAccountExists(userEmail)
                coordinator?.get()?.pushPasswordFragment(
                    isNewUser = !userExists,
                    userEmail = userEmail
                )
                output.isLoading.onNext(false)
            }
            catch (ex: Throwable) {
                output.emailError.onNext("There was a problem, please try again.")
                output.isLoading.onNext(false)
            }
        }
    }

    internal fun onTapSkip() {
        // The guest user is created only when both coordinator links are still alive.
        coordinator?.get()?.parentCoordinator?.get()?.let { appCoordinator ->
            GSUser.createGuestUser()
            appCoordinator.setToMainCoordinator()
        }
    }

    private fun bindObservables() {
        input.userEmail
            .subscribe {
                val isValid = isEmailValid(it)
                output.userEmailIsValid.onNext(isValid)
            }.addTo(disposables)
    }

    private fun isEmailValid(email: String): Boolean {
        return !TextUtils.isEmpty(email) && (Patterns.EMAIL_ADDRESS).matcher(email).matches()
    }


}
