/*
 * Shows the user's saved locations in a reorderable list with an edit mode, and passes user
 * actions to a SavedLocationsViewModel through its input subjects while drawing its output
 * streams. onViewCreated builds the toolbar, list and empty-state text first and only then binds
 * the view model, so every view and menu item the subscriptions touch is already assigned. The
 * viewModel field must be set before the view is created; if it is null, nothing is bound and drag
 * moves are not reported. All subscriptions go into one CompositeDisposable, which is cleared when
 * the view is destroyed and disposed with the fragment.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvonor.R
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.SavedLocationsViewModel
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class SavedLocationsFragment : Fragment() {

    companion object {
        private const val TAG = "SavedLocationsFragment"
    }

    internal var viewModel: SavedLocationsViewModel? = null
    private val disposables = CompositeDisposable()
    /**
     * Created once per fragment instance, so the same adapter is reattached if the view is
     * recreated.
     */
    private val savedLocationsAdapter = SavedLocationsRecyclerViewAdapter(this)
    private lateinit var toolbar: Toolbar
    private lateinit var locationsRecyclerView: RecyclerView
    private lateinit var noLocationsView: ConstraintLayout
    private lateinit var noLocationsTextView: TextView
    private lateinit var editListItem: MenuItem
    private lateinit var removeAllItem: MenuItem
    private lateinit var doneItem: MenuItem
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.saved_locations_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI(view)
        bindViewModel()
        GSAnalytics.setScreenName("Destinations - Saved Locations", "SavedLocationsFragment")
    }

    private fun setupUI(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.title = "Saved Locations"
        toolbar.inflateMenu(R.menu.saved_locations_top_menu)
        // Done is appended after the inflated items, so the lookups below expect edit at index 0
        // and remove-all at index 1, which puts Done at index 2 when the menu resource holds two
        // items.
        toolbar.menu.add("Done")

        toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP)

        editListItem = toolbar.menu.getItem(0)
        removeAllItem = toolbar.menu.getItem(1)
        doneItem = toolbar.menu.getItem(2)
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Kept hidden until edit mode is switched on.
        doneItem.isVisible = false

        locationsRecyclerView = view.findViewById(R.id.locationsRecyclerView)
        locationsRecyclerView.layoutManager = LinearLayoutManager(activity)
        locationsRecyclerView.adapter = savedLocationsAdapter

        noLocationsView = view.findViewById(R.id.noLocationsView)

        // First access of the lazy property, so the touch helper is built here and attached to the
        // list.
        itemTouchHelper.attachToRecyclerView(locationsRecyclerView)

        // Add an icon to the no locations text
        val stars = activity?.let { CenteredImageSpan(it, R.drawable.save_location_inline_icon) } ?: return
        // The span at 86 covers index 82, the middle of the three spaces after "Select", so any
        // edit to this text must move those indices too.
        val spanText = "Save your favorite locations from around the globe to access them quickly. Select   on a location view to add a location to this list!"
        val spannable = SpannableString(spanText)
        spannable.setSpan(stars, 82, 83, 0)
        noLocationsTextView = view.findViewById(R.id.noLocationsTextView)
        noLocationsTextView.text = spannable

    }

    private val itemTouchHelper: ItemTouchHelper by lazy {
        // Drag allows only up and down, and the swipe directions are 0, so onSwiped is never
        // triggered.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val adapter = recyclerView.adapter as SavedLocationsRecyclerViewAdapter
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                // Only the adapter's views move here; the reorder is reported to the view model as
                // a pair of positions, e.g. dragging row 2 onto row 0 sends (2, 0).
                // ItemTouchHelper calls this once for each row crossed.
                adapter.notifyItemMoved(from, to)
                viewModel?.input?.moveLocationFromTo?.onNext(Pair(from, to))
                // Returning true accepts the move, so the dragged view stays in its new slot.
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
        ItemTouchHelper(simpleItemTouchCallback)
    }


    private fun bindViewModel() {
        viewModel?.run {
            output.savedLocations
                    .subscribe {
                        // The adapter's data, view and menu changes are posted to the UI thread
                        // because the stream may emit on another thread.
                        activity?.runOnUiThread {
                            savedLocationsAdapter.savedLocations = it
                            // An empty list shows the placeholder and hides the list and both the
                            // edit and remove-all menu items.
                            noLocationsView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                            locationsRecyclerView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                            editListItem.isVisible = it.isNotEmpty()
                            removeAllItem.isVisible = it.isNotEmpty()
                            savedLocationsAdapter.notifyDataSetChanged()
                        }
                    }.addTo(disposables)

            output.showEditMode
                    .subscribe {
                        Log.d(TAG, "showEditMode: $it")
                        // Set on the emitting thread, before the menu and list changes that are
                        // posted to the UI thread.
                        savedLocationsAdapter.showEditMode = it
                        activity?.runOnUiThread {
                            doneItem.isVisible = it
                            // Reads the last list held by savedLocations; the edit and remove-all
                            // items show only outside edit mode and when a non-empty list has been
                            // received.
                            editListItem.isVisible = !it && output.savedLocations.value != null && output.savedLocations.value!!.isNotEmpty()
                            removeAllItem.isVisible = !it && output.savedLocations.value != null && output.savedLocations.value!!.isNotEmpty()
                            toolbar.title = if (it) "Edit List" else "Saved Locations"
                            // Detaching and reattaching the adapter with a new layout manager
                            // throws away recycled rows, so every row is rebuilt with the current
                            // edit-mode setting.
                            locationsRecyclerView.adapter = null
                            locationsRecyclerView.layoutManager = null
                            locationsRecyclerView.adapter = savedLocationsAdapter
                            locationsRecyclerView.layoutManager = LinearLayoutManager(activity)
                            savedLocationsAdapter.notifyDataSetChanged()
                        }

                    }.addTo(disposables)

            // Edit and Done both send the same toggle event; the view model decides the resulting
            // mode.
            editListItem.clicks()
                    .subscribe { input.toggleEditMode.onNext(Unit)  }
                    .addTo(disposables)

            // Goes through a confirmation dialog instead of sending the remove event directly.
            removeAllItem.clicks().subscribe {
                removeAllLocations()
            }.addTo(disposables)

            doneItem.clicks()
                    .subscribe { input.toggleEditMode.onNext(Unit) }
                    .addTo(disposables)

            // A plain listener rather than a subscription, so it is not tracked by the
            // disposables.
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            // Observe the adapter's click events
            savedLocationsAdapter.run {
                // Row clicks and remove taps from the adapter are forwarded as view model inputs.
                listItemClicked = { input.selectLocation.onNext(it) }
                removeListItem = { input.removeLocation.onNext(it) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear keeps the composite usable, so a recreated view can add new subscriptions.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Final disposal; anything added to the composite after this is disposed immediately.
        disposables.dispose()
    }

    private fun removeAllLocations() {
        // Without an attached activity no dialog can be shown, so nothing happens.
        val context = activity ?: return
        viewModel?.apply {
            val builder = AlertDialog.Builder(context)
            // Not cancelable, so only the two buttons close the dialog.
            builder.setCancelable(false)
                    .setPositiveButton("Yes") { dialog, _ ->
                        dialog.dismiss()
                        // Only the Yes button sends tapRemoveAll; Cancel closes the dialog without
                        // an event.
                        input.tapRemoveAll.onNext(Unit)
                    }
                    .setNegativeButton("Cancel") { dialog, _ ->
                        dialog.cancel()
                    }
            val alertDialog = builder.create()
            alertDialog.setTitle("Remove all saved locations?")
            alertDialog.show()
        }
    }

    /**
     * Lets a caller that holds a row's view holder start a drag without a long press.
     */
    fun startDragging(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }
}
