/*
 * A LinearLayout that inflates the section header layout into itself and shows its title property
 * in the inner text view.
 */
package com.selvonor.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.selvonor.R

class GSItineraryItemSectionHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val sectionHeaderTitle: TextView

    /**
     * The initializer writes the backing field without calling the setter, so it runs safely even
     * though the text view is assigned later in init.
     */
    var title: String = ""
        set(value) {
            field = value
            sectionHeaderTitle.text = value
        }

    init {
        inflate(context, R.layout.gs_itinerary_item_section_header_view, this)
        sectionHeaderTitle = findViewById(R.id.sectionHeaderTitle)
    }

}
