/*
 * Shows a form for creating or editing an itinerary: a name field, a date-range field filled
 * through a date picker, a submit button and a Cancel toolbar item. setupUI finds the views and
 * reads the view model's editItinerary to choose the wording and prefill values. bindViewModel
 * then sends user events into the view model's input subjects and feeds its isValid output into
 * the button. The view model must be assigned before the view is created, since both steps read it
 * once; with none, the form shows create wording and nothing is wired.
 */
package com.selvonor.views

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.components.GSEditTextView
import com.selvonor.hideKeyboard
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.CreateItineraryViewModel
import com.google.android.material.datepicker.MaterialDatePicker
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.editorActions
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class CreateItineraryFragment : Fragment() {

    lateinit var datesEditTextView: GSEditTextView

    private lateinit var toolbar: Toolbar
    private lateinit var nameEditTextView: GSEditTextView
    private lateinit var datesContainerView: FrameLayout
    private lateinit var submitButton: GSButton

    private val disposables = CompositeDisposable()

    var viewModel: CreateItineraryViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.create_itinerary_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI(view)
        bindViewModel()
        GSAnalytics.setScreenName("Itineraries - Add New", "CreateItineraryFragment")
    }


    private fun setupUI(view: View) {
        nameEditTextView = view.findViewById(R.id.nameEditTextView)
        nameEditTextView.setup("Name", "Name your itinerary")

        datesEditTextView = view.findViewById(R.id.datesEditTextView)
        datesEditTextView.setup("Dates", "Select a start and end date")

        // Capitalises each word of the name as it is typed.
        nameEditTextView.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS

        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        // A non-null editItinerary switches both this title and the submit button label to edit
        // wording.
        toolbar.title = if (viewModel?.editItinerary == null) "Create an Itinerary" else "Edit Itinerary"

        // Cancel is added as the toolbar's menu item and forced onto the bar instead of the
        // overflow; bindViewModel later reaches it by index 0.
        toolbar.menu.add("Cancel")
        toolbar.menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        submitButton = view.findViewById(R.id.submitButton)
        submitButton.setup(if (viewModel?.editItinerary == null) "Create Itinerary" else "Save changes")

        datesContainerView = view.findViewById(R.id.datesContainerView)

        viewModel?.editItinerary?.let {
            nameEditTextView.editText.setText(it.name)

            // The date field is filled only when both ends exist, so a half-set range leaves it
            // empty and showing its hint.
            if (it.start != null && it.end != null) {
                datesEditTextView.editText.setText(it.friendlyDateRange)
            }
        }
    }


    private fun bindViewModel() {
        viewModel?.let { vm ->
            datesContainerView.clicks().subscribe { _ ->

                nameEditTextView.clearFocus()

                // Sends the typed name before the picker opens, so a name not yet confirmed with
                // Done still reaches the view model.
                vm.input.newName.onNext(nameEditTextView.editText.text.toString())

                // A fresh picker is built on each tap, so no earlier selection carries over into
                // it.
                val builder = MaterialDatePicker.Builder.dateRangePicker()
                builder.setTheme(R.style.CustomMaterialCalendarTheme)
                val dateRangePicker = builder.build()

                dateRangePicker.addOnPositiveButtonClickListener {
                    // The selection is a pair of epoch-millisecond values; if either end is null
                    // the listener returns, and neither the view model nor the field changes.
                    val startDate = it.first ?: return@addOnPositiveButtonClickListener
                    val endDate = it.second ?: return@addOnPositiveButtonClickListener

                    val start = Date(startDate)
                    val end = Date(endDate)

                    vm.input.newStartDate.onNext(start)
                    vm.input.newEndDate.onNext(end)

                    // The pattern gives an abbreviated month, a two-digit day and a four-digit
                    // year, joined as start - end. The picker's selection is UTC midnight of each
                    // day, so it is formatted in UTC.
                    val formatter = SimpleDateFormat("MMM dd, yyyy")
                    formatter.timeZone = TimeZone.getTimeZone("UTC")
                    val startString = formatter.format(start)
                    val endString = formatter.format(end)

                    datesEditTextView.editText.setText("$startString - $endString")
                }

                dateRangePicker.show(childFragmentManager, "MyTAG")

            }.addTo(disposables)


            nameEditTextView.editText.editorActions().subscribe {
                // Other editor actions are ignored; only Done ends editing, hides the keyboard and
                // sends the name.
                if (it == EditorInfo.IME_ACTION_DONE) {
                    nameEditTextView.clearFocus()

                    hideKeyboard()

                    vm.input.newName.onNext(nameEditTextView.editText.text.toString())
                }
            }.addTo(disposables)


            submitButton.clicks().subscribe {
                // The submit event is sent before navigating back, so the view model gets it while
                // this screen is still in place.
                vm.input.submit.onNext(Unit)
                activity?.onBackPressed()
            }.addTo(disposables)


            // Index 0 is the Cancel item added in setupUI; it leaves the screen without sending
            // submit.
            toolbar.menu.getItem(0)?.clicks()?.subscribe {
                activity?.onBackPressed()
            }?.addTo(disposables)


            // The submit button stays enabled only while the view model reports the form as valid.
            vm.output.isValid.subscribe { isValid ->
                submitButton.enable(isValid)
            }.addTo(disposables)
        }
    }
}
