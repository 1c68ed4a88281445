/*
 * Shows and edits the user's profile: name, photo, experience-report summary and five
 * personalization spinners, all wired to a ProfileViewModel. onViewCreated runs setupUI to bind
 * views and prefill data, then bindViewModel to attach Rx subscriptions. The spinners stay hidden
 * behind loadingView until the first pair of language and nationality options arrives; they are
 * then filled and preselected from the user and shown. Spinner changes come back through
 * onItemSelected, which maps them to view-model inputs and analytics events. The userType output
 * locks or unlocks the options for non-PLUS accounts, and every subscription is held in one
 * CompositeDisposable that dispose releases.
 */
package com.selvonor.views

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSEditTextView
import com.selvonor.hideKeyboard
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSExperience
import com.selvonor.models.GSPersonalizeOption
import com.selvonor.models.GSUser
import com.selvonor.viewModels.ProfileViewModel
import com.github.dhaval2404.imagepicker.ImagePicker
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.editorActions
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import java.util.Calendar

/**
 * Top-level, so it is shared across the com.selvonor.views package.
 */
const val noneSelectedString = "None selected"

class ProfileFragment : Fragment(), AdapterView.OnItemSelectedListener {

    companion object {
        private const val TAG = "ProfileFragment"
    }

    private val disposables = CompositeDisposable()

    private lateinit var nameEditTextView: GSEditTextView
    private lateinit var nationalitySpinner: Spinner
    private lateinit var primaryLanguageSpinner: Spinner
    private lateinit var secondaryLanguageSpinner: Spinner
    private lateinit var avatarImageView: ImageView
    private lateinit var expReportEmojiConstraintLayout: ConstraintLayout
    private lateinit var expReportCountTextView: TextView
    private lateinit var experienceReportCountView: LinearLayout
    private lateinit var birthSpinner: Spinner
    private lateinit var genderSpinner: Spinner
    private lateinit var avatarCardView: androidx.cardview.widget.CardView

    private var individualizeInfoButton: ImageView? = null
    private var loadingView: LinearLayout? = null
    private var optionsLinearLayout: LinearLayout? = null
    private var plusBanner: ImageView? = null

    internal var viewModel: ProfileViewModel? = null

    /**
     * Set to true only after the spinners are filled and preselected; onItemSelected ignores any
     * selection that arrives before then.
     */
    private var optionsSet = false

    /**
     * Index 0 is the empty choice, so stored gender values map straight to spinner positions with
     * no offset.
     */
    private var genders = listOf("None selected", "Female", "Male", "Non-Binary")

    private var nationalities: List<String> = listOf("None selected")
    private var languages: List<String> = listOf("None selected")

    private var currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Position 0 is "None selected", then years count down from the current year. This gives 112
     * entries: position 1 is the current year and position 111 is 110 years earlier.
     */
    private var birthYears: List<String> = listOf("None selected") +
            (currentYear downTo currentYear - 110)
                .map { year -> year.toString() }

    private var languageOptions: Array<GSPersonalizeOption> = emptyArray()
    private var nationalityOptions: Array<GSPersonalizeOption> = emptyArray()

    enum class ProfileFieldKind { NATIONALITY, BIRTH_YEAR, GENDER, PRIMARY_LANGUAGE, SECONDARY_LANGUAGE }

    data class ProfileField(
        val kind: ProfileFieldKind,
        val options: List<String>,
        val spinner: Spinner,
        val promptTitle: String
    )

    /**
     * The lists are captured on first access, so this must first be read only after the option
     * names are appended in bindViewModel. Reading it earlier would leave the nationality and
     * language spinners holding only "None selected".
     */
    private val fields: List<ProfileField> by lazy {
        listOf(
            ProfileField(ProfileFieldKind.NATIONALITY, nationalities, nationalitySpinner, "Select your nationality"),
            ProfileField(ProfileFieldKind.BIRTH_YEAR, birthYears, birthSpinner, "Select your birth year"),
            ProfileField(ProfileFieldKind.GENDER, genders, genderSpinner, "Select your gender"),
            ProfileField(ProfileFieldKind.PRIMARY_LANGUAGE, languages, primaryLanguageSpinner, "Select your primary language"),
            ProfileField(ProfileFieldKind.SECONDARY_LANGUAGE, languages, secondaryLanguageSpinner, "Select your secondary language")
        )
    }

    // Image Picker result handler.
    private val startForProfileImageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val resultCode = result.resultCode
            val data = result.data
            // Only a successful pick counts. The chosen URI is shown at once, logged, and sent to
            // the view model for upload; cancelled picks change nothing.
            if (resultCode == Activity.RESULT_OK) {
                val fileUri = data?.data!!
                activity?.runOnUiThread {
                    Picasso.get().load(fileUri).into(avatarImageView)
                }
                GSAnalytics.logEvent("edit_profile", listOf("field" to "Photo"))
                viewModel?.apply {
                    input.uploadPhotoUri.onNext(fileUri)
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI must run first because the bindings reference the lateinit views it assigns.
        setupUI(view)
        bindViewModel()
        GSAnalytics.setScreenName("Profile", TAG)
    }

    private fun setupUI(view: View) {
        avatarImageView = view.findViewById(R.id.avatarImageView)
        nameEditTextView = view.findViewById(R.id.nameEditTextView)
        nameEditTextView.setup("Name", "Name or username")
        nameEditTextView.editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS
        expReportCountTextView = view.findViewById(R.id.expReportCountTextView)
        expReportEmojiConstraintLayout = view.findViewById(R.id.expReportEmojiConstraintLayout)
        experienceReportCountView = view.findViewById(R.id.experienceReportCountView)
        avatarCardView = view.findViewById(R.id.view2)
        nationalitySpinner = view.findViewById(R.id.nationalitySpinner)
        birthSpinner = view.findViewById(R.id.birthSpinner)
        genderSpinner = view.findViewById(R.id.genderSpinner)
        primaryLanguageSpinner = view.findViewById(R.id.primaryLanguageSpinner)
        secondaryLanguageSpinner = view.findViewById(R.id.secondaryLanguageSpinner)
        individualizeInfoButton = view.findViewById(R.id.individualizeInfoButton)
        loadingView = view.findViewById(R.id.loadingView)
        optionsLinearLayout = view.findViewById(R.id.optionsLinearLayout)
        plusBanner = view.findViewById(R.id.plusBanner)


        setupERCountsView()
        // Prefilled from the view model's user if one is already set; with no view model the name
        // and photo stay empty.
        nameEditTextView.editText.setText(viewModel?.user?.name)
        viewModel?.user?.profilePhotoUrl?.let {
            Picasso.get().load(it).into(avatarImageView)
        }
    }

    private fun bindViewModel() {
        // Without a view model nothing is bound, and the options stay behind loadingView.
        val viewModel = this.viewModel ?: return

        avatarImageView.clicks().subscribe { showImagePicker() }.addTo(disposables)

        // The name is sent only on the Done action, not on each keystroke or when focus is lost.
        nameEditTextView.editText.editorActions().subscribe { actionId ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                nameEditTextView.clearFocus()
                hideKeyboard()
                viewModel.input.newUserName.onNext(nameEditTextView.editText.text.toString())
                GSAnalytics.logEvent("edit_profile", listOf("field" to "Name"))
            }
        }.addTo(disposables)

        // Click individualize info button
        individualizeInfoButton?.apply {
            clicks().subscribe {
                // PLUS users get the explanation dialog; any other account type, including a
                // missing user, is sent to the upgrade options instead.
                if (viewModel.user?.safeAccountType == GSUser.AccountType.PLUS) {
                    showIndividualizeInfo()
                } else {
                    viewModel.input.showUpgradeOptions.onNext(Unit)
                }
            }.addTo(disposables)
        }

        // take(1) uses only the first pair of option arrays. Later emissions do not rebuild the
        // spinners, so the lists are appended exactly once.
        Observables.combineLatest(viewModel.output.languageOptions, viewModel.output.nationalityOptions)
            .take(1)
            .subscribe { (languageOptions, nationalityOptions) ->
                this.languageOptions = languageOptions
                this.nationalityOptions = nationalityOptions

                // Appended after the leading "None selected", so option k sits at spinner position
                // k + 1.
                languages += languageOptions.map { it.name }
                nationalities += nationalityOptions.map { it.name }

                activity?.runOnUiThread {
                    // Building the adapters here is the first read of fields, after the lists
                    // above are complete.
                    fields.forEach { setupSpinner(it) }

                    viewModel.user?.let { user ->
                        user.citizenship?.let {
                            val field =
                                this@ProfileFragment.fields.firstOrNull { it.kind == ProfileFieldKind.NATIONALITY }
                            val index = nationalityOptions.indexOfFirst { option -> option.id == it }
                            if (index > -1 && field != null) {
                                // The +1 skips the leading "None selected". For example, a
                                // citizenship matching the option at index 2 selects position 3.
                                field.spinner.setSelection(index + 1)
                            }
                        }

                        user.primaryLanguage?.let {
                            val field =
                                this@ProfileFragment.fields.firstOrNull { it.kind == ProfileFieldKind.PRIMARY_LANGUAGE }
                            val index = languageOptions.indexOfFirst { option -> option.id == it }
                            if (index > -1 && field != null) {
                                field.spinner.setSelection(index + 1)
                            }
                        }

                        user.secondaryLanguage?.let {
                            val field =
                                this@ProfileFragment.fields.firstOrNull { it.kind == ProfileFieldKind.SECONDARY_LANGUAGE }
                            val index = languageOptions.indexOfFirst { option -> option.id == it }
                            if (index > -1 && field != null) {
                                field.spinner.setSelection(index + 1)
                            }
                        }

                        user.gender?.let {
                            val field = this@ProfileFragment.fields.firstOrNull { it.kind == ProfileFieldKind.GENDER }
                            // Lowercases the display names before matching, so a stored "female"
                            // selects position 1; position 0 is "none selected", which a stored
                            // value would match only if equal.
                            val index = genders.map { gender -> gender.lowercase() }.indexOf(it)
                            if (index > -1 && field != null) {
                                field.spinner.setSelection(index)
                            }
                        }

                        user.birthYear?.let {
                            val field =
                                this@ProfileFragment.fields.firstOrNull { it.kind == ProfileFieldKind.BIRTH_YEAR }
                            // Matched as a string against the list, so a year outside the 110-year
                            // range leaves the spinner at "None selected".
                            val index = birthYears.indexOf(it)
                            if (index > -1 && field != null) {
                                field.spinner.setSelection(index)
                            }
                        }
                    }

                    loadingView?.visibility = View.GONE
                    optionsLinearLayout?.visibility = View.VISIBLE
                    optionsSet = true
                }
            }.addTo(disposables)

        viewModel.output.userType.subscribe {
            val isPlus = it == GSUser.AccountType.PLUS

            // show or hide plus banner
            plusBanner?.visibility = if (isPlus) View.VISIBLE else View.GONE
            // Non-PLUS users see the options dimmed to 40% opacity, with each direct child made
            // non-clickable and the info button showing a lock icon.
            optionsLinearLayout?.apply { alpha = if (isPlus) 1f else .4f }
            optionsLinearLayout?.children?.forEach { v ->
                v.isClickable = isPlus
            }
            val lockDrawable = resources.getDrawable(R.drawable.lock, null)
            val infoDrawable = resources.getDrawable(R.drawable.info, null)
            individualizeInfoButton?.setImageDrawable(
                if (isPlus) infoDrawable else lockDrawable
            )

            val params = avatarCardView.layoutParams as ViewGroup.MarginLayoutParams
            // The avatar card gets a 12-pixel bottom margin only for PLUS; reassigning
            // layoutParams below applies the change.
            params.setMargins(0, 0, 0, if (isPlus) 12 else 0)
            avatarCardView.layoutParams = params  // causes layout update

        }.addTo(disposables)
    }

    private fun showIndividualizeInfo() {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setMessage(
                Html.fromHtml(
                    "Your safety is specific to your location and who you are as an individual. For example, as a local, who is familiar with a city or neighborhood, knows the language, the area, customs, history, and environment you will be generally safer than someone who is a non-local. Because safety is hyper-contextual, aspects of your unique self objectively affect your safety score. At Northwind, we want to make sure you are equipped with the most accurate information so you are empowered to travel confidently. \n<br><br><i>Northwind takes your privacy seriously, we will not share any of your personal information.</i>",
                    Html.FROM_HTML_MODE_LEGACY
                )
            )
                .setCancelable(false)
                .setPositiveButton("Okay") { dialog, _ ->
                    dialog.dismiss()
                }
            val alert = builder.create()
            alert.setTitle("Why are individualized scores important?")
            alert.show()
        }
    }

    private fun showImagePicker() {
        ImagePicker.with(this)
            .cropSquare()                    //Crop square avatar
            .compress(1024)              //Final image size will be less than 1 MB(Optional)
            .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
            .createIntent {
                startForProfileImageResult.launch(it)
            }
    }

    private fun setupERCountsView() {
        // Starts with one zero-count entry per rating value, so each report below increments an
        // existing entry.
        var list = GSExperience.Rating.values().map { GSExperience(it, null, 0) }

        val experienceReports =
            viewModel?.user?.experienceReports?.toTypedArray() ?: return
        // With no user or no reports the summary view keeps its layout-defined visibility.
        if (experienceReports.isEmpty()) return
        experienceReportCountView.visibility = View.VISIBLE
        // Mark the count for each EReport rating.
        experienceReports.forEach { experienceReport ->
            val ratingCount = list.first { it.rating == experienceReport.safeRating }
            ratingCount.count = ratingCount.count!!.plus(1)
        }

        val activity = activity ?: return

        if (list.isEmpty()) return
        expReportEmojiConstraintLayout.apply {
            removeAllViewsInLayout()
            // Sums the counts of all rating entries; each entry started at 0, so null counts are
            // skipped only defensively.
            val totalCount = list.mapNotNull { ratingObj -> ratingObj.count }.reduce { acc, i -> acc + i }
            if (totalCount == 0) {

                val v = Space(activity)
                v.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                this.addView(v)

                return
            }
            expReportCountTextView.text = "$totalCount experience${if (totalCount == 1) "" else "s"} shared"
            removeAllViewsInLayout()
            // Sorted ascending and stripped of zero counts. For example, counts 3, 0, 1 become the
            // entries with 1 and 3, placed at i = 0 and i = 1.
            list = list.sortedBy { it.count }
            list = list.filter { it.count!! > 0 }
            list.forEachIndexed { i, ratingCount ->
                val v = TextView(activity).apply {
                    text = ratingCount.rating.emoji
                    // The loop index is used as the view id, so the ConstraintSet calls below can
                    // address each emoji by i.
                    id = i
                    setTextColor(this@ProfileFragment.resources.getColor(R.color.textPrimary, null))
                }

                this.addView(v)

                v.layoutParams = ConstraintLayout.LayoutParams(ConstraintSet.WRAP_CONTENT, ConstraintSet.WRAP_CONTENT)

                ConstraintSet().apply {
                    clone(expReportEmojiConstraintLayout)
                    connect(i, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(i, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    connect(i, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)

                    // Every emoji is pinned to the parent's right edge. Only the last one, which
                    // has the highest count, is also pinned to the left.
                    if (i == list.size - 1) {
                        connect(i, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                    }

                    // Each emoji's right margin grows by 25 per step. In the 1-and-3 example, the
                    // first sits at margin 0 and the second at 25.
                    setMargin(i, ConstraintSet.RIGHT, 25 * i)
                    applyTo(expReportEmojiConstraintLayout)
                }
            }
        }
    }

    private fun setupSpinner(field: ProfileField) {
        activity?.let {
            val spinnerAdapter = ArrayAdapter(
                it,
                R.layout.gs_spinner_item,
                field.options.toTypedArray()
            )
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            field.spinner.apply {
                adapter = spinnerAdapter
                // Passing false avoids animation; the real value is chosen later in bindViewModel.
                setSelection(0, false)
                onItemSelectedListener = this@ProfileFragment
                prompt = field.promptTitle
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        Log.d(TAG, "Nothing Selected")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Drops callbacks until the options have been populated, so initial adapter setup isn't
        // reported as an edit.
        if (!optionsSet) return
        // The field is found by matching the spinner's view id to the callback's parent; an
        // unknown parent is ignored.
        val field = parent?.let { p -> fields.firstOrNull { it.spinner.id == p.id } } ?: return
        val viewModel = this.viewModel ?: return
        val selectedOption = field.options[position]

        Log.d(TAG, "${field.promptTitle}: ${field.options[position]}")
        val tag = when (field.kind) {
            ProfileFieldKind.NATIONALITY -> {
                // Sends the option id that matches the selected name. "None selected", or any name
                // without a match, sends the literal "None selected" instead.
                viewModel.input.newNationality.onNext(
                    nationalityOptions.firstOrNull { option -> option.name == selectedOption }?.id ?: "None selected"
                )
                "Individualize - Nationality"
            }
            ProfileFieldKind.PRIMARY_LANGUAGE -> {
                viewModel.input.newPrimaryLanguage.onNext(
                    languageOptions.firstOrNull { option -> option.name == selectedOption }?.id ?: "None selected"
                )
                "Individualize - Primary Language"
            }
            ProfileFieldKind.SECONDARY_LANGUAGE -> {
                viewModel.input.newSecondaryLanguage.onNext(
                    languageOptions.firstOrNull { option -> option.name == selectedOption }?.id ?: "None selected"
                )
                "Individualize - Secondary Language"
            }
            ProfileFieldKind.GENDER -> {
                // Gender and birth year send the displayed string as-is, for example "Female" or a
                // year like "1990", not an id.
                viewModel.input.newGender.onNext(selectedOption)
                "Individualize - Gender"
            }
            ProfileFieldKind.BIRTH_YEAR -> {
                viewModel.input.newBirthYear.onNext(selectedOption)
                "Individualize - Birth year"
            }
        }
        GSAnalytics.logEvent("edit_profile", listOf("field" to tag))

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs from both onDestroyView and onDestroy; disposing an already-disposed
        // CompositeDisposable has no further effect.
        dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispose()
    }

    private fun dispose() {
        Log.d(TAG, "********* DESTROYED")
        // Also tells the view model to dispose, so a recreated view would need a fresh view model.
        disposables.dispose()
        viewModel?.dispose()
    }

}
