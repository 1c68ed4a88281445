/*
 * A Button that draws its own rounded background and text colour for one of three kinds, with its
 * text size picked from five steps. setup stores the kind and applies the size and colours.
 * toggleColor only flips between the filled and plain look of that same kind. enable changes just
 * the enabled state and opacity, so the colours stay as applyColors last set them.
 */
package com.selvonor.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.Button
import com.selvonor.R

/**
 * The app's button. Until setup is called it keeps the text and look its layout gives it.
 */
class GSButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle): Button(context, attrs, defStyleAttr) {

    enum class Kind { PRIMARY, SECONDARY, SIMPLE }

    enum class Size { TINY, SMALL, REGULAR, MEDIUM, LARGE }

    private var kind = Kind.PRIMARY
    // Flipped by toggleColor: a toggled button shows the other fill.
    private var toggled = false

    fun setup(title: String, kind: Kind = Kind.PRIMARY, size: Size = Size.REGULAR) {
        this.kind = kind
        text = title
        isAllCaps = false
        textSize = when (size) {
            Size.TINY -> 12f
            Size.SMALL -> 14f
            Size.REGULAR -> 16f
            Size.MEDIUM -> 18f
            Size.LARGE -> 20f
        }
        applyColors()
    }

    // A disabled button is shown faded.
    fun enable(enabled: Boolean) {
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.5f
    }

    fun toggleColor() {
        toggled = !toggled
        applyColors()
    }

    /**
     * PRIMARY is filled with brandPrimary, SECONDARY is outlined, SIMPLE is text only.
     */
    private fun applyColors() {
        val brand = resources.getColor(R.color.brandPrimary, null)
        val plain = resources.getColor(R.color.backgroundPrimary, null)
        // filled is the kind's default fill XOR toggled: PRIMARY starts filled and toggles to
        // plain, and SECONDARY starts plain and toggles to filled. SIMPLE ignores it, staying
        // transparent with textPrimary text.
        val filled = (kind == Kind.PRIMARY) != toggled
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            // Sizes are in dp scaled to pixels. At density 2.0 the corner radius is 16 px and the
            // SECONDARY stroke is 2 px, and the stroke is never below 1 px.
            cornerRadius = 8 * density
            setColor(if (kind == Kind.SIMPLE) Color.TRANSPARENT else if (filled) brand else plain)
            if (kind == Kind.SECONDARY) setStroke((1 * density).toInt().coerceAtLeast(1), brand)
        }
        setTextColor(if (kind == Kind.SIMPLE) resources.getColor(R.color.textPrimary, null) else if (filled) plain else brand)
    }
}
