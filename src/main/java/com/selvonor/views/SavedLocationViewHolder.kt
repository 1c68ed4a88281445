package com.selvonor.views

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvonor.R
import com.selvonor.components.GSScoreRing
import com.selvonor.models.GSLocation
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows one saved location's name, description and photo; assigning location redraws the row.
 */
class SavedLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val imagePreview: ImageView = itemView.findViewById(R.id.imagePreview)
    private val locationNameTextView: TextView = itemView.findViewById(R.id.locationNameTextView)
    private val locationDescriptionTextView: TextView = itemView.findViewById(R.id.locationDescriptionTextView)
    private val scoreRing: GSScoreRing = itemView.findViewById(R.id.scoreRing)
    /** The subscriptions of the row's current bind, cleared by the adapter when it rebinds the row. */
    internal val disposables = CompositeDisposable()

    var location: GSLocation = GSLocation()
        set(value) {
            field = value

            locationNameTextView.text = value.name
            locationDescriptionTextView.text = value.friendlyDescription

            // Score ring is hidden on every assignment, whatever the location holds.
            scoreRing.visibility = View.GONE
            if (value.photoUrl == null) {
                // No cached photo URL: resolve it in the background, then load on the UI thread
                CoroutineScope(Dispatchers.IO).launch {
                    value.getPhotoUrl()?.let {
                        (itemView.context as Activity).runOnUiThread {
                            // Loaded only if the row still shows this location, not one it was
                            // recycled for while the lookup ran.
                            if (location === value) Picasso.get().load(it).into(imagePreview)
                        }
                    }
                }
            } else {
                // Non-null is checked just above, so the cached URL loads directly without the
                // background lookup.
                Picasso.get().load(value.photoUrl!!).into(imagePreview)
            }
        }

    init {
        // Fixed 70dp row height, truncated to whole pixels; for example a density of 3.0 gives 210
        // px.
        val pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, itemView.resources.displayMetrics).toInt()

        // Requires existing layout params, as when inflated with a parent; they are changed in
        // place.
        val layoutParams = itemView.layoutParams
        layoutParams.height = pixels
    }
}
