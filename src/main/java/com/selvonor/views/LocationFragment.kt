/*
 * Shows one location's detail screen, driven by a LocationViewModel that must be set before the
 * view is created; if it is null, nothing is bound. onViewCreated finds the views, fills in static
 * text, the photo and one button per category score, then calls bindViewModel. bindViewModel sends
 * clicks into the view model's input subjects and subscribes to its outputs to fill nearby
 * locations, travel insights, saved state, experience-report counts and account-type visibility. A
 * coroutine started when the fragment is constructed rotates the score ring every three seconds,
 * sharing currentScore with onViewCreated. Every Rx subscription goes into one
 * CompositeDisposable, which is cleared with the view and disposed with the fragment.
 */
package com.selvonor.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.components.GSCategoryScoreButton
import com.selvonor.components.GSScoreRing
import com.selvonor.components.GSSearchResultView
import com.selvonor.components.GSTravelInsightButton
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSExperience
import com.selvonor.models.GSScore
import com.selvonor.models.GSScoreCategory
import com.selvonor.models.GSSearchResult
import com.selvonor.models.GSUser
import com.selvonor.showSnackBar
import com.selvonor.viewModels.LocationViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.scrollChangeEvents
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The view model arrives only through the viewModel property, not through fragment arguments, so a
 * new instance of this class starts with it null and renders no location data.
 */
class LocationFragment : Fragment() {

    companion object {
        /**
         * Also passed as the class name with the analytics screen name in onViewCreated.
         */
        const val TAG = "LocationFragment"
    }

    /**
     * Holds every subscription made in onViewCreated and bindViewModel; clearing it keeps it
     * reusable, while disposing it makes any later addTo dispose the new subscription at once.
     */
    private val disposables = CompositeDisposable()
    internal lateinit var toolbar: Toolbar
    private lateinit var nearbyNeighborhoodsSection: LinearLayout
    private lateinit var nearbyLinearLayout: LinearLayout
    private lateinit var travelInsightsLinearyLayout: LinearLayout
    private lateinit var seeAllButton: TextView
    private lateinit var moreInsightsTextView: TextView
    private lateinit var moreTravelInsightsLayoutView: LinearLayout
    private lateinit var exploreButton: GSButton
    internal lateinit var scrollView: ScrollView
    internal lateinit var travelInsightsSection: LinearLayout
    internal lateinit var photoAttributionTextView: TextView
    private lateinit var saveLocationButton: ConstraintLayout
    private lateinit var saveLocationButtonImage: ImageView
    private lateinit var reportCTAButton: LinearLayout
    private lateinit var addToItineraryButton: ConstraintLayout
    private lateinit var addToItineraryCTAButton: LinearLayout
    private lateinit var addToItineraryCTA: LinearLayout
    private lateinit var travelInsightAlertImageView: ImageView
    private lateinit var scoreRing: GSScoreRing
    private lateinit var experienceReportButton: ConstraintLayout
    private lateinit var expReportCountTextView: TextView
    private lateinit var expReportEmojiConstraintLayout: ConstraintLayout
    private lateinit var shareScoresButton: ConstraintLayout
    private lateinit var aboutButton: TextView
    private lateinit var plusCTAView: LinearLayout
    private lateinit var upgradeCtaButton: GSButton

    /**
     * Launched during construction, so the loop is already running before any view exists; it
     * idles until onViewCreated sets currentScore, and only onDestroy cancels it.
     */
    private val scoreRingTimer = updateScoreRing()
    /**
     * Written on the main thread by onViewCreated and on an IO thread by the timer; null means the
     * ring has no score to rotate from.
     */
    private var currentScore: GSScore? = null

    private lateinit var saveLocationCTAButton: LinearLayout
    private lateinit var saveLocationCTA: LinearLayout

    /**
     * Both onViewCreated and bindViewModel return early while this is null, leaving the inflated
     * layout unbound.
     */
    internal var viewModel: LocationViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.location_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null local copy, so lambdas below capture it and need no null checks.
        val viewModel = viewModel ?: return
        toolbar = view.findViewById(R.id.toolbar)
        scrollView = view.findViewById(R.id.scrollView)
        val location = viewModel.location

        // Configure toolbar
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        // SRC_ATOP recolours the icon to textPrimary while keeping its own transparency.
        toolbar.navigationIcon?.setColorFilter(
            resources.getColor(R.color.textPrimary, null),
            PorterDuff.Mode.SRC_ATOP
        )
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setSubtitleTextAppearance(activity, R.style.TextAppearance_ToolbarSubtitleFont)
        // The menu must be inflated here, because bindViewModel reads item 0 of it.
        toolbar.inflateMenu(R.menu.location_top_menu)

        // Location Data
        this.view?.findViewById<TextView>(R.id.locationNameTextView)?.text = location.name
        // The safe calls skip the assignment if either TextView id is absent from the layout.
        this.view?.findViewById<TextView>(R.id.locationDescriptionTextView)?.text = location.friendlyDescription
        photoAttributionTextView = view.findViewById(R.id.photoAttributionTextView)

        // Configure image view
        val imageView = view.findViewById<ImageView>(R.id.locationImageView)
        scoreRing = view.findViewById(R.id.scoreRing)
        // Only the branch with a photoUrl fills in photoAttributionTextView from photoCredit.
        if (location.photoUrl == null) {
            // With no photoUrl, LocationPhotoLoader runs on the IO dispatcher and is handed this
            // fragment and the image view.
            CoroutineScope(Dispatchers.IO).launch {
                LocationPhotoLoader(location, this@LocationFragment, imageView).load()
            }
        } else {
            // Picasso fetches and sets the image asynchronously, so the ImageView may stay empty
            // briefly.
            Picasso.get().load(location.photoUrl!!).into(imageView)
            photoAttributionTextView.text = location.photoCredit
        }

        // Configure scores stack
        val scoresLinearLayout = view.findViewById<LinearLayout>(R.id.scoresLinearLayout)
        val scoreButtons = ArrayList<GSCategoryScoreButton>()
        // The score at index 0 gets no button: scores [A, B, C] produce buttons for B and C only,
        // in that order.
        location.scores.forEachIndexed { index, score ->
            if (index == 0) return@forEachIndexed
            val button = GSCategoryScoreButton(context as Activity)
            button.setup(score)
            // Only the health and medicine category gets the alert icon and the tappable title
            // that opens the explanatory dialog.
            if (score.category == GSScoreCategory.HEALTH_MEDICINE) {
                button.showAlertIcon = true
                button.titleLinearLayout.clicks()
                    .subscribe {
                        val activity = activity ?: return@subscribe
                        // Click events from RxBinding arrive on the main thread, where
                        // runOnUiThread runs the block immediately.
                        activity.runOnUiThread {
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage("There is a safety issue in your area that is causing this score to be lower than normal.")
                                .setCancelable(true)
                                .setPositiveButton("Explore More") { _, _ ->
                                    val query =
                                        "https://covid.app.example?lat=${viewModel.location.latitude}&lng=${viewModel.location.longitude}&zoom=7"
                                    // The positive button sends a query string, built from the
                                    // location's latitude and longitude, to the view model's
                                    // tapCategoryAlert subject.
                                    viewModel.input.tapCategoryAlert.onNext(query)
                                }
                            val alert = builder.create()
                            alert.setTitle("Health & Medical Safety affected in your area")
                            alert.show()
                        }
                    }
                    .addTo(disposables)
            }
            // Every button also reports its own score to tapScore when tapped.
            scoresLinearLayout.addView(button)
            button.clicks()
                .subscribe { viewModel.input.tapScore.onNext(score) }
                .addTo(disposables)
            scoreButtons.add(button)
        }

        // Configure CTA buttons
        nearbyNeighborhoodsSection = view.findViewById(R.id.nearbyNeighborhoodsSection)
        nearbyLinearLayout = view.findViewById(R.id.nearbyLinearLayout)
        travelInsightsLinearyLayout = view.findViewById(R.id.travelInsightsLinearyLayout)
        moreTravelInsightsLayoutView = view.findViewById(R.id.moreTravelInsightsLayoutView)
        moreInsightsTextView = view.findViewById(R.id.moreInsightsTextView)
        seeAllButton = view.findViewById(R.id.seeAllButton)
        reportCTAButton = view.findViewById(R.id.reportCTAButton)
        val exploreImageView = view.findViewById<ImageView>(R.id.exploreImageView)
        // The map preview behind the explore button is loaded from mapImageUrl.
        Picasso.get()
            .load(location.mapImageUrl)
            .into(exploreImageView)
        exploreButton = view.findViewById(R.id.exploreButton)
        exploreButton.setup("Explore", GSButton.Kind.PRIMARY, GSButton.Size.REGULAR)
        val titleView = view.findViewById<TextView>(R.id.saveLocationCTATitleTextView)
        val subtitleView = view.findViewById<TextView>(R.id.saveLocationCTASubtitleTextView)
        val reportCTATitleTextView = view.findViewById<TextView>(R.id.reportCTATitleTextView)
        // These CTA strings are built in code from the location name, not taken from string
        // resources.
        titleView.text = "Planning a trip to ${location.name}?"
        subtitleView.text = "Add ${location.name} to your favorites list for quick access later on."
        reportCTATitleTextView.text = "Have you been to ${location.name}?"
        saveLocationButton = view.findViewById(R.id.saveLocationButton)
        saveLocationButtonImage = view.findViewById(R.id.saveLocationButtonImage)
        addToItineraryButton = view.findViewById(R.id.addToItineraryButton)
        saveLocationCTAButton = view.findViewById(R.id.saveLocationCTAButton)
        saveLocationCTA = view.findViewById(R.id.saveLocationCTA)
        val addToItineraryTitleView =
            view.findViewById<TextView>(R.id.addToItineraryCTATitleTextView)
        val addToItinerarySubtitleView =
            view.findViewById<TextView>(R.id.addToItineraryCTASubtitleTextView)
        addToItineraryTitleView.text = "Planning a trip to ${location.name}?"
        addToItinerarySubtitleView.text = "Add ${location.name} to your itinerary."
        addToItineraryButton = view.findViewById(R.id.addToItineraryButton)
        addToItineraryButton = view.findViewById(R.id.addToItineraryButton)
        addToItineraryCTAButton = view.findViewById(R.id.addToItineraryCTAButton)
        addToItineraryCTA = view.findViewById(R.id.addToItineraryCTA)

        // Configure travel insights
        travelInsightAlertImageView = view.findViewById(R.id.travelInsightAlertImageView)
        travelInsightsSection = view.findViewById(R.id.travelInsightsSection)

        // Configure experience reports
        experienceReportButton = view.findViewById(R.id.experienceReportButton)
        expReportCountTextView = view.findViewById(R.id.expReportCountTextView)
        expReportEmojiConstraintLayout = view.findViewById(R.id.expReportEmojiConstraintLayout)
        shareScoresButton = view.findViewById(R.id.shareScoresButton)
        aboutButton = view.findViewById(R.id.aboutButton)

        // Configure upgrade button
        plusCTAView = view.findViewById(R.id.plusCTAView)
        upgradeCtaButton = view.findViewById(R.id.upgradeCtaButton)
        upgradeCtaButton.setup("Upgrade to PLUS")

        // Bind view model
        bindViewModel()

        // Track analytics
        GSAnalytics.setScreenName("Location ${viewModel.location.id}", TAG)

        // Show score ring based on user preference
        val preferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        // The saved category id comes from the activity's private preferences and defaults to the
        // physical-harm category's id when no value is stored; with no activity the method returns
        // before the ring is set.
        val selectedCategoryId = preferences.getString(
            getString(R.string.selected_category_id),
            GSScoreCategory.PHYSICAL_HARM.id
        )
        // If no score matches the stored id, the ring gets no score and currentScore stays null,
        // so the timer never starts rotating.
        val score = location.scores
            .firstOrNull { it.category?.id == selectedCategoryId }
        scoreRing.isLarge = true
        if (score != null) {
            scoreRing.label = score.category?.shortenedName ?: ""
            scoreRing.scoreSubject.onNext(score)
        }
        // Setting this starts the rotation: the timer's next pass moves on to the score after this
        // one.
        currentScore = score
    }

    private fun bindViewModel() {
        // Same early return as onViewCreated, so no click or output is bound without a view model.
        val viewModel = viewModel ?: return

        // Handle explore clicks
        exploreButton
            .clicks()
            .subscribe(ExploreTapConsumer(viewModel))
            .addTo(disposables)

        // Show nearby locations
        viewModel.output.nearbyLocations
            .firstElement()
            .subscribe({
                if (it.isEmpty()) return@subscribe
                for (location in it) {
                    // Each location posts its own UI block, and every block sets the section
                    // visible, so one non-empty list is enough to show it.
                    val activity = activity
                    if (activity != null) {
                        activity.runOnUiThread {
                            val result = GSSearchResultView(activity)
                            val searchResult = GSSearchResult()
                            // Wraps the location in a GENERIC search result, so the shared result
                            // view can display its name and description.
                            searchResult.id = location.id
                            searchResult.title = location.name
                            searchResult.subtitle = location.friendlyDescription
                            searchResult.resultType = GSSearchResult.ResultType.GENERIC
                            result.searchResult = searchResult
                            nearbyNeighborhoodsSection.visibility = View.VISIBLE
                            result
                                .clicks()
                                .subscribe(SelectNearbyLocationConsumer(activity, viewModel, location))
                                .addTo(disposables)
                            nearbyLinearLayout.addView(result)
                        }
                    }
                }
            })
            .addTo(disposables)

        // Show travel insights when the advisory score is at least 3
        viewModel.output.travelInsight
            .firstElement()
            .subscribe({
                // Only the first emitted insight is considered; an advisoryScore of 2.9 leaves the
                // alert icon and section untouched, while 3.0 shows both.
                if (it.advisoryScore < 3.0) return@subscribe
                val activity = activity ?: return@subscribe
                activity.runOnUiThread {
                    travelInsightAlertImageView.visibility = View.VISIBLE
                    travelInsightsSection.visibility = View.VISIBLE

                    // it.color is a color resource id, resolved here and applied with SRC_ATOP
                    // like the toolbar icon.
                    travelInsightAlertImageView
                        .setColorFilter(
                            resources.getColor(it.color, null),
                            PorterDuff.Mode.SRC_ATOP
                        )

                    // We only show three insights
                    it.sources
                        .forEachIndexed { index, source ->
                            if (index > 2) return@forEachIndexed
                            val travelInsightButton = GSTravelInsightButton(activity)
                            travelInsightButton.travelInsightSource = source
                            travelInsightsLinearyLayout.addView(travelInsightButton)
                            travelInsightButton
                                .clicks()
                                .subscribe(TravelInsightSourceConsumer(activity, viewModel, source))
                                .addTo(disposables)
                        }

                    // Configure see all button
                    if (it.sources.size > 3) {
                        // With five sources, buttons exist for indices 0 to 2 and the label reads
                        // "+ 2 more"; with exactly three, the see-all row stays hidden.
                        moreTravelInsightsLayoutView.visibility = View.VISIBLE
                        moreInsightsTextView.text =
                            "+ ${it.sources.size - 3} more"
                        seeAllButton.clicks()
                            .subscribe(SeeMoreConsumer(viewModel))
                            .addTo(disposables)
                    }

                    // Handle taps on travel insight button
                    travelInsightAlertImageView.clicks()
                        .subscribe {
                            // Scrolls so the top of the insights section lines up with the top of
                            // the scroll view.
                            activity.runOnUiThread {
                                scrollView.smoothScrollTo(0, travelInsightsSection.top)
                            }
                        }
                        .addTo(disposables)
                }
            })
            .addTo(disposables)

        // Handle back button
        toolbar.setNavigationOnClickListener {
            // Back navigation is left to the host activity.
            activity?.onBackPressed()
        }

        // Handle menu clicks
        toolbar.menu.getItem(0)
            ?.let {
                it
                    .clicks()
                    .subscribe { }
                    .addTo(disposables)
            }

        // Handle save CTA
        saveLocationCTAButton
            .clicks()
            .subscribe { viewModel.input.tapSaveLocation.onNext(Unit) }
            .addTo(disposables)

        // Handle save clicks
        saveLocationButton
            .clicks()
            .subscribe { viewModel.input.tapSaveLocation.onNext(Unit) }
            .addTo(disposables)

        // Both itinerary views feed the same tapAddToItinerary subject, as both save views feed
        // tapSaveLocation; the userType subscriber below decides which views are visible.
        addToItineraryButton
            .clicks().subscribe { viewModel.input.tapAddToItinerary.onNext(Unit) }
            .addTo(disposables)

        addToItineraryCTAButton
            .clicks().subscribe { viewModel.input.tapAddToItinerary.onNext(Unit) }
            .addTo(disposables)

        // Handle report CTA
        reportCTAButton
            .clicks()
            .subscribe(ExperienceReportConsumer(viewModel))
            .addTo(disposables)

        // Show location name in toolbar after scrolling
        scrollView
            .scrollChangeEvents()
            .subscribe {
                // A title of a single space marks the transparent state; scrolling to 1400 px
                // fills the toolbar in, scrolling back to 1200 px clears it, and at exactly 1300
                // neither branch runs, so the current state is kept.
                if (toolbar.title == " " && it.scrollY > 1300) {
                    toolbar.title = viewModel.location.name
                    toolbar.subtitle = viewModel.location.friendlyDescription
                    toolbar.setBackgroundColor(resources.getColor(R.color.backgroundPrimary, null))
                } else if (toolbar.title != " " && it.scrollY < 1300) {
                    toolbar.title = " "
                    toolbar.subtitle = " "
                    toolbar.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            .addTo(disposables)

        // Handle exp report clicks
        experienceReportButton
            .clicks()
            .subscribe(ExperienceReportButtonConsumer(viewModel))
            .addTo(disposables)

        // Handle share scores clicks
        shareScoresButton
            .clicks()
            .subscribe { viewModel.input.tapShareScores.onNext(Unit) }
            .addTo(disposables)

        // Handle about clicks
        aboutButton
            .clicks()
            .subscribe { viewModel.input.tapAbout.onNext(Unit) }
            .addTo(disposables)

        // Handle attribution clicks
        photoAttributionTextView
            .clicks()
            .subscribe { viewModel.input.tapPhotoAttribution.onNext(Unit) }
            .addTo(disposables)

        // Handle upgrade clicks
        upgradeCtaButton
            .clicks()
            .subscribe(UpgradeCtaConsumer(viewModel))
            .addTo(disposables)

        // Handle location favoriting
        viewModel.output.isSavedLocation
            .subscribe {
                // Each emission restyles the save button: when saved, it gets the filled drawable
                // tinted backgroundPrimary; otherwise, the outline drawable tinted brandPrimary.
                val activity = activity ?: return@subscribe
                activity.runOnUiThread {
                    // The userType subscriber below also writes saveLocationCTA visibility, so
                    // whichever of the two emits last decides it.
                    saveLocationCTA.visibility = if (it) View.GONE else View.VISIBLE
                    val buttonDrawable =
                        if (it) R.drawable.icon_button_filled else R.drawable.icon_button
                    saveLocationButton.setBackgroundResource(buttonDrawable)
                    val tintColor =
                        if (!it) R.color.brandPrimary else R.color.backgroundPrimary
                    saveLocationButtonImage.setColorFilter(
                        resources.getColor(
                            tintColor, null
                        )
                    )
                }
            }
            .addTo(disposables)

        // Show save confirmation
        viewModel.output.isSavedLocation
            .skip(1)
            .subscribe {
                // skip(1) drops the first, initial value, so only later changes show "Added to
                // your Saved Locations" or "Removed from your Saved Locations".
                val message = when (it) {
                    true -> "Added to"
                    false -> "Removed from"
                }
                showSnackBar(this, "$message your Saved Locations")
            }
            .addTo(disposables)

        // Handle exp report count updates
        viewModel.output.experienceReports
            .subscribe {
                val activity = activity ?: return@subscribe
                activity.runOnUiThread {
                    // Called on the main thread because it adds and constrains views.
                    setupERCountsView(it)
                }
            }
            .addTo(disposables)

        // A PLUS account shows the itinerary button and CTA and hides the save CTA and the upgrade
        // view; any other account type gets the reverse.
        viewModel.output.userType
            .subscribe {
                val isUsingPlus = it == GSUser.AccountType.PLUS
                addToItineraryButton.visibility = if (isUsingPlus) View.VISIBLE else View.GONE
                addToItineraryCTA.visibility = if (isUsingPlus) View.VISIBLE else View.GONE
                saveLocationCTA.visibility = if (!isUsingPlus) View.VISIBLE else View.GONE
                plusCTAView.visibility = if (isUsingPlus) View.GONE else View.VISIBLE
            }
            .addTo(disposables)
    }

    /**
     * Rebuilds the emoji row and count label from the reports; with an empty array or no activity,
     * whatever the previous call drew stays on screen.
     */
    private fun setupERCountsView(expReports: Array<GSExperience>) {
        val activity = activity
        if (activity == null || expReports.isEmpty()) return
        // removeAllViewsInLayout drops the old children without requesting a layout pass; the
        // addView calls that follow request one.
        expReportEmojiConstraintLayout.removeAllViewsInLayout()

        // Sum the experience counts
        val count = expReports.mapNotNull { it.count }.sum()
        // With a zero total, the count label keeps its previous text, and the row holds only a
        // single 0 by 0 Space.
        if (count == 0) {
            val invisibleView = Space(activity)
            invisibleView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
            expReportEmojiConstraintLayout.addView(invisibleView)
            return
        }
        expReportCountTextView.text = "$count experience${if (count == 1) "" else "s"} shared"

        // Create experience emoji views
        expReportEmojiConstraintLayout.removeAllViewsInLayout()
        // Reports are sorted by ascending count, and zero-count and null-count reports are dropped.
        val filteredReports = expReports
            .sortedBy { it.count }
            .filter { (it.count ?: 0) > 0 }
        filteredReports
            .forEachIndexed { index, it ->
                // Create view
                val emojiLabel = TextView(activity)
                emojiLabel.text = it.rating.emoji
                // The id equals the index, which is how the ConstraintSet calls below address this
                // label; each iteration clones the current layout, so the constraints of earlier
                // labels are kept.
                emojiLabel.id = index
                emojiLabel.setTextColor(resources.getColor(R.color.textPrimary, null))
                expReportEmojiConstraintLayout.addView(emojiLabel)
                emojiLabel.layoutParams =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                // Set constraints
                val constraintSet = ConstraintSet()
                constraintSet.clone(expReportEmojiConstraintLayout)
                // Each label is centred vertically and tied to the parent's right edge.
                constraintSet.connect(index, ConstraintSet.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(index, ConstraintSet.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(index, ConstraintSet.RIGHT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.RIGHT)

                if (index == filteredReports.size - 1) {
                    // The last label alone is also tied to the parent's left edge, with a 15 px
                    // margin.
                    constraintSet.connect(index, ConstraintSet.LEFT, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintSet.LEFT)
                    constraintSet.setMargin(index, ConstraintSet.LEFT, 15)
                }
                // The right margins step 0, 25, 50 px for indices 0, 1, 2, so after the ascending
                // sort the label with the largest count sits furthest left.
                constraintSet.setMargin(index, ConstraintSet.RIGHT, index * 25)
                constraintSet.applyTo(expReportEmojiConstraintLayout)
            }
    }

    /**
     * Loops on an IO thread every 3000 ms, moving currentScore to the next score whose category
     * has a non-empty name and posting it to the ring. With valid scores [A, B, C], B leads to C,
     * C wraps to A, and a current score not in the list gives index -1, hence A.
     */
    private fun updateScoreRing(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val previousScore = currentScore
                if (previousScore == null) {
                    delay(3000)
                    continue
                }
                val locationScores = viewModel?.location?.scores
                if (locationScores == null) {
                    delay(3000)
                    continue
                }
                // Scores with a null category or an empty category name never appear in the
                // rotation, even if one was the starting score.
                val validScores = locationScores.filter { (it.category?.name?.length ?: 0) > 0 }
                val scoreIndex = validScores
                    .indexOfFirst { it.category?.id == previousScore.category?.id }
                val nextScoreIndex = scoreIndex + 1
                val nextScore = if (nextScoreIndex < validScores.size) {
                    validScores[nextScoreIndex]
                } else {
                    validScores.first()
                }
                currentScore = nextScore
                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread {
                        // With no activity, the ring is not redrawn, but currentScore has already
                        // advanced.
                        scoreRing.label = nextScore.category?.shortenedName ?: ""
                        scoreRing.scoreSubject.onNext(nextScore)
                    }
                }
                // delay is a cancellation point, so cancel in onDestroy ends the loop here or at
                // the isActive check.
                delay(3000)
            }
        }
    }

    /**
     * The view teardown drops the view's bindings; the fragment teardown cancels the timer and
     * disposes the bindings and the view model, which a recreated view still uses until then.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        scoreRingTimer.cancel()
        // Disposing after cancelling the timer ends every remaining subscription, and the view
        // model is disposed last.
        disposables.dispose()
        viewModel?.dispose()
    }
}
