/*
 * Checkbox-style row showing one contact name, where both internal properties copy each new value
 * into the inflated child views as soon as they are assigned.
 */
package com.selvonor.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.selvonor.R

class GSContactSelectButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    internal var selected: Boolean = false
        set(value) {
            field = value
            val checkboxResource = if (value) { R.drawable.check_box } else { R.drawable.check_box_outline_blank }
            val drawable = this.resources.getDrawable(checkboxResource, null)
            this.checkboxImageView.setImageDrawable(drawable)
            val colorResource = if (value) {
                R.color.brandPrimary
            } else {
                R.color.textPrimary
            }
            val color = this.resources.getColor(colorResource, null)
            ImageViewCompat.setImageTintList(this.checkboxImageView, ColorStateList.valueOf(color))
        }
    internal var contactName = ""
        set(value) {
            field = value
            this.contactNameTextView.text = value
        }

    var checkboxImageView: ImageView
    var contactNameTextView: TextView
    init {
        View.inflate(context, R.layout.gs_contact_select_button, this)

        this.checkboxImageView = this.findViewById(R.id.checkboxImageView)
        this.contactNameTextView = this.findViewById(R.id.contactNameTextView)
    }

}
