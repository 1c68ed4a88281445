/*
 * Shows a screen where the user suggests category scores for the view model's location and submits
 * them. onViewCreated builds a score-editor row for each location score except the first, and
 * sends minus and plus taps to the view model as category ids. bindViewModel then wires the submit
 * button, redraws the rows from the suggested-scores output, and handles the submit-complete
 * message. All subscriptions share one CompositeDisposable. viewModel must be set before the view
 * is created, because the rows and bindings are built only there.
 */
package com.selvonor.views

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.components.GSScoreCategoryEdit
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSScore
import com.selvonor.viewModels.ShareScoresViewModel
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class ShareScoresFragment : Fragment() {
  /**
   * If this is still null when the view is created, no rows are built and bindViewModel returns
   * early, so submit stays disabled.
   */
  internal var viewModel: ShareScoresViewModel? = null
  private val disposables = CompositeDisposable()

  private lateinit var shareScoresTitleTextView: TextView
  private lateinit var toolbar: Toolbar
  private lateinit var submitButton: GSButton

  /**
   * The rows are in the order of the location's scores, minus the first one.
   */
  private val buttons = mutableListOf<GSScoreCategoryEdit>()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.share_scores_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    shareScoresTitleTextView = view.findViewById(R.id.shareScoresTitleTextView)
    toolbar = view.findViewById(R.id.toolbar)
    submitButton = view.findViewById(R.id.submitButton)

    toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
    toolbar.title = "Share Your Scores"
    submitButton.setup("Submit", GSButton.Kind.PRIMARY, GSButton.Size.LARGE)
    submitButton.enable(false)
    toolbar.setNavigationIcon(R.drawable.arrow_back)
    toolbar.navigationIcon?.setColorFilter(
      resources.getColor(R.color.textPrimary, null),
      PorterDuff.Mode.SRC_ATOP)

    val scoresLinearLayout = view.findViewById<LinearLayout>(R.id.scoresLinearLayout)

    // Index 0 is skipped, so a location with three scores gives two rows.
    viewModel?.location?.scores?.forEachIndexed { i, score ->
      //skip first score
      if (i != 0) {
        // The context is cast to Activity, so the host must be one.
        val scoreCategoryEdit = GSScoreCategoryEdit(context as Activity)
        scoreCategoryEdit.setup(score)
        scoresLinearLayout.addView(scoreCategoryEdit)
        scoreCategoryEdit.minusButton.clicks().subscribe {
          // score.category!! throws if this score has no category.
          viewModel?.input?.tapMinusWithId?.onNext(score.category!!.id)
        }.addTo(disposables)
        scoreCategoryEdit.plusButton.clicks().subscribe {
          viewModel?.input?.tapPlusWithId?.onNext(score.category!!.id)
        }.addTo(disposables)

        buttons.add(scoreCategoryEdit)
      }
    }

    bindViewModel()

    GSAnalytics.setScreenName("Share Your Scores", "ShareScoresFragment")
  }

  private fun bindViewModel() {
    val viewModel = viewModel ?: return
    val location = viewModel.location ?: return

    shareScoresTitleTextView.text = "What GeoSafeScores™ do you think ${location.name} should have?"

    toolbar.setNavigationOnClickListener {
      activity?.onBackPressed()
    }

    submitButton.clicks().subscribe {
      viewModel.input.tapSubmit.onNext(Unit)
    }.addTo(disposables)

    // A row whose category matches a suggestion is shown at full opacity. A row with no match dims
    // to 0.3 and falls back to the location's own score for that category, if it has one.
    viewModel.output.suggestedScores.subscribe { scores ->
      buttons.forEach { scoreCategoryEdit ->
        val score = scores.firstOrNull { it.categoryId == scoreCategoryEdit.score.category?.id }
        if (score == null) {
          scoreCategoryEdit.scoreRing.alpha = 0.3f
          val courtesyScore = location.scores.firstOrNull {
            it.category?.id == scoreCategoryEdit.score.category?.id
          }
          if (courtesyScore != null) {
            scoreCategoryEdit.scoreRing?.scoreSubject?.onNext(courtesyScore)
          }
        } else {
          scoreCategoryEdit.scoreRing.alpha = 1f
          scoreCategoryEdit.scoreRing?.scoreSubject?.onNext(
            GSScore(id = score.categoryId, value = score.score))
        }
      }
      // An empty suggestion list disables submit.
      submitButton.enable(scores.isNotEmpty())
    }.addTo(disposables)

    viewModel.output.submitCompleteMessage.subscribe { message ->
      activity?.runOnUiThread {
        handleSubmissionMessage(message)
      }
    }.addTo(disposables)
  }

  private fun handleSubmissionMessage(message: String) {
    // Once the view is gone, neither the snackbar nor the back navigation happens.
    val view = view ?: return

    val snackbar = Snackbar.make(
      view,
      message,
      Snackbar.LENGTH_LONG
    )
    val snackbarView = snackbar.view
    val textView = snackbarView.findViewById<View>(R.id.snackbar_text) as TextView
    textView.setMaxLines(10)  // show multiple line
    snackbar.show()

    activity?.onBackPressed()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // clear keeps the composite usable, so a recreated view can add new subscriptions.
    disposables.clear()
  }

  override fun onDestroy() {
    super.onDestroy()
    // dispose also disposes anything added later, so it is called only when the fragment itself
    // ends.
    disposables.dispose()
    viewModel?.dispose()
  }


}
