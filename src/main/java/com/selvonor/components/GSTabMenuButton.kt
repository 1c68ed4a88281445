/*
 * ConstraintLayout menu row with an icon, a title, an optional subtitle and a trailing navigation
 * icon that shows either a chevron or a lock. The XML attributes are read once during
 * construction. The subtitle attribute also controls whether the subtitle and spacer become
 * visible. isLocked lets code switch the trailing icon later.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvonor.R

class GSTabMenuButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    internal var isLocked: Boolean = false
        set(value) {
            field = value


            // Unlike the locked XML attribute, this setter also restores the chevron when the
            // value is false.
            val icon = if (value) R.drawable.lock else R.drawable.chevron_right
            tabMenuNavIcon.setImageDrawable(resources.getDrawable(icon, null))

        }

    private val tabMenuTitleTextView: TextView
    private val tabMenuSubtitleTextView: TextView
    private val tabMenuIconImageView: ImageView
    private val tabMenuNavIcon: ImageView
    private val spacer: View

    init {
        inflate(context, R.layout.gs_tab_menu_button, this)

        tabMenuTitleTextView = findViewById(R.id.tabMenuTitleTextView)
        tabMenuSubtitleTextView = findViewById(R.id.tabMenuSubtitleTextView)
        tabMenuIconImageView = findViewById(R.id.tabMenuIconImageView)
        tabMenuNavIcon = findViewById(R.id.tabMenuNavIcon)

        spacer = findViewById(R.id.spacer)

        // Read the attributes into a TypedArray object
        context.obtainStyledAttributes(attrs, R.styleable.GSTabMenuButton).apply {

            // Loop through all the set attributes
            (0 until indexCount).forEach { i ->
                val index = getIndex(i)
                when (index) {
                    R.styleable.GSTabMenuButton_icon -> {
                        tabMenuIconImageView.setImageDrawable(getDrawable(index))
                    }

                    R.styleable.GSTabMenuButton_title -> {
                        tabMenuTitleTextView.text = getString(index)
                    }

                    R.styleable.GSTabMenuButton_subtitle -> {
                        tabMenuSubtitleTextView.text = getString(index)
                    }

                    R.styleable.GSTabMenuButton_locked -> {
                        // A false value leaves the layout's own trailing icon; the default of true
                        // only applies if the value cannot be read.
                        if (getBoolean(index, true)) {
                            tabMenuNavIcon.setImageDrawable(
                                this@GSTabMenuButton.resources.getDrawable(
                                    R.drawable.lock, null
                                )
                            )
                        }
                    }
                }

                // An empty subtitle keeps the subtitle and the spacer hidden
                if (index == R.styleable.GSTabMenuButton_subtitle) {
                    val text = getString(index)

                    // Besides non-empty text, a null result also reveals both views; only a
                    // zero-length string leaves them as they were.
                    if (text == null || text.length > 0) {
                        spacer.visibility = View.VISIBLE
                        tabMenuSubtitleTextView.visibility = View.VISIBLE
                    }
                }
            }
            // Releases the attribute array; every value has been applied to the views before this
            // point.
            recycle()
        }
    }
}
