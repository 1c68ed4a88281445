/*
 * Shows one scored category as a tappable row: init inflates the layout once and caches the icon,
 * score ring, alert icon and title container. setup must then be called to store the score, fill
 * the title, description and icon from its category, and push the score to the ring. The icon's
 * tint is set once in init and stays in place when setup swaps the drawable.
 */
package com.selvonor.components

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvonor.R
import com.selvonor.models.GSScore

class GSCategoryScoreButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var score: GSScore
    var showAlertIcon: Boolean = false
        set(value) {
            field = value
            alertImageView.visibility = if (value) View.VISIBLE else View.GONE
        }
    var icon: ImageView
    var scoreRing: GSScoreRing
    var alertImageView: ImageView
    var titleLinearLayout: LinearLayout

    init {
        ConstraintLayout.inflate(context, R.layout.gs_category_score_button,this)
        icon  = findViewById(R.id.icon)
        icon.setColorFilter(resources.getColor(R.color.textSecondary, null),
                PorterDuff.Mode.MULTIPLY)
        scoreRing = findViewById(R.id.scoreRing)
        alertImageView = findViewById(R.id.alertImageView)
        titleLinearLayout = findViewById(R.id.titleLinearLayout)
    }

    fun setup(score: GSScore) {
        // The score is stored before the category check, so with a null category score is set but
        // the views and ring keep their previous content.
        this.score = score
        // Without a category there is nothing to show
        val category = score.category ?: return
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        val descriptionTextView = findViewById<TextView>(R.id.descriptionTextView)

        titleTextView.text = category.label
        descriptionTextView.text = category.description
        icon.setImageDrawable(resources.getDrawable(category.iconResId, null))
        // The ring gets the score through its subject instead of a direct call, and only when a
        // category exists.
        scoreRing.scoreSubject.onNext(score)
    }
}
