/*
 * Inflates its row layout into itself at construction, so the binding's views exist before setup
 * is called. setup copies a GSScoreCategory's icon resource and label into them, and calling it
 * again reuses the row for another category.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selvonor.databinding.GsCategoryDropdownItemBinding
import com.selvonor.models.GSScoreCategory

/**
 * One row of the map's category dropdown: the category's icon and label.
 */
class GSCategoryDropdownItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private val binding = GsCategoryDropdownItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setup(category: GSScoreCategory) {
        binding.icon.setImageResource(category.iconResId)
        binding.textView.text = category.label
    }
}
