/*
 * Runs the onboarding email screen: it inflates the layout, sets up the buttons, the email field
 * and the toolbar, then wires them to an optional view model. Typed text flows into the view
 * model's email input. The view model's validity, error and loading outputs flow back to enable
 * Next, clear error text, show alerts and toggle the loading overlay. The caller must set
 * viewModel and showSkipButton before the view is created, because onViewCreated reads both once.
 * Every Rx subscription is added to one CompositeDisposable.
 */
package com.selvonor.views

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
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
import com.selvonor.viewModels.OnboardingEmailViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.editorActions
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class OnboardingEmailFragment : Fragment() {

  private lateinit var nextButton: GSButton
  private lateinit var skipButton: GSButton
  private lateinit var loadingView: ConstraintLayout
  private lateinit var editTextView: GSEditTextView
  private val disposables = CompositeDisposable()
  private lateinit var toolbar: Toolbar


  /**
   * Read only in bindViewModel. If it is still null when the view is created, no handlers are
   * attached and Next stays disabled.
   */
  internal var viewModel: OnboardingEmailViewModel? = null
  /**
   * Read once in onViewCreated. False hides the skip button with GONE, so it takes no layout
   * space.
   */
  internal var showSkipButton = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.onboarding_email_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    nextButton = view.findViewById(R.id.nextButton)
    nextButton.setup("Next", GSButton.Kind.PRIMARY, GSButton.Size.REGULAR)
    // Starts disabled. Only an emission from userEmailIsValid can enable it.
    nextButton.enable(false)
    skipButton = view.findViewById(R.id.skipButton)
    if (showSkipButton){
      skipButton.setup("Skip and Start Exploring", GSButton.Kind.SIMPLE, GSButton.Size.MEDIUM)
    } else {
      skipButton.visibility = View.GONE
    }

    loadingView = view.findViewById(R.id.loadingView)

    editTextView = view.findViewById(R.id.editTextView)
    editTextView.setup("What's your email?", "email")
    editTextView.editText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    toolbar = view.findViewById(R.id.toolbar)
    toolbar.setNavigationIcon(R.drawable.arrow_back)

    // Blank action item shown in the toolbar
    toolbar.menu.add("                ")
    // Forces the blank item to show in the toolbar itself rather than in an overflow menu.
    toolbar.menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

    // Must run after every view above is looked up, since bindViewModel attaches listeners to
    // them.
    bindViewModel()
    GSAnalytics.setScreenName("Onboarding - Email", "OnboardingEmailFragment")
  }


  private fun bindViewModel() {
    val viewModel = viewModel ?: return

    nextButton.setOnClickListener {
      viewModel.onTapNext()
    }

    // Skip goes through an Rx click stream held in disposables, while Next uses a plain click
    // listener.
    skipButton.clicks().subscribe  {
      viewModel.onTapSkip()
      GSAnalytics.logEvent("button_tap", listOf(
        Pair("button_title", "Skip & Start Exploring")
      ))

    }.addTo(disposables)

    editTextView.editText.addTextChangedListener(object: TextWatcher {
      override fun afterTextChanged(s: Editable) {}
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      // Sends the whole text on every change, so the view model sees each keystroke. Deleting
      // everything sends an empty string.
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        viewModel.input.userEmail.onNext(s.toString())
      }
    })

    toolbar.setNavigationOnClickListener {
      activity?.onBackPressed()
    }

    // A valid email clears any error text on the UI thread. An invalid one leaves an existing
    // error in place and only disables Next.
    viewModel.output.userEmailIsValid
      .subscribe { valid ->
        activity?.runOnUiThread {
          if (valid) {
            editTextView.clearErrorText()
          }
        }
        nextButton.enable(valid)
      }.addTo(disposables)


    viewModel.output.emailError
      .subscribe { errorMessage ->
        activity?.runOnUiThread {
          activity?.let { showAlert(it, null, errorMessage) }
        }
      }.addTo(disposables)

    // On the Done key, hides the keyboard and checks the latest cached validity. A null value (no
    // emission yet) counts as invalid. An invalid address is flagged only here, not while typing.
    editTextView.editText.editorActions().subscribe { actionId ->

      if (actionId == EditorInfo.IME_ACTION_DONE) {
        this@OnboardingEmailFragment.hideKeyboard()
        editTextView.editText.clearFocus()

        if (viewModel.output.userEmailIsValid.value != true) {
          editTextView.setErrorText("Please enter a valid email address")
        }
      }
    }.addTo(disposables)

    viewModel.output.isLoading
      .subscribe { isLoading ->
        activity?.runOnUiThread {
          // The overlay is visible while loading and removed with GONE otherwise.
          loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
      }.addTo(disposables)
  }
}
