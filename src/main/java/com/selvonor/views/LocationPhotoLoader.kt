/*
 * Shows a location's photo in a given image view and sets the fragment's attribution text to the
 * photo credit.
 */
package com.selvonor.views

import android.app.Activity
import android.widget.ImageView
import com.selvonor.models.GSLocation
import com.squareup.picasso.Picasso

class LocationPhotoLoader(
    private val location: GSLocation,
    private val fragment: LocationFragment,
    private val view: ImageView
) {
    suspend fun load() {
        // With no photo URL, load returns early, leaving both the image and the attribution text
        // unchanged.
        val safeUrl = location.getPhotoUrl() ?: return
        // The fragment must be attached to an Activity here, or the cast fails.
        val activity = fragment.context as Activity
        // Both view updates run on the UI thread.
        activity.runOnUiThread{
            Picasso.get()
                .load(safeUrl)
                .into(view)
            fragment.photoAttributionTextView.text = location.photoCredit

        }
    }
}
