/*
 * Validates a new-contact form as the user types and saves the contact on submit. The view pushes
 * name, email, phone and submit events into the Input subjects. bindObservables subscribes to them
 * and publishes per-field and overall validity flags through the Output subjects. The init block
 * creates the subjects, seeds them, then binds. dispose() releases every subscription. Overall
 * validity depends only on name and email.
 */
package com.selvonor.viewModels

import android.text.TextUtils
import android.util.Patterns
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSContact
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class AddContactViewModel : ViewModel() {
    data class Input(
        val name: BehaviorSubject<String>, val emailAddress: BehaviorSubject<String>, val phoneNumber: PublishSubject<String>,
        val submit: PublishSubject<Unit>
    )

    data class Output(val isValid: BehaviorSubject<Boolean>, val nameIsValid: BehaviorSubject<Boolean>, val emailIsValid: BehaviorSubject<Boolean>, val phoneIsValid: BehaviorSubject<Boolean>)

    private val disposables = CompositeDisposable()
    /**
     * Caches the last phone emitted. It stays null until the first phone event, because a
     * PublishSubject replays nothing, and it is saved as-is without consulting phoneIsValid.
     */
    private var phoneNumber: String? = null

    internal var coordinator: WeakReference<MainCoordinator>? = null
    internal lateinit var input: Input
    internal lateinit var output: Output

    init {
        val name = BehaviorSubject.create<String>()
        val emailAddress = BehaviorSubject.create<String>()
        val phoneNumber = PublishSubject.create<String>()
        val submit = PublishSubject.create<Unit>()

        input = Input(name, emailAddress, phoneNumber, submit)

        val isValid = BehaviorSubject.create<Boolean>()
        val nameIsValid = BehaviorSubject.create<Boolean>()
        val emailIsValid = BehaviorSubject.create<Boolean>()
        val phoneIsValid = BehaviorSubject.create<Boolean>()

        output = Output(isValid, nameIsValid, emailIsValid, phoneIsValid)

        // Seeding name and email gives combineLatest a value from both sources, so isValid is
        // recomputed as false as soon as binding runs.
        input.name.onNext("")
        input.emailAddress.onNext("")
        output.isValid.onNext(false)

        output.nameIsValid.onNext(false)
        output.emailIsValid.onNext(false)
        output.phoneIsValid.onNext(false)

        bindObservables()
    }

    private fun bindObservables() {
        Observables.combineLatest(input.name, input.emailAddress).subscribe {
            val name = it.first
            val emailAddress = it.second
            output.isValid.onNext(name.isNotEmpty() && isEmailValid(emailAddress))
        }.addTo(disposables)

        input.phoneNumber.subscribe {
            phoneNumber = it
        }.addTo(disposables)

        input.emailAddress.subscribe {
            output.emailIsValid.onNext(isEmailValid(it))
        }.addTo(disposables)

        // The first phone number emitted is not validated; an empty number counts as valid.
        input.phoneNumber.skip(1).subscribe {
            output.phoneIsValid.onNext(it.isEmpty() || isPhoneValid(it))
        }.addTo(disposables)

        input.name.subscribe {
            output.nameIsValid.onNext(it.isNotEmpty())
        }.addTo(disposables)

        input.submit.subscribe {
            // Reads the latest values held by the BehaviorSubjects. If there is no current user,
            // the contact is silently not saved.
            val name = input.name.value ?: return@subscribe
            val emailAddress = input.emailAddress.value ?: return@subscribe
            val contact = GSContact(name = name, email = emailAddress, phoneNumber = phoneNumber)
            GSUser.currentUser?.addContact(contact)
        }.addTo(disposables)
    }

    internal fun dispose() {
        disposables.dispose()
    }

    fun isEmailValid(email: String): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    fun isPhoneValid(phone: String): Boolean {
        // Accepts ten digits, with an optional parenthesised area code and single -, space or .
        // separators. For example, "(555) 123-4567", "555.123.4567" and "5551234567" all match.
        return Pattern.matches("^((\\(\\d{3}\\))|\\d{3})[- .]?\\d{3}[- .]?\\d{4}\$", phone)
    }
}
