/*
 * A row view for one safe refuge. It inflates its layout and holds four text views and two image
 * buttons. Assigning safeRefuge copies the refuge's name, distance, phone and address into the
 * text views as they are, with no formatting. A null refuge sets every text to null, which leaves
 * the fields empty. This class attaches no click handlers.
 */
package com.selvonor.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selvonor.R
import com.selvonor.models.GSSafeRefuge

class GSSafeRefugeItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The phone and directions buttons are public so the owner of the row can attach their click
     * listeners.
     */
    val phoneButton: ImageView
    val directionsButton: ImageView
    private val nameTextView: TextView
    private val distanceTextView: TextView
    private val phoneTextView: TextView
    private val addressTextView: TextView
    /**
     * The setter only writes views, so the properties of the refuge must be ready to display. For
     * example, distanceMiles is shown exactly as given.
     */
    var safeRefuge: GSSafeRefuge? = null
        set(value) {
            field = value
            this.nameTextView?.text = value?.name
            this.distanceTextView?.text = value?.distanceMiles
            this.phoneTextView?.text = value?.phone
            this.addressTextView?.text = value?.address
        }
    
    init {
        inflate(context, R.layout.gs_safe_refuge_item, this);
        this.phoneButton = findViewById(R.id.phoneButton)
        this.directionsButton = findViewById(R.id.directionsButton)
        this.nameTextView = findViewById(R.id.nameTextView)
        this.distanceTextView = findViewById(R.id.distanceTextView)
        this.phoneTextView = findViewById(R.id.phoneTextView)
        this.addressTextView = findViewById(R.id.addressTextView)
    }
}
