/*
 * ConstraintLayout that draws a score as a filled circular ring with the number in its center and
 * an optional label. Scores arrive through an internal PublishSubject. Each emitted GSScore sets
 * the ring fill, its color and the text, so callers push values instead of setting views directly.
 * The label and isLarge setters restyle the score text and ring in place and only move them toward
 * the labelled or large look.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvonor.R
import com.selvonor.models.GSScore
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.PublishSubject

class GSScoreRing @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    enum class Size {
        SMALL, MEDIUM, LARGE;

        /**
         * Fixed size per variant: SMALL 52, MEDIUM 70 and LARGE 128, returned as plain ints with
         * no density conversion.
         */
        val viewDimension: Int
            get() {
                return when (this) {
                    SMALL -> 52
                    MEDIUM -> 70
                    LARGE -> 128
                }
            }
    }

    /**
     * Text shown in the label view. When set, the label becomes visible and the score text shrinks.
     * This has a default value of an empty string.
     */
    var label: String = ""
        set(value) {
            field = value

            // Any assignment shows the label, even an empty string, and nothing here hides it
            // again.
            labelTextView.visibility = View.VISIBLE
            labelTextView.text = value
            // The label also changes the dimension of the score text
            scoreTextView.textSize = 58f
            scoreTextView.layoutParams = (scoreTextView.layoutParams as MarginLayoutParams).apply {
                setMargins(0, 0, 0, 44)
            }
        }
    var isLarge: Boolean = false
        set(value) {
            field = value
            // Only true changes the view; assigning false afterwards does not shrink the ring or
            // text back.
            if (value) {
                progressBar.layoutParams.width = toDips(120f).toInt()
                progressBar.layoutParams.height = toDips(120f).toInt()
                progressBar.progressBarWidth = toDips(4f)
                progressBar.backgroundProgressBarWidth = toDips(4f)
                scoreTextView.textSize = 70f
            }
        }

    private val progressBar: CircularProgressBar
    private val scoreTextView: TextView
    private val labelTextView: TextView

    private val disposables = CompositeDisposable()
    internal val scoreSubject: PublishSubject<GSScore> = PublishSubject.create<GSScore>()

    init {
        inflate(context, R.layout.gs_score_ring, this)

        progressBar = findViewById(R.id.circularProgressBar)
        scoreTextView = findViewById(R.id.scoreTextView)
        labelTextView = findViewById(R.id.labelTextView)

        // With a maximum of 100, a score value reads as a percentage of the full ring.
        progressBar.progressMax = 100f

        // For a score with value 72, the ring fills to 72 of 100, takes the score's color
        // resource, and the text shows "72".
        scoreSubject.subscribe({
            progressBar.progress = it.value.toFloat()
            progressBar.progressBarColor = resources.getColor(it.color, null)
            scoreTextView.text = it.value.toString()
        }).addTo(disposables)
    }

    /**
     * Converts density-independent pixels to screen pixels; for example, 4 at a display density of
     * 2.0 gives 8.
     */
    fun toDips(value: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics
        )
    }
}
