/*
 * Custom LinearLayout that inflates a layout with a range label, a definition label and a circular
 * progress bar, then fills them once from XML attributes during construction. The min attribute
 * drives both how far the ring is filled and its color, while range and definition are copied in
 * as text. It has no public members, so what it shows is fixed once it has been built.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.selvonor.R
import com.mikhaellopez.circularprogressbar.CircularProgressBar

class GSScoreDefinitionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val rangeTextView: TextView
    private val definitionTextView: TextView
    private val progressBar: CircularProgressBar

    init {
        inflate(context, R.layout.gs_score_definition_view, this)

        // The lookups must follow inflate, because the child views only exist once the layout has
        // been added to this view.
        rangeTextView = findViewById(R.id.rangeTextView)
        definitionTextView = findViewById(R.id.definitionTextView)
        progressBar = findViewById(R.id.progressBar)

        // Read the attributes into a TypedArray object
        context.obtainStyledAttributes(attrs, R.styleable.GSScoreDefinitionView).apply {

            // Loop through all the set attributes
            (0 until indexCount).forEach { i ->
                val index = getIndex(i)
                // Only attributes actually set in the XML are visited, so an absent one leaves the
                // inflated layout's default in place.
                when (index) {

                    // the color of the circle is based on the `min` value
                    R.styleable.GSScoreDefinitionView_min -> {
                        val min = getInt(index, 0)
                        progressBar.progress = min.toFloat()
                        // Only exact values 20, 30, …, 100 get their own color, and anything else
                        // falls to scaleOne; for example, min 30 fills the ring to 30 and picks
                        // scaleThree, while 25 or 10 both give scaleOne.
                        val color = when (min) {
                            20 -> R.color.scaleTwo
                            30 -> R.color.scaleThree
                            40 -> R.color.scaleFour
                            50 -> R.color.scaleFive
                            60 -> R.color.scaleSix
                            70 -> R.color.scaleSeven
                            80 -> R.color.scaleEight
                            90 -> R.color.scaleNine
                            100 -> R.color.scaleTen
                            else -> R.color.scaleOne
                        }
                        progressBar.progressBarColor =
                            this@GSScoreDefinitionView.resources.getColor(color, null)
                    }


                    R.styleable.GSScoreDefinitionView_range -> {
                        rangeTextView.text = getString(index)
                    }

                    R.styleable.GSScoreDefinitionView_definition -> {
                        definitionTextView.text = getString(index)
                    }

                }
            }
            // Returns the styled attribute array for reuse; it must not be read after this call.
            recycle()
        }

    }
}
