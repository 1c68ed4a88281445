/*
 * An editing row for one score. It inflates a layout with a score ring and minus and plus buttons,
 * and exposes them to the caller. setup stores the score, fills the title and description from the
 * score's category, and then passes the score to the ring through its scoreSubject. No handlers
 * for the buttons are set here.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selvonor.R
import com.selvonor.models.GSScore

class GSScoreCategoryEdit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var scoreRing: GSScoreRing
    lateinit var score: GSScore
    lateinit var minusButton: ConstraintLayout
    lateinit var plusButton: ConstraintLayout

    init {
        inflate(context, R.layout.gs_score_category_edit, this);
        this.scoreRing = findViewById(R.id.scoreRing)
        this.minusButton = findViewById(R.id.minusButton)
        this.plusButton = findViewById(R.id.plusButton)
    }

    fun setup(score: GSScore) {
        this.score = score

        // When the category is null, the score is still stored, but the texts and the ring are
        // left as they were.
        val category = score.category ?: return
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        val descriptionTV = findViewById<TextView>(R.id.descriptionTextView)

        titleTextView.text = category.label
        descriptionTV.text = category.description

        // The ring gets the score only after the texts are filled in.
        scoreRing.scoreSubject.onNext(score)
    }
}
