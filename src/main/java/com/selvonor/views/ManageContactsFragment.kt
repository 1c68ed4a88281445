/*
 * Shows a reorderable contacts list with an Edit/Done toolbar and connects it to a view model.
 * onViewCreated builds the toolbar and list before binding the view model, so the menu items and
 * recycler view exist before any subscription touches them. Drags update the adapter at once and
 * send from/to positions to the view model. The view model's outputs push the contact list and
 * edit mode back into the adapter on the UI thread. All subscriptions share one
 * CompositeDisposable that is cleared with the view and disposed with the fragment.
 */
package com.selvonor.views

import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvonor.R
import com.selvonor.models.GSAnalytics
import com.selvonor.viewModels.ManageContactsViewModel
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class ManageContactsFragment: Fragment() {
	private lateinit var contactsRecyclerView: RecyclerView
	private lateinit var toolbar: Toolbar
	private val disposables = CompositeDisposable()

	private lateinit var editListItem: MenuItem
	private lateinit var doneItem: MenuItem

	private val contactsAdapter = ContactsRecyclerViewAdapter(this)
	/**
	 * Set from outside the fragment; if it is still null when the view is created, bindViewModel
	 * returns early and no list, edit-mode, button or removal handling is wired.
	 */
	internal var viewModel: ManageContactsViewModel? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.manage_contacts_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupUI(view)
		bindViewModel()
		GSAnalytics.setScreenName("Check In - Manage Contacts", "ManageContactsFragment")
	}

	private fun setupUI(view: View) {
		toolbar = view.findViewById(R.id.toolbar)
		toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
		toolbar.setNavigationIcon(R.drawable.arrow_back)
		toolbar.title = "Contacts"
		toolbar.menu.add("Edit")
		toolbar.menu.add("Done")

		toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP)

		// Edit is added first and Done second, so indices 0 and 1 pick them in that order;
		// swapping the add calls would swap their roles.
		editListItem = toolbar.menu.getItem(0)
		doneItem = toolbar.menu.getItem(1)

		editListItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
		doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

		editListItem.isVisible = true
		doneItem.isVisible = false

		contactsRecyclerView = view.findViewById(R.id.contactsRecyclerView)
		contactsRecyclerView.layoutManager = LinearLayoutManager(activity)
		contactsRecyclerView.adapter = contactsAdapter

		itemTouchHelper.attachToRecyclerView(contactsRecyclerView)
	}

	private val itemTouchHelper: ItemTouchHelper by lazy {
		val simpleItemTouchCallback =
				object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
					override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
						val adapter = recyclerView.adapter as ContactsRecyclerViewAdapter
						val from = viewHolder.adapterPosition
						val to = target.adapterPosition
						// Runs for each step of a drag, so dragging row 2 past row 3 sends Pair(2,
						// 3), and further steps send further pairs.
						adapter.notifyItemMoved(from, to)

						viewModel?.let { it.input.moveContactFromTo.onNext(Pair(from, to)) }

						return true
					}

					override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

					}
				}

		ItemTouchHelper(simpleItemTouchCallback)
	}

	private fun bindViewModel() {
		val vm = viewModel ?: return

		vm.output.contacts
				.subscribe { contacts ->
					// The subscription may deliver off the main thread, so the list's data and view
					// updates are posted to the UI thread.
					activity?.runOnUiThread {
						contactsAdapter.contacts = contacts
						contactsAdapter.notifyDataSetChanged()
					}
				}.addTo(disposables)

		vm.output.showEditMode
				.subscribe { editMode ->
					Log.d(TAG, "showEditMode: $editMode")

					activity?.runOnUiThread {
						contactsAdapter.showEditMode = editMode
						doneItem.isVisible = editMode
						// Edit shows only when not editing and the current contact list is
						// non-empty; with no list value yet, the elvis falls back to false and
						// Edit stays hidden.
						editListItem.isVisible = !editMode && vm.output.contacts.value?.isNotEmpty() ?: false

						// Fully rebind adapter and layout manager
						contactsRecyclerView.adapter = null
						contactsRecyclerView.layoutManager = null
						contactsRecyclerView.adapter = contactsAdapter
						contactsRecyclerView.layoutManager = LinearLayoutManager(activity)

						contactsAdapter.notifyDataSetChanged()
					}
				}.addTo(disposables)

		editListItem.clicks()
				.subscribe {
					// Both buttons send the same toggle, so the view model decides the new mode,
					// and item visibility follows only from showEditMode.
					vm.input.toggleEditMode.onNext(Unit)

				}.addTo(disposables)

		doneItem.clicks()
				.subscribe {
					vm.input.toggleEditMode.onNext(Unit)
				}.addTo(disposables)

		toolbar.setNavigationOnClickListener {
			activity?.onBackPressed()
		}

		// The adapter calls this with the contact a row wants removed; the row disappears only
		// when the view model emits a new contacts list.
		contactsAdapter.removeListItem = { contact ->
			vm.input.removeContact.onNext(contact)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// clear disposes the current subscriptions but keeps the container usable, so a recreated
		// view can subscribe again.
		disposables.clear()
	}

	override fun onDestroy() {
		super.onDestroy()
		// After dispose, the container no longer keeps subscriptions, which is why this waits
		// until the fragment itself is destroyed.
		disposables.dispose()
		viewModel?.dispose()
	}

	fun startDragging(viewHolder: RecyclerView.ViewHolder) {
		// Lets the adapter start a drag on a row through the same lazily created helper that
		// setupUI attached.
		itemTouchHelper.startDrag(viewHolder)
	}

	companion object {
		private const val TAG = "ManageContactsFragment"
	}
}
