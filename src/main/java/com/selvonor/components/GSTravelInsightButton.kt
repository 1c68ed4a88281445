/*
 * LinearLayout button that shows an advisory source's country text next to a colored dot.
 * Assigning travelInsightSource pushes both values into the views. The dot is tinted by applying a
 * color filter to its background drawable.
 */
package com.selvonor.components

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selvonor.R
import com.selvonor.models.GSTravelInsight

class GSTravelInsightButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    var travelInsightSource: GSTravelInsight.GSAdvisorySource? = null
        set(value) {
            field = value

            // A null source is stored but keeps the previous text and dot color on screen.
            value?.let {
                textView.text = value.sourceCountry
                // SRC_ATOP paints the color over the drawable's opaque pixels only, so the dot
                // keeps its shape.
                dotView.background.setColorFilter(
                    resources.getColor(value.color, null), PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    private val textView: TextView
    private val dotView: View

    init {
        inflate(context, R.layout.gs_travel_insight_button, this)
        textView = findViewById(R.id.textView)
        dotView = findViewById(R.id.dotView)
    }
}
