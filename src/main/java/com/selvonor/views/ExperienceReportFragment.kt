/*
 * Lets the user rate how safe a location feels and submit that report through an
 * ExperienceReportViewModel. onViewCreated runs setupUI, which finds the views and builds one
 * emoji TextView per GSExperience.Rating, and then runs bindViewModel, which turns taps into
 * events on the view model's input subjects and renders its outputs. Those outputs are the chosen
 * rating, a feelings list for it, a submission message and a friendly location name. The viewModel
 * must be assigned before onViewCreated, or the question text and every binding are skipped. All
 * Rx subscriptions go into one CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSExperience
import com.selvonor.viewModels.ExperienceReportViewModel
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class ExperienceReportFragment : Fragment() {

    /**
     * Collects the subscriptions made in bindViewModel and replaceFeelingsButtons; clear() in
     * onDestroyView disposes them but leaves the container usable for a later view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set to true in onViewCreated and never reset in this class.
     */
    var viewCreated = false

    /**
     * Must be set by the creator of this fragment before its view is created; while null,
     * setupHowDoYouFeelTextView and bindViewModel return without doing anything.
     */
    internal var viewModel: ExperienceReportViewModel? = null

    /**
     * Filled in Rating.values() order by setupSentimentButtons, then read by bindViewModel for
     * click bindings and by handleRatingSelect for resizing.
     */
    private val sentimentButtons = mutableListOf<TextView>()

    /**
     * True only when a view model exists and carries a reportLocation; a null viewModel counts as
     * false.
     */
    private val cameFromLocationView: Boolean
        get() = viewModel?.reportLocation != null

    private lateinit var canYouShareTextView: TextView
    private lateinit var addressTextView: TextView
    private lateinit var feelingsLinearLayout: LinearLayout
    private lateinit var howDoYouFeelTextView: TextView
    private lateinit var sentimentsLinearLayout: LinearLayout
    private lateinit var submitButton: GSButton
    private lateinit var toolbar: Toolbar
    private lateinit var youAreFeelingTextView: TextView
    private lateinit var locationAddressView: LinearLayout

    companion object {
        private const val TAG = "ExperienceReportFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.experience_report_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // setupUI must run before bindViewModel, which reads the lateinit views and the
        // sentimentButtons list it fills.
        setupUI(view)
        bindViewModel()
        // Analytics
        GSAnalytics.setScreenName(
            if (cameFromLocationView) "Location - Experience" else "Actions - Experience",
            TAG
        )
    }

    private fun setupUI(view: View) {

        // Find views
        toolbar = view.findViewById(R.id.toolbar)
        submitButton = view.findViewById(R.id.submitButton)
        sentimentsLinearLayout = view.findViewById(R.id.sentimentsLinearLayout)
        feelingsLinearLayout = view.findViewById(R.id.feelingsLinearLayout)
        youAreFeelingTextView = view.findViewById(R.id.youAreFeelingTextView)
        locationAddressView = view.findViewById(R.id.locationAddressView)
        canYouShareTextView = view.findViewById(R.id.canYouShareTextView)
        howDoYouFeelTextView = view.findViewById(R.id.howDoYouFeelTextView)
        addressTextView = view.findViewById(R.id.addressTextView)

        // Setup UI
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.title = "Share an Experience"
        submitButton.setup("Submit", GSButton.Kind.PRIMARY, GSButton.Size.LARGE)
        // Stays disabled until handleRatingSelect runs for the first selected rating.
        submitButton.enable(false)
        setupHowDoYouFeelTextView()
        setupSentimentButtons()

        // With a known reportLocation the address row is hidden, and bindViewModel also skips the
        // friendlyLocation subscription.
        if (cameFromLocationView) {

            // Hide the Location Address View
            locationAddressView.visibility = View.GONE

            // Add some padding around the submit button
            val buttonLayout = submitButton.layoutParams!! as ViewGroup.MarginLayoutParams
            // On a screen with density 2.0, 12dp gives 24.0f, which toInt() turns into a 24px
            // margin.
            val padding = convertDpToPixels(12).toInt()
            buttonLayout.setMargins(padding, padding, padding, padding)
            submitButton.layoutParams = buttonLayout
        }

        // Tint icons
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        val backArrow = toolbar.navigationIcon
        // navigationIcon can be null, so tinting is applied only when a drawable is present.
        if (backArrow != null) {
            val color = resources.getColor(R.color.textPrimary, null)
            backArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun bindViewModel() {

        // Make sure the ViewModel is non-null
        val viewModel = this.viewModel ?: return

        // Bind sentiment buttons
        for (sentimentButton in sentimentButtons) {
            sentimentButton.clicks()
                .subscribe {
                    // The rating is recovered by matching the tapped button's text against each
                    // rating's emoji, which is the text setupSentimentButtons gave it; if nothing
                    // matches, the tap is ignored.
                    val rating = GSExperience.Rating.values().find {
                        it.emoji == sentimentButton.text
                    }
                    if (rating != null) {
                        toolbar.visibility = View.VISIBLE
                        viewModel.input.selectRating.onNext(rating)
                        GSAnalytics.logEvent(
                            "button_tap", listOf("button_title" to rating.stringValue)
                        )
                    }
                }.addTo(disposables)
        }

        // Bind the submit button
        submitButton.clicks()
            .subscribe {
                // Submission is driven by the view model; the result comes back through
                // submitCompleteMessage below.
                viewModel.input.tapSubmit.onNext(Unit)
            }.addTo(disposables)

        // Bind the toolbar's back arrow
        toolbar.setNavigationOnClickListener {
            // The toolbar arrow goes through the activity's normal back handling, so it acts the
            // same as the system back button.
            activity?.onBackPressed()
        }

        // Bind the safety info button
        howDoYouFeelTextView.clicks()
            .subscribe {
                showAboutSafetyDialog()
                GSAnalytics.logEvent(
                    "button_tap", listOf("button_description" to "Safety Info")
                )
            }.addTo(disposables)

        // Subscribe to view model output
        viewModel.output.submitCompleteMessage
            .subscribe {
                // Outputs may emit off the main thread, so view updates are posted to the UI
                // thread; if the fragment is detached, activity is null and the emission is
                // dropped.
                activity?.runOnUiThread {
                    handleSubmissionMessage(it)
                }
            }.addTo(disposables)
        viewModel.output.selectedRating
            .subscribe {
                activity?.runOnUiThread {
                    handleRatingSelect(it)
                }
            }.addTo(disposables)
        if (!cameFromLocationView) {
            // Bound only when there is no reportLocation, because only then is the address row
            // visible.
            viewModel.output.friendlyLocation
                .subscribe {
                    activity?.runOnUiThread {
                        addressTextView.text = it
                    }
                }
                .addTo(disposables)
        }
    }

    private fun showAboutSafetyDialog() {
        // No dialog is shown when the fragment is not attached to an activity.
        val activity = activity ?: return
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setMessage(
            "Feeling safe is vital for your mental health and your overall well-being. In fact, " +
                    "safety is a basic human right. You deserve to be safe and feel safe. You have " +
                    "the intrinsic ability to know when you feel danger but you may not pay as " +
                    "close attention to when you feel safe and at ease. Because everyone is " +
                    "different, your experience of feeling and being safe differs from others. " +
                    "We want to know how you feel and why you feel that way. Why? Because your " +
                    "experience is vital to the accuracy of our GeoSafeScores™. Your experience " +
                    "feeds into our scoring algorithms because Safety is a collective endeavor."
        )
            .setCancelable(false)
            .setPositiveButton("Okay") { dialog, _ ->
                dialog.dismiss()
            }
        val alert = dialogBuilder.create()
        alert.setTitle("How do you experience safety?")
        alert.show()
    }

    private fun setupHowDoYouFeelTextView() {

        // Make sure the ViewModel is non-null
        val viewModel = this.viewModel ?: return

        // Setup a bolded "How do you feel about the <span>safety</span> of <location>?" textview
        val questionStart = "How do you feel about the safety of "
        // With reportLocation name "Park", the question becomes "How do you feel about the safety
        // of Park?"; without a name it ends with "this location?".
        val after: String = viewModel.reportLocation?.name ?: "this location"
        val questionEnd = "$after?"
        val question = questionStart + questionEnd
        // For the fixed prefix, "safety" starts at index 26, so the spans below cover indices 26
        // to 32, where 6 is the length of "safety".
        val safetyRange = question.indexOf("safety")
        if (safetyRange > -1) {
            val spannable = SpannableString(question)
            // The TypefaceSpan(Typeface) constructor requires API 28, so older devices get only
            // the color span added below and no semibold face.
            if (Build.VERSION.SDK_INT >= 28) {
                val activity = activity ?: return
                val font =
                    ResourcesCompat.getFont(activity, R.font.source_sans_pro_semibold)
                val fontSpan = TypefaceSpan(Typeface.create(font, Typeface.BOLD))
                spannable.setSpan(fontSpan, safetyRange, safetyRange + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewModel.reportLocation?.name?.let {
                    val locRange = question.indexOf(it)
                    if (locRange > -1) {
                        val locationFontSpan = TypefaceSpan(Typeface.create(font, Typeface.BOLD))
                        // The location name gets the same bold face, over its own length from the
                        // index where it is found.
                        spannable.setSpan(locationFontSpan, locRange, locRange + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            val span = ForegroundColorSpan(resources.getColor(R.color.brandPrimary, null))
            // The builder copies the typeface spans from spannable, then the brand color is
            // layered over the same "safety" range.
            val boldedText = SpannableStringBuilder(spannable)
            boldedText.setSpan(span, safetyRange, safetyRange + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            howDoYouFeelTextView.text = boldedText
        } else {
            howDoYouFeelTextView.text = question
        }
    }

    /**
     * Lays out N emoji buttons between N+1 zero-size Spaces of weight 1, so the free width is
     * split equally; 5 ratings would give 11 children: space, button, space, and so on.
     */
    private fun setupSentimentButtons() {

        // Make sure we have an activity context
        val activity = activity ?: return

        // Add each sentiment button and a space margin to the sentiments linear layout
        var buttonIndex = 0
        for (rating in GSExperience.Rating.values()) {
            // The leading space is added only before the first button; each later space follows
            // its button.
            if (buttonIndex == 0) {
                val space = Space(activity)
                val layout = LinearLayout.LayoutParams(0, 0, 1.0f)
                space.layoutParams = layout
                sentimentsLinearLayout.addView(space)
            }
            val button = TextView(activity)
            button.text = rating.emoji
            button.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Starting size; handleRatingSelect later sets 44 for the chosen emoji and 30 for the
            // rest.
            button.textSize = 36.0f
            val color = resources.getColor(R.color.textPrimary, null)
            button.setTextColor(color)
            sentimentsLinearLayout.addView(button)
            val space = Space(activity)
            val layout = LinearLayout.LayoutParams(0, 0, 1.0f)
            space.layoutParams = layout
            sentimentsLinearLayout.addView(space)
            sentimentButtons.add(button)
            buttonIndex += 1
        }
    }

    @Suppress("SameParameterValue")
    private fun convertDpToPixels(dp: Int): Float {
        val r = this.resources
        val metrics = r.displayMetrics
        // Pixels equal dp times the display's density scale factor.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics);
    }

    private fun handleSubmissionMessage(message: String) {
        // After onDestroyView the view is null and the message is not shown.
        val view = view ?: return
        val snackBar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        val snackBarView = snackBar.view
        val textView = snackBarView.findViewById<TextView>(R.id.snackbar_text)
        // The snackbar shows up to 10 lines so a long server message is not cut short.
        textView.maxLines = 10
        snackBar.show()
        // The screen is closed right after the snackbar is shown.
        activity?.onBackPressed()
    }

    /**
     * Runs on each selectedRating emission, so picking another rating resizes the emojis again and
     * rebuilds the feelings rows.
     */
    private fun handleRatingSelect(selectedRating: GSExperience.Rating) {

        // Enlarge the selected sentiment button
        for (button in sentimentButtons) button.textSize =
            if (button.text == selectedRating.emoji) 44f else 30f

        // Replace the feelings buttons
        feelingsLinearLayout.removeAllViewsInLayout()

        // Set the "You are feeling" text
        youAreFeelingTextView.text = "You are feeling ${selectedRating.detail}"
        // The share prompt appears only once a rating has been chosen.
        canYouShareTextView.visibility = View.VISIBLE

        // Enable the submit button
        submitButton.enable(true)

        replaceFeelingsButtons(selectedRating.feelings)
    }

    /**
     * Lays out one GSButton per feeling, in rows of two, or one per row when the screen is
     * narrower than 390dp; each button's click events go to the view model.
     */
    private fun replaceFeelingsButtons(feelings: Array<String>) {

        // Ensure we have an activity context and return if null
        val activity = this.activity ?: return

        // Rows holding the feelings buttons
        val rowLayouts = mutableListOf<LinearLayout>()

        // Get the width
        val displayMetrics = DisplayMetrics()
        activity.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Width in dp: 1080px at density 2.625 gives about 411dp, which allows two per row; 720px
        // at 2.0 gives 360dp, which gives one per row.
        val width = displayMetrics.widthPixels / displayMetrics.density

        // Create new buttons
        var buttonIndex = 0
        for (feeling in feelings) {
            val button = GSButton(activity)
            button.setup(feeling, GSButton.Kind.SECONDARY, GSButton.Size.TINY)
            // With 5 feelings at 411dp, indices 0, 2 and 4 open new rows, giving rows [0,1], [2,3]
            // and [4]; index 0 always opens a row, so last() below has a row to use.
            if (width < 390 || buttonIndex % 2 == 0) {
                val feelingsLayout = LinearLayout(context)
                feelingsLayout.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                feelingsLayout.orientation = LinearLayout.HORIZONTAL
                feelingsLayout.gravity = Gravity.CENTER
                feelingsLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                // The spacer drawable is drawn between the buttons in a row, because only middle
                // dividers are shown.
                feelingsLayout.dividerDrawable = resources.getDrawable(R.drawable.spacer, null)
                feelingsLayout.addView(button)
                rowLayouts.add(feelingsLayout)
                feelingsLinearLayout.addView(feelingsLayout)
            } else {
                rowLayouts.last().addView(button)
            }

            // Bind the button
            button.clicks()
                .subscribe {
                    button.toggleColor()
                    // Every tap is forwarded, whether it toggles the button on or off; the button
                    // shows its state through toggleColor.
                    viewModel?.input?.selectFeeling?.onNext(feeling)
                }
                .addTo(disposables)

            buttonIndex += 1
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops all subscriptions, including those of feeling buttons built for earlier ratings.
        disposables.clear()
    }
}
