/*
 * Shows an array of saved locations as rows, each held by a SavedLocationViewHolder. When a row is
 * created, showEditMode decides which views it shows. When a row is bound, the flag decides which
 * subscriptions it gets. Taps and deletions are passed out through the listItemClicked and
 * removeListItem callbacks. A press on the drag handle is handed to the hosting fragment, which
 * starts the drag.
 */
package com.selvonor.views

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selvonor.R
import com.selvonor.databinding.GsLocationPreviewBinding
import com.selvonor.components.GSLocationPreview
import com.selvonor.models.GSLocation
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.touches
import io.reactivex.rxjava3.kotlin.addTo

class SavedLocationsRecyclerViewAdapter(private val fragment: Fragment) : RecyclerView.Adapter<SavedLocationViewHolder>() {
    /**
     * Rows show this array by position, and getItemCount reports its size.
     */
    var savedLocations = emptyArray<GSLocation>()
    var listItemClicked: ((location: GSLocation) -> Unit)? = null
    var removeListItem: ((location: GSLocation) -> Unit)? = null
    /**
     * The flag is read when a row is created, to set visibility, and again when the row is bound
     * and tapped, to decide which handlers act.
     */
    var showEditMode = false

    override fun getItemCount(): Int { return savedLocations.size }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedLocationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.gs_location_preview, parent, false)

        val vh = SavedLocationViewHolder(view)

        // Edit mode shows the drag handle and delete button instead of the score ring and nav arrow
        GsLocationPreviewBinding.bind(vh.itemView).let {
            val dragHandle = it.dragHandle
            // The safe calls let the layout lack any of these views; a missing view is simply
            // skipped.
            dragHandle?.visibility = if (showEditMode) View.VISIBLE else View.GONE

            val deleteButton = it.delete
            deleteButton?.visibility = if (showEditMode) View.VISIBLE else View.GONE

            val scoreRing = it.scoreRing
            scoreRing?.visibility = if (showEditMode) View.GONE else View.VISIBLE

            val navArrow = it.navArrow
            navArrow?.visibility = if (showEditMode) View.GONE else View.VISIBLE
        }

        return vh
    }

    override fun onBindViewHolder(holder: SavedLocationViewHolder, position: Int) {
        val location = savedLocations[position]

        holder.location = location

        // A rebound row drops the subscriptions of its earlier bind before taking new ones.
        holder.disposables.clear()
        holder.itemView.clicks().subscribe {
            // In edit mode a tap on the row does nothing, which leaves delete and drag as the
            // row's only actions.
            if (showEditMode) return@subscribe

            // This passes the location captured at bind time, not whatever the array holds at that
            // position when the tap happens.
            listItemClicked?.invoke(location)
        }.addTo(holder.disposables)

        if (showEditMode) {
            GsLocationPreviewBinding.bind(holder.itemView).let {
                it.delete?.clicks()?.subscribe {
                    removeListItem?.invoke(location)
                }?.addTo(holder.disposables)

                // Only the press that starts a touch begins a drag. The casts call whichever of
                // the two fragment types hosts the adapter; under any other fragment nothing
                // happens.
                it.dragHandle?.touches()?.subscribe { ev ->
                    if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                        (fragment as? SavedLocationsFragment)?.startDragging(holder)
                        (fragment as? ItineraryDetailFragment)?.startDragging(holder)
                    }
                }?.addTo(holder.disposables)
            }
        }
    }
}
