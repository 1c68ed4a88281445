/*
 * A selectable button for one score category. It owns a rounded, outlined background drawable, an
 * icon and a label. setup stores the category and fills in the icon and label. select switches
 * between two looks: a background fill with a brand-tinted icon, or a brand fill with a
 * text-colored icon. setEnabled also enables or disables the direct children. Reading category
 * before setup throws, because it is lateinit.
 */
package com.selvonor.components

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.selvonor.R
import com.selvonor.models.GSScoreCategory

class GSScoreCategoryButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val icon: ImageView
    private val textView: TextView
    /**
     * The drawable is kept as a field so that select can recolor the same background later, rather
     * than replacing it.
     */
    private val backgroundDrawable : GradientDrawable

    lateinit var category: GSScoreCategory

    init {
        inflate(context, R.layout.gs_score_category_button, this);
        this.backgroundDrawable = GradientDrawable()
        this.backgroundDrawable.shape = GradientDrawable.RECTANGLE
        val unselectedColor = resources.getColor(R.color.backgroundPrimary, null)
        val strokeColor = resources.getColor(R.color.brandPrimary, null)
        this.backgroundDrawable.setColor(unselectedColor)
        // The stroke width is 2 pixels, in the brand color, and it stays the same in both
        // selection states.
        this.backgroundDrawable.setStroke(2, strokeColor)
        this.backgroundDrawable.cornerRadius = 4f
        this.setBackground(this.backgroundDrawable)
        this.icon = findViewById(R.id.icon)
        this.textView = findViewById(R.id.textView)
        // The starting tint matches select(false): a brand-colored icon on the background fill.
        icon.setColorFilter(resources.getColor(R.color.brandPrimary, null), PorterDuff.Mode.MULTIPLY)
        textView.setTextColor(resources.getColor(R.color.textPrimary, null))
    }

    /**
     * Only direct children are updated; deeper views keep their own enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        children.forEach {
            it.isEnabled = enabled
        }
    }

    fun setup(category: GSScoreCategory) {
        this.category = category
        // iconResId must be a valid drawable id; otherwise getDrawable throws
        // Resources.NotFoundException.
        val iconDrawable = resources.getDrawable(category.iconResId, null)
        icon.setImageDrawable(iconDrawable)
        textView.text = category.label
    }

    /**
     * select(true) fills the background with brandPrimary and tints the icon with textPrimary for
     * contrast; select(false) restores the look set up in init. The label color is never changed
     * here.
     */
    fun select(isSelected: Boolean) {
        val unselectedColor = resources.getColor(R.color.backgroundPrimary, null)
        val selectedColor = resources.getColor(R.color.brandPrimary, null)
        val contrastColor = resources.getColor(R.color.textPrimary, null)
        this.backgroundDrawable.setColor(if (isSelected) selectedColor else unselectedColor)
        icon.setColorFilter(if (isSelected) contrastColor else selectedColor, PorterDuff.Mode.MULTIPLY)
    }
}
