/*
 * Labelled text field with a title, helper line and error line below the input. setup fills the
 * texts, hides the error and attaches the focus listener. setErrorText and clearErrorText swap the
 * helper and error lines and tint the input destructive or brandPrimary. On each focus change the
 * tint depends on focus and on whether error text is present.
 */
package com.selvonor.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selvonor.R

class GSEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {
    private var helperText: String? = null
    private val titleTextView: TextView
    val editText: EditText
    private val helperTextView: TextView
    private val errorTextView: TextView
    init {
        inflate(context, R.layout.gs_edit_text_view, this)

        titleTextView = this.findViewById(R.id.title)
        editText = this.findViewById(R.id.editText)
        helperTextView = this.findViewById(R.id.helper)
        errorTextView = this.findViewById(R.id.error)
    }

    internal fun setup(title: String? = null, placeholder: String, helper: String? = null) {
        titleTextView.text = title
        helperTextView.text = helper
        helperText = helper
        editText.hint = placeholder
        errorTextView.visibility = View.GONE

        // The focus listener is attached only here, so without setup focus changes never recolor
        // the input; calling setup again replaces the previous listener.
        addListeners()
    }

    internal fun setErrorText(errorText: String) {
        // An empty helper is never hidden or shown here, so its visibility is left as it was.
        if (helperTextView.text.isNotEmpty()) {
            helperTextView.visibility = View.GONE
        }

        errorTextView.visibility = View.VISIBLE
        errorTextView.text = errorText

        editText.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.destructive, null))
    }

    internal fun clearErrorText() {
        if (helperTextView.text.isNotEmpty()) {
            helperTextView.visibility = View.VISIBLE
        }
        errorTextView.visibility = View.GONE
        // Emptying the text matters: listenFocusChange reads it to choose brandPrimary over
        // destructive.
        errorTextView.text = null

        editText.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.brandPrimary, null))
    }

    private fun addListeners() {
        editText.setOnFocusChangeListener { view, hasFocus ->
            listenFocusChange(view, hasFocus)
        }
    }

    internal fun listenFocusChange(view: View, hasFocus: Boolean) {
        // Example: focused with error "Required" gives destructive, focused with no error gives
        // brandPrimary, and unfocused gives textSecondary even while the error stays visible.
        val colorResource = if (hasFocus) {
            if (errorTextView.text.isEmpty()) R.color.brandPrimary else R.color.destructive
        } else {
            R.color.textSecondary
        }

        editText.backgroundTintList = ColorStateList.valueOf(resources.getColor(colorResource, null))
    }
}
