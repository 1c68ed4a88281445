/*
 * Forwards every edit of the password field to the view model's userPassword input, sending the
 * field's full current text; the other two callbacks do nothing.
 */
package com.selvonor.views

import android.text.Editable
import android.text.TextWatcher
import com.selvonor.viewModels.OnboardingPasswordViewModel

internal class PasswordTextWatcher(private val viewModel: OnboardingPasswordViewModel) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        viewModel.input.userPassword.onNext(s.toString())
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}
