package com.selvonor.views

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.selvonor.R
import com.selvonor.databinding.GsContactViewBinding
import com.selvonor.models.GSContact
import com.selvonor.models.GSLocation

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.touches

/**
 * An adapter for the list of contacts. This adds the contact data to the views.
 */
class ContactsRecyclerViewAdapter (
    /**
     * The fragment hosting this adapter.
     */
    private val fragment: Fragment
): RecyclerView.Adapter<ContactViewHolder>() {
    /**
     * The list of contacts.
     */
    var contacts = arrayOf<GSContact>()

    /**
     * A callback that's called when a list item is clicked.
     */
    var listItemClicked: ((GSLocation) -> Unit)? = null

    /**
     * A callback that's called when a contact is removed.
     */
    var removeListItem: ((GSContact) -> Unit)? = null

    /**
     * Whether to show the row in edit mode.
     */
    var showEditMode = false

    /**
     * A disposable for RxJava.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gs_contact_view, parent, false)
        // Inflating with the parent but without attaching gives the view layout params, which the
        // holder resizes. RecyclerView attaches the view itself later.
        return ContactViewHolder(view)
    }

    /**
     * RecyclerView passes a position below getItemCount, so it indexes contacts directly.
     */
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // Set the contact's data to the view holder's UI.
        holder.contact = contacts[position]

        // Edit mode shows the delete button and the drag handle, as the saved locations list does.
        GsContactViewBinding.bind(holder.itemView).let {
            it.delete.visibility = if (showEditMode) View.VISIBLE else View.GONE
            it.dragHandle.visibility = if (showEditMode) View.VISIBLE else View.GONE
            if (showEditMode) {
                it.delete.clicks().subscribe { removeListItem?.invoke(holder.contact) }.addTo(disposables)
                it.dragHandle.touches().subscribe { ev ->
                    if (ev.actionMasked == MotionEvent.ACTION_DOWN) (fragment as? ManageContactsFragment)?.startDragging(holder)
                }.addTo(disposables)
            }
        }
    }

    /**
     * The count follows contacts, but a replaced array shows on screen only after the adapter is
     * notified.
     */
    override fun getItemCount() = contacts.size
}
