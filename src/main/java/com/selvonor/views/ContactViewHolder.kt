package com.selvonor.views

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvonor.R
import com.selvonor.models.GSContact

/**
 * Holds one contact row. Assigning contact refreshes every view, so a recycled row never keeps an
 * earlier contact's text.
 */
class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var contact: GSContact = GSContact()
        set(value) {
            // Set the contact and update the views.
            field = value
            contactNameTextView.text = field.name
            if (field.phoneNumber != null && field.phoneNumber!!.isNotEmpty()) {
                // Views are reused, so a row hidden for an earlier contact without a phone must be
                // made visible again.
                contactPhoneTextView.visibility = View.VISIBLE
                contactPhoneTextView.text = field.phoneNumber
            } else {
                contactPhoneTextView.visibility = View.GONE
            }
            contactEmailTextView.text = field.email
        }

    /**
     * The contact's name.
     */
    private val contactNameTextView: TextView

    /**
     * The contact's phone number.
     */
    private val contactPhoneTextView: TextView

    /**
     * The contact's email address.
     */
    private val contactEmailTextView: TextView

    init {
        // Get the name, phone, and email views.
        contactNameTextView = itemView.findViewById(R.id.contactNameTextView)
        contactPhoneTextView = itemView.findViewById(R.id.contactPhoneTextView)
        contactEmailTextView = itemView.findViewById(R.id.contactEmailTextView)

        // The item height is a fixed 70dp, converted to pixels.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, itemView.resources.displayMetrics).toInt()
        // This overrides the layout's own height. For example, 70dp at density 2.0 gives 140px,
        // and any fraction is truncated.
        itemView.layoutParams.height = height
    }
}
