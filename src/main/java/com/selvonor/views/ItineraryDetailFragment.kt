/*
 * Shows one itinerary's saved locations in a list, with toolbar actions to edit the itinerary,
 * switch the list into an edit mode, share it as plain text or delete it. onViewCreated runs
 * setupUI before bindViewModel because the bindings use the menu items and views that setupUI
 * assigns. The viewModel must be set from outside before the view is created; if it is null,
 * bindViewModel returns early and nothing is wired. View-model outputs drive the adapter and
 * toolbar, while menu clicks, row taps, removals and drag moves go back as view-model inputs.
 * Every Rx subscription is collected in one CompositeDisposable.
 */
package com.selvonor.views

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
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
import com.selvonor.models.GSUser
import com.selvonor.viewModels.ItineraryDetailViewModel
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class ItineraryDetailFragment : Fragment() {
    /**
     * Set by the caller; removeItinerary sets it back to null, after which drag moves and share
     * stop reaching it.
     */
    internal var viewModel: ItineraryDetailViewModel? = null

    private val disposables = CompositeDisposable()

    private lateinit var toolbar: Toolbar

    private lateinit var locationsRecyclerView: RecyclerView
    private lateinit var noLocationsView: ConstraintLayout
    private lateinit var noLocationsTextView: TextView
    private val savedLocationsAdapter = SavedLocationsRecyclerViewAdapter(this)

    private lateinit var editDestinationsItem: MenuItem
    private lateinit var editItineraryItem: MenuItem
    private lateinit var shareItineraryItem: MenuItem
    private lateinit var deleteItineraryItem: MenuItem
    private lateinit var doneItem: MenuItem

    /**
     * Copied in bindViewModel so removeItinerary can still pass the id after it has set viewModel
     * to null.
     */
    private lateinit var itineraryId: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.itinerary_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI(view)
        bindViewModel()

        GSAnalytics.setScreenName("Itineraries - Itinerary Detail", "ItineraryDetailFragment")

    }

    private fun setupUI(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.inflateMenu(R.menu.itinerary_detail_top_menu)
        toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP)

        // Items are taken by position, so this order must match the menu resource: 0 edit
        // itinerary, 1 edit destinations, 2 share, 3 delete.
        editItineraryItem = toolbar.menu.getItem(0)
        editDestinationsItem = toolbar.menu.getItem(1)
        shareItineraryItem = toolbar.menu.getItem(2)
        deleteItineraryItem = toolbar.menu.getItem(3)

        toolbar.menu.add("Done")
        // Index 4 assumes the resource declares exactly four items, so the added item lands after
        // them.
        doneItem = toolbar.menu.getItem(4)
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        doneItem.isVisible = false

        locationsRecyclerView = view.findViewById(R.id.locationsRecyclerView)
        locationsRecyclerView.layoutManager = LinearLayoutManager(activity)
        locationsRecyclerView.adapter = savedLocationsAdapter

        noLocationsView = view.findViewById(R.id.noLocationsView)

        // First use of the lazy helper, which creates it and hooks its drag gestures to the list.
        itemTouchHelper.attachToRecyclerView(locationsRecyclerView)

        val activity = activity ?: return

        val iconSpan = CenteredImageSpan(activity, R.drawable.add_to_itinerary_inline_icon)
        // Three spaces follow "the" at indices 51 to 53, and the span covers only index 52, so a
        // plain space stays on each side of the icon.
        val string = "Add destinations to your itinerary by selecting the   icon on a location view."
        val ss = SpannableString(string)
        // The icon replaces the blank between the two spaces after "the".
        ss.setSpan(iconSpan, 52, 53, 0)
        noLocationsTextView = view.findViewById(R.id.noLocationsTextView)
        noLocationsTextView.text = ss
    }

    private fun bindViewModel() {
        val viewModel = viewModel ?: return

        itineraryId = viewModel.itinerary.id

        // The adapter's data is replaced on the emitting thread, while visibility and the refresh
        // are posted to the UI thread; if the fragment is detached, only the data is updated.
        viewModel.output.locations
            .subscribe{
                savedLocationsAdapter.savedLocations = it
                activity?.runOnUiThread {
                    noLocationsView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                    locationsRecyclerView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                    editDestinationsItem.isVisible = it.isNotEmpty()
                    savedLocationsAdapter.notifyDataSetChanged()
                }
            }.addTo(disposables)

        // In edit mode only Done is visible; share and edit destinations come back afterwards only
        // when the last emitted locations list is non-empty.
        viewModel.output.showEditMode
            .subscribe {
                savedLocationsAdapter.showEditMode = it
                activity?.runOnUiThread {
                    doneItem.isVisible = it
                    editItineraryItem.isVisible = !it
                    shareItineraryItem.isVisible = !it && !viewModel.output.locations.value.isNullOrEmpty()
                    deleteItineraryItem.isVisible = !it
                    editDestinationsItem.isVisible = !it && !viewModel.output.locations.value.isNullOrEmpty()

                    toolbar.title = if (it) "Edit List" else viewModel.itinerary.name
                    toolbar.subtitle = if (it) "" else viewModel.itinerary.friendlyDateRange

                    // Detaching and reattaching the adapter with a new LinearLayoutManager makes
                    // the list drop its current rows and lay them out again for the new mode.
                    locationsRecyclerView.adapter = null
                    locationsRecyclerView.layoutManager = null

                    locationsRecyclerView.adapter = savedLocationsAdapter
                    locationsRecyclerView.layoutManager = LinearLayoutManager(activity)

                    savedLocationsAdapter.notifyDataSetChanged()
                }
            }.addTo(disposables)

        // Unlike the two streams above, this writes to the toolbar on the emitting thread, without
        // runOnUiThread.
        viewModel.output.itinerary
            .subscribe {
                toolbar.title = it.name
                toolbar.subtitle = it.friendlyDateRange
            }.addTo(disposables)

        editItineraryItem.clicks().subscribe {
            viewModel.input.tapEdit.onNext(Unit)
        }.addTo(disposables)

        // This and Done send the same toggle; the view model decides the new mode, and
        // showEditMode then swaps which of the two items is visible.
        editDestinationsItem.clicks().subscribe {
            viewModel.input.toggleEditMode.onNext(Unit)
        }.addTo(disposables)

        shareItineraryItem.clicks().subscribe {
            share()
        }.addTo(disposables)

        deleteItineraryItem.clicks().subscribe {
            removeItinerary()
        }.addTo(disposables)

        doneItem.clicks().subscribe {
            viewModel.input.toggleEditMode.onNext(Unit)
        }.addTo(disposables)

        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        savedLocationsAdapter.listItemClicked = {
            viewModel.input.selectLocation.onNext(it)
        }

        savedLocationsAdapter.removeListItem = {
            viewModel.input.removeLocation.onNext(it)
        }
    }

    private fun removeItinerary() {
        val activity = activity ?: return
        // The dialog cannot be dismissed by tapping outside it, so it closes only through Yes or
        // Cancel.
        AlertDialog.Builder(activity).setCancelable(false)
            .setPositiveButton("Yes") { dialogInterface, _ ->
                dialogInterface.dismiss()

                // dispose rather than clear, so any later addTo on this container disposes the new
                // subscription at once and no stream can touch the views again.
                disposables.dispose()
                viewModel?.dispose()
                viewModel?.blockUpdate = true
                viewModel = null

                // Runs only after the view model is detached, using the id saved in bindViewModel.
                GSUser.currentUser?.removeItinerary(itineraryId)

                this.activity?.onBackPressed()
            }.setNegativeButton("Cancel") { dialogInterface, _ ->
                dialogInterface.cancel()
            }.create().apply {
                setTitle("Delete Itinerary?")
            }.show()
    }

    private val itemTouchHelper by lazy {
        // Drag is allowed up and down only; swipe directions are 0, so onSwiped has nothing to
        // handle.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val adapter = recyclerView.adapter as SavedLocationsRecyclerViewAdapter

                // Dragging the third row above the second calls onMove with from = 2 and to = 1,
                // and a longer drag emits one pair for each step, such as 3 to 2 and then 2 to 1.
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition

                // This only moves the displayed row; the move itself is passed to the view model
                // as a pair.
                adapter.notifyItemMoved(from, to)

                viewModel?.input?.moveLocationFromTo?.onNext(Pair(from, to))

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
    }

    /**
     * Starts a drag for the given row without waiting for the helper's own gesture; the helper
     * must already be attached, which setupUI does.
     */
    fun startDragging(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    private fun share() {
        // Returns without sharing if there is no current user or no view model, and the email is
        // used when the name is null.
        val user = GSUser.currentUser ?: return
        val userName = user.name ?: user.email
        val itinerary = viewModel?.itinerary ?: return

        val subject = "$userName has shared their itinerary with you via Wayfarer"

        var locationsText = "Itinerary for $userName\n"
        locationsText += "${itinerary.friendlyDateRange}\n\n"

        val builder = StringBuilder()
        builder.append(locationsText)
        // Each destination adds its name, its description and a blank line, so two destinations
        // add six lines between the date range and the disclosures.
        for (location in itinerary.destinationLocations) {
            builder.append("${location.name}\n${location.friendlyDescription}\n\n")
        }
        locationsText = builder.toString()
        val disclosures = "Legal Disclosure: https://wayfarer.example/termsandconditions\nFind out more about Wayfarer at: https://wayfarer.example"
        val body = "$subject\n\n$locationsText$disclosures"

        // A plain-text send intent wrapped in a chooser, so the user picks the receiving app.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)

        sharingIntent.putExtra(Intent.EXTRA_TEXT, body)

        startActivity(Intent.createChooser(sharingIntent, "Share using ..."))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable, so bindViewModel can add
        // subscriptions again if the view is recreated.
        disposables.clear()
    }

    companion object {
        private val TAG = ItineraryDetailFragment::class.java.simpleName
    }
}
