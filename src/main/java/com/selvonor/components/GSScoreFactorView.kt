/*
 * Compound LinearLayout that shows an icon, a title and a description, each set once from XML
 * attributes when the view is constructed. Only attributes present in the XML are visited, so any
 * that are left out keep whatever the inflated layout already shows.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvonor.R

class GSScoreFactorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleTextView: TextView
    private val descriptionTextView: TextView
    private val iconImageView: ImageView

    init {
        inflate(context, R.layout.gs_score_factor_view, this)

        titleTextView = findViewById(R.id.titleTextView)
        descriptionTextView = findViewById(R.id.descriptionTextView)
        iconImageView = findViewById(R.id.iconImageView)

        // Read the attributes into a TypedArray object
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.GSScoreFactorView)

        // Loop through all the set attributes
        (0 until attributes.indexCount).forEach { i ->
            val index = attributes.getIndex(i)
            when (index) {
                R.styleable.GSScoreFactorView_icon -> {
                    // The drawable is taken from the attribute as given, so its size and tint come
                    // from the resource itself.
                    iconImageView.setImageDrawable(attributes.getDrawable(index))
                }

                R.styleable.GSScoreFactorView_description -> {
                    descriptionTextView.text = attributes.getString(index)
                }

                R.styleable.GSScoreFactorView_title -> {
                    titleTextView.text = attributes.getString(index)
                }
            }
        }

        // Releases the attribute array back for reuse; every value has already been copied into
        // the views by this point.
        attributes.recycle()
    }
}
