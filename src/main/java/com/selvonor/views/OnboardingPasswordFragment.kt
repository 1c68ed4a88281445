/*
 * Inflates the password screen, then configures its widgets from the view model once the view
 * exists. It wires data both ways: click listeners, a text watcher and Rx consumers carry user
 * input into the view model, while the view model's output streams drive button enabling, error
 * text, alerts and the loading overlay. Every Rx subscription is gathered in one
 * CompositeDisposable. Widget lookup in onViewCreated has to happen before bindViewModel runs,
 * because binding reads those widgets.
 */
package com.selvonor.views

import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.components.GSEditTextView
import com.selvonor.hideKeyboard
import com.selvonor.models.GSAnalytics
import com.selvonor.showAlert
import com.selvonor.viewModels.OnboardingPasswordViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.editorActions
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo

/**
 * Password step of onboarding, worded for sign-up or login by viewModel.isNewUser. viewModel
 * must be set before onViewCreated, or the screen is left unconfigured.
 */
class OnboardingPasswordFragment : Fragment() {

    /**
     * Set from outside the fragment. When it is null, onViewCreated stops after finding
     * submitButton, and bindViewModel does nothing.
     */
    internal var viewModel: OnboardingPasswordViewModel? = null

    private lateinit var submitButton: GSButton
    private lateinit var forgotPasswordButton: GSButton
    private lateinit var loadingView: ConstraintLayout
    private lateinit var toolbar: Toolbar
    private lateinit var editTextView: GSEditTextView
    /**
     * Collects, through addTo, every Rx subscription made in bindViewModel.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.onboarding_password_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        submitButton = view.findViewById(R.id.submitButton)

        // Without a view model, the lateinit widgets other than submitButton stay unassigned and
        // nothing is bound.
        val viewModel = viewModel ?: return

        submitButton.setup(if (viewModel.isNewUser) {
            "Create Account"
        } else {
            "Login"
        }, GSButton.Kind.PRIMARY, GSButton.Size.REGULAR)
        // The button starts disabled; the userPasswordIsValid subscription enables it once the
        // view model reports a valid password.
        submitButton.enable(false)

        editTextView = view.findViewById(R.id.editTextView)
        editTextView.setup(if (viewModel.isNewUser) {
            "Setup your password"
        } else {
            "What's your password?"
        }, "Password")
        editTextView.editText.transformationMethod = PasswordTransformationMethod.getInstance()
        // The password variation masks the input, and NO_SUGGESTIONS keeps the keyboard from
        // offering completions of the typed text.
        editTextView.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        loadingView = view.findViewById(R.id.loadingView)

        forgotPasswordButton = view.findViewById(R.id.forgotPassword)

        // Only returning users see the forgot-password button; for new users it is removed from
        // layout.
        if (viewModel.isNewUser) {
            forgotPasswordButton.visibility = View.GONE
        } else {
            forgotPasswordButton.setup("I forgot my password",
                    GSButton.Kind.SIMPLE, GSButton.Size.SMALL)
        }

        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        // Blank item, always shown as an action
        toolbar.menu.add("                ")
        toolbar.menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // This must come after the findViewById calls above, since bindViewModel reads those
        // lateinit widgets.
        bindViewModel()

        GSAnalytics.setScreenName(if (viewModel.isNewUser) {
            "Onboarding - Password - Create"
        } else {
            "Onboarding - Password - Login"
        }, "OnboardingPasswordFragment")
    }

    /**
     * Routes view events into the view model and feeds its output streams back onto the widgets,
     * adding each Rx subscription to disposables.
     */
    private fun bindViewModel() {

        val viewModel = viewModel ?: return

        submitButton.setOnClickListener {
            viewModel.onTapSubmit()
        }

        forgotPasswordButton.clicks().subscribe(ForgotPasswordConsumer(viewModel, this))
                .addTo(disposables)

        editTextView.editText.addTextChangedListener(PasswordTextWatcher(viewModel))

        // A valid password clears any shown error text, and the same value enables or disables
        // submit.
        viewModel.output.userPasswordIsValid
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(valid: Boolean?) {
                        if (valid!!) {
                            editTextView.clearErrorText()
                        }
                        submitButton.enable(valid)
                    }
                })
                .addTo(disposables)

        toolbar.setNavigationOnClickListener {
            this@OnboardingPasswordFragment.activity?.onBackPressed()
        }

        viewModel.output.passwordError
                .subscribe(object : Consumer<String> {
                    override fun accept(errorMessage: String?) {
                        // Emitted off the UI thread, so shown there. With no activity attached, the
                        // error is dropped. The alert has no title.
                        this@OnboardingPasswordFragment.activity?.let {
                            it.runOnUiThread { showAlert(it, null, errorMessage) }
                        }
                    }
                })
                .addTo(disposables)

        // On the Done key, the keyboard closes and the field loses focus. The length error appears
        // only when the latest validity value is exactly false, so a null value shows no error.
        editTextView.editText.editorActions().subscribe(object : Consumer<Int> {
            override fun accept(it: Int?) {
                if (it == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard()
                    editTextView.editText.clearFocus()
                    if (viewModel.output.userPasswordIsValid.value == false) {
                        editTextView.setErrorText("Your password must be at least 6 characters long")
                    }
                }
            }
        }).addTo(disposables)

        // While true the loading overlay is shown, and while false it is removed, switched on the
        // UI thread. Nothing changes if no activity is attached.
        viewModel.output.isLoading
                .subscribe(object : Consumer<Boolean?> {
                    override fun accept(it: Boolean?) {
                        activity?.runOnUiThread({
                            loadingView.visibility = if (it!!) View.VISIBLE else View.GONE
                        })
                    }
                })
                .addTo(disposables)
    }

}
