/*
 * Inflates score_breakdown_view into itself and caches its ring, texts and icon once in init.
 * setup then fills them from one GSScore and pushes the score to the ring through its
 * scoreSubject.
 */
package com.selvonor.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvonor.R
import com.selvonor.components.GSScoreRing
import com.selvonor.models.GSScore

class ScoreBreakdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is lateinit, so reading it before setup has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var score: GSScore
    val scoreRing: GSScoreRing
    val titleTextView: TextView
    val detailsTextView: TextView
    val icon: ImageView

    init {
        View.inflate(context, R.layout.score_breakdown_view, this)
        scoreRing = findViewById(R.id.scoreRing)
        titleTextView = findViewById(R.id.titleTextView)
        detailsTextView = findViewById(R.id.detailsTextView)
        icon = findViewById(R.id.icon)
        icon.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.MULTIPLY)
        scoreRing.isLarge = true
    }

    fun setup(score: GSScore) {
        this.score = score

        // score is stored before this check, so a score without a category is still kept, while
        // the texts, icon and ring keep whatever they already show.
        val category = score.category ?: return

        titleTextView.text = category.label
        detailsTextView.text = score.explanation

        val categoryIconDrawable =
            resources.getDrawable(category.iconResId, null)
        icon.setImageDrawable(categoryIconDrawable)
        scoreRing.scoreSubject.onNext(score)
    }
}
