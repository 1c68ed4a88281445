/*
 * LinearLayout row for one search result, showing a title, a subtitle, a type icon and, when a
 * score is provided, a score ring. Assigning searchResult refreshes the text and icon at once.
 * Assigning a non-null score reveals the ring and forwards the score through the ring's
 * scoreSubject.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvonor.R
import com.selvonor.models.GSScore
import com.selvonor.models.GSSearchResult

class GSSearchResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var searchResult: GSSearchResult = GSSearchResult()
        set(value) {
            // The views are updated before the new value is stored, so the row already reflects it
            // once the setter returns.
            titleTextView.text = value.title
            subtitleTextView.text = value.subtitle
            // The when covers every ResultType, so a new enum value would fail to compile here
            // until it gets an icon.
            val icon = when (value.resultType) {
                GSSearchResult.ResultType.HISTORY -> R.drawable.history
                GSSearchResult.ResultType.SAVED -> R.drawable.favorite
                GSSearchResult.ResultType.GENERIC -> R.drawable.place
            }
            iconView.setImageDrawable(resources.getDrawable(icon, null))
            field = value
        }

    var score: GSScore? = null
        set(value) {
            field = value
            // A null score is stored but leaves the ring's visibility and last shown value
            // unchanged.
            value?.let {
                scoreRing.visibility = View.VISIBLE
                scoreRing.scoreSubject.onNext(it)
            }
        }

    private val titleTextView: TextView
    private val subtitleTextView: TextView
    private val iconView: ImageView
    private val scoreRing: GSScoreRing

    init {
        inflate(context, R.layout.search_result_view_holder, this)

        titleTextView = findViewById(R.id.titleTextView)
        subtitleTextView = findViewById(R.id.subtitleTextView)
        iconView = findViewById(R.id.iconView)
        scoreRing = findViewById(R.id.resultScoreRing)
    }
}
