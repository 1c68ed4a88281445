/*
 * Shows a form for a contact's name, email and phone number and wires it to an AddContactViewModel
 * through RxJava streams. onViewCreated first finds and styles the views in setupUI, then
 * bindViewModel pushes each field's text into the view model's input subjects and subscribes to
 * its validity outputs to enable the submit button and clear error text. Error text is set only
 * when a field loses focus or the keyboard's done action fires while the latest validity value is
 * not true. Every Rx subscription goes into one CompositeDisposable that is cleared in
 * onDestroyView.
 */
package com.selvonor.views

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSEditTextView
import com.selvonor.hideKeyboard
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.AddContactViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.editorActions
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class AddContactFragment : Fragment() {
    // Data members
    private val disposables = CompositeDisposable()
    private lateinit var toolbar: Toolbar
    private lateinit var nameEditTextView: GSEditTextView
    private lateinit var emailEditTextView: GSEditTextView
    private lateinit var phoneEditTextView: GSEditTextView
    private lateinit var submitButton: Button
    /**
     * Must be assigned from outside before onViewCreated runs; if it is still null then, no field,
     * button or toolbar item gets bound.
     */
    internal var viewModel: AddContactViewModel? = null

    // Lifecycle methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.add_contact_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI must run first because bindViewModel reads the lateinit views, which would throw
        // if accessed before assignment.
        setupUI(view)
        bindViewModel()

        GSAnalytics.setScreenName("Check In - Add Contact", "AddContactFragment")
    }

    // Setup methods
    private fun setupUI(view: View) {
        // Set Views
        toolbar = view.findViewById(R.id.toolbar)
        nameEditTextView = view.findViewById(R.id.nameEditTextView)
        emailEditTextView = view.findViewById(R.id.emailEditTextView)
        phoneEditTextView = view.findViewById(R.id.phoneEditTextView)
        submitButton = view.findViewById(R.id.submitButton)

        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.title = "Add a Contact"
        // The menu gets a single Cancel item at index 0, and bindViewModel finds it again by
        // getItem(0); adding another item before it would change which item that click stream
        // watches.
        toolbar.menu.add("Cancel")
        toolbar.menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        nameEditTextView.setup("Contact name", "name")
        nameEditTextView.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS

        emailEditTextView.setup("Email address", "example@example.com")
        emailEditTextView.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        phoneEditTextView.setup("Phone number (optional)", "(555) 555-1234")
        phoneEditTextView.editText.inputType = InputType.TYPE_CLASS_PHONE
        submitButton.text = "Add to Contacts"
    }

    private fun bindViewModel() {
        val viewModel = viewModel ?: return

        // The submit button is enabled only while the last emitted overall validity is true.
        viewModel.output.isValid
                .subscribe { submitButton.isEnabled = it }
                .addTo(disposables)

        // A true value only clears the field's error and a false value sets nothing, so errors
        // never appear while typing, only after the user leaves or finishes a field.
        viewModel.output.nameIsValid
                .subscribe {
                    if (it) {
                        nameEditTextView.clearErrorText()
                    }
                }
                .addTo(disposables)

        viewModel.output.emailIsValid
                .subscribe {
                    if (it) {
                        emailEditTextView.clearErrorText()
                    }
                }
                .addTo(disposables)

        viewModel.output.phoneIsValid
                .subscribe {
                    if (it) {
                        phoneEditTextView.clearErrorText()
                    }
                }
                .addTo(disposables)

        nameEditTextView.editText.editorActions()
                .subscribe {
                    if (it == EditorInfo.IME_ACTION_DONE) {
                        nameEditTextView.editText.clearFocus()
                        hideKeyboard()

                        // Comparing with != true also treats a missing value as invalid, so
                        // pressing done before any validity has been emitted still shows the
                        // error.
                        if (viewModel.output.nameIsValid.value != true) {
                            nameEditTextView.setErrorText("Invalid name")
                        }
                    }
                }
                .addTo(disposables)

        // Setting this listener replaces any other on the EditText, so each focus change is passed
        // to listenFocusChange by hand before the validity check; this listener is not Rx and is
        // not held in disposables.
        nameEditTextView.editText.setOnFocusChangeListener { v, hasFocus ->
            Log.d("AddContactFragment", "nameEditTextView hasFocus: $hasFocus")
            nameEditTextView.listenFocusChange(v, hasFocus)
            if (!hasFocus) {
                // Clear focus from view if done editing; this removes cursor from field
                nameEditTextView.editText.clearFocus()

                if (viewModel.output.nameIsValid.value != true) {
                    nameEditTextView.setErrorText("Invalid name")
                }
            }
        }

        // textChanges emits the current text as soon as it is subscribed, so the view model
        // receives the empty initial name before any typing.
        nameEditTextView.editText.textChanges()
                .subscribe {
                    viewModel.input.name.onNext(it.toString())
                }
                .addTo(disposables)

        emailEditTextView.editText.textChanges()
                .subscribe {
                    viewModel.input.emailAddress.onNext(it.toString())
                }
                .addTo(disposables)

        emailEditTextView.editText.editorActions()
                .subscribe {
                    if (it == EditorInfo.IME_ACTION_DONE) {
                        emailEditTextView.editText.clearFocus()
                        hideKeyboard()

                        if (viewModel.output.emailIsValid.value != true) {
                            emailEditTextView.setErrorText("Invalid email address")
                        }
                    }
                }
                .addTo(disposables)

        emailEditTextView.editText.setOnFocusChangeListener { view, hasFocus ->
            Log.d("AddContactFragment", "emailEditTextView hasFocus: $hasFocus")
            emailEditTextView.listenFocusChange(view, hasFocus)
            if (!hasFocus) {
                // Clear focus from view if done editing; this removes cursor from field
                emailEditTextView.editText.clearFocus()

                if (viewModel.output.emailIsValid.value != true) {
                    emailEditTextView.setErrorText("Invalid email address")
                }
            }
        }

        // The phone field follows the same done-action, text and focus pattern as the name and
        // email fields, with its own error message.
        phoneEditTextView.editText.editorActions()
                .subscribe {
                    if (it == EditorInfo.IME_ACTION_DONE) {
                        phoneEditTextView.editText.clearFocus()
                        hideKeyboard()

                        if (viewModel.output.phoneIsValid.value != true) {
                            phoneEditTextView.setErrorText("Invalid phone number")
                        }
                    }
                }
                .addTo(disposables)

        phoneEditTextView.editText.textChanges()
                .subscribe {
                    viewModel.input.phoneNumber.onNext(it.toString())
                }
                .addTo(disposables)

        phoneEditTextView.editText.setOnFocusChangeListener { view, hasFocus ->
            phoneEditTextView.listenFocusChange(view, hasFocus)
            Log.d("AddContactFragment", "phoneEditTextView hasFocus: $hasFocus")
            if (!hasFocus) {
                // Clear focus from view if done editing; this removes cursor from field
                phoneEditTextView.editText.clearFocus()

                if (viewModel.output.phoneIsValid.value != true) {
                    phoneEditTextView.setErrorText("Invalid phone number")
                }
            }
        }

        // The formatter rewrites the text as the user types, and those rewrites also pass through
        // the textChanges subscription above, so the view model receives the number with the
        // inserted punctuation.
        phoneEditTextView.editText.addTextChangedListener(PhoneNumberFormattingTextWatcher("US"))

        // Submission emits Unit to the view model and leaves the screen straight away, with no
        // wait for a result.
        submitButton.clicks()
                .subscribe {
                    viewModel.input.submit.onNext(Unit)
                    activity?.onBackPressed()
                }
                .addTo(disposables)

        // Cancel leaves the screen without emitting submit, so nothing entered is sent to the view
        // model's submit input.
        toolbar.menu.getItem(0)?.clicks()?.subscribe {
            activity?.onBackPressed()
        }?.addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops the subscriptions from touching views of a destroyed view
        // hierarchy; the focus listeners go away with their views.
        disposables.clear()
    }
}
