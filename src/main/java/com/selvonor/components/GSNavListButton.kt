/*
 * Row button with an icon and a title, inflated from its layout and filled in later through setup.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvonor.R

class GSNavListButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleTextView: TextView

    init {
        ConstraintLayout.inflate(context, R.layout.gs_nav_list_button, this)
        titleTextView = findViewById(R.id.titleTextView)
        iconView = findViewById(R.id.iconView)
    }

    /**
     * The pair holds an optional drawable resource ID and the title. A null ID leaves the current
     * icon untouched, while the title is always replaced.
     */
    fun setup(buttonProps: Pair<Int?, String>) {
        buttonProps.first?.let {
            iconView.setImageDrawable(resources.getDrawable(it, null))
        }
        titleTextView.text = buttonProps.second
    }
}
