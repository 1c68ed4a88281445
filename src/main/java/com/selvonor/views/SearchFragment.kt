/*
 * Runs a search screen that connects a text field, clear and cancel buttons, a location preview
 * and two result lists to a SearchViewModel through RxJava subscriptions. onViewCreated looks up
 * the views, gives each list its own adapter and then calls bindViewModel, so viewModel must be
 * assigned before the view is created or nothing gets wired. Typed text goes into the view model's
 * input subjects, and its searchResults and searchSuggestions outputs come back into the adapters.
 * setTextViewFocus is the shared step that reports focus to the view model and decides which
 * panels show. All subscriptions sit in one CompositeDisposable that is cleared with the view and
 * disposed with the fragment.
 */
package com.selvonor.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvonor.R
import com.selvonor.components.GSLocationPreview
import com.selvonor.components.GSSearchResultView
import com.selvonor.hideKeyboard
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSSearchResult
import com.selvonor.viewModels.SearchViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.focusChanges
import com.jakewharton.rxbinding4.widget.editorActions
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class SearchFragment : Fragment() {

    companion object {
        private const val TAG = "SearchFragment"
    }

    // General Subscriptions
    private val disposables = CompositeDisposable()

    // Adapters
    private val searchAdapter = SearchSelectionRecyclerViewAdapter()
    /**
     * Both lists use the same adapter class: searchAdapter feeds resultsRecyclerView and
     * suggestionsAdapter feeds suggestionsRecyclerView, and bindViewModel sets both click
     * handlers.
     */
    private val suggestionsAdapter = SearchSelectionRecyclerViewAdapter()

    /**
     * If this is still null when onViewCreated runs, bindViewModel returns at once and no listener
     * is attached; assigning it later does not bind anything.
     */
    internal var viewModel: SearchViewModel? = null

    private lateinit var defaultViewContainer: ConstraintLayout
    private lateinit var clearButton: ImageView
    internal lateinit var locationPreview: GSLocationPreview
    private lateinit var resultsRecyclerView: RecyclerView
    private lateinit var noResultsTextView: TextView
    /**
     * These views are nullable rather than lateinit, so the property setters below can run before
     * the view exists without throwing.
     */
    private var selectedLocationDetailsText: TextView? = null
    private var noNearbyLocationsContainerView: ConstraintLayout? = null
    private var noNearbyLocationsView: LinearLayout? = null
    private lateinit var suggestionsRecyclerView: RecyclerView
    private var noLocationsSearchResultView: GSSearchResultView? = null
    private lateinit var searchCancelButton: TextView

    private lateinit var searchEditText: EditText
    /**
     * Set by the GO action and by either adapter's click handler, and reapplied by the
     * noNearbyLocations setter.
     */
    private var lastSelectedResult: GSSearchResult? = null
    /**
     * Pushes the text into the details label only if the view already exists; onViewCreated does
     * not reapply a value stored earlier.
     */
    internal var selectedLocationText: String? = null
        set(value) {
            field = value
            selectedLocationDetailsText?.text = value
        }
    /**
     * Swaps between the location details label and the no-nearby banner, then shows the last
     * selected result in noLocationsSearchResultView so the banner names the place the user
     * picked.
     */
    internal var noNearbyLocations = false
        set(value) {
            field = value
            if (value) {
                selectedLocationDetailsText?.visibility = View.GONE
                noNearbyLocationsView?.visibility = View.VISIBLE
                noNearbyLocationsContainerView?.visibility = View.VISIBLE
            } else {
                selectedLocationDetailsText?.visibility = View.VISIBLE
                noNearbyLocationsView?.visibility = View.GONE
                noNearbyLocationsContainerView?.visibility = View.GONE
            }
            if (lastSelectedResult != null) {
                noLocationsSearchResultView?.searchResult = lastSelectedResult!!
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the view for this fragment
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        defaultViewContainer = view.findViewById(R.id.defaultViewContainer)
        locationPreview = view.findViewById(R.id.locationPreview)
        searchEditText = view.findViewById(R.id.searchEditText)
        clearButton = view.findViewById(R.id.clearButton)
        resultsRecyclerView = view.findViewById(R.id.resultsRecyclerView)
        noResultsTextView = view.findViewById(R.id.noResultsTextView)
        selectedLocationDetailsText = view.findViewById(R.id.selectedLocationDetailsText)
        noNearbyLocationsView = view.findViewById(R.id.noNearbyLocationsView)
        noLocationsSearchResultView = view.findViewById(R.id.noLocationsSearchResultView)
        noNearbyLocationsContainerView = view.findViewById(R.id.noNearbyLocationsContainerView)
        searchCancelButton = view.findViewById(R.id.searchCancelButton)

        resultsRecyclerView.layoutManager = LinearLayoutManager(activity)
        resultsRecyclerView.adapter = searchAdapter

        suggestionsRecyclerView = view.findViewById(R.id.suggestionsRecyclerView)
        suggestionsRecyclerView.layoutManager = LinearLayoutManager(activity)
        suggestionsRecyclerView.adapter = suggestionsAdapter

        clearButton.visibility = View.GONE
        bindViewModel()

        GSAnalytics.setScreenName("Search", SearchFragment.TAG)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() leaves the composite usable, so a recreated view can add fresh subscriptions to
        // it, while dispose() in onDestroy makes it reject any later additions.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun bindViewModel() {
        val viewModel = viewModel ?: return
        // Bind the input to changes in the text view
        val textSub = searchEditText.textChanges().subscribe {
            // textChanges also fires for programmatic setText calls, so text set while the field
            // is unfocused is not forwarded as a new query.
            if (!searchEditText.isFocused) { return@subscribe }
            // Check if view should be visible
            val hasContents = it.isNotEmpty()
            clearButton.visibility = if (hasContents) View.VISIBLE else View.GONE
            resultsRecyclerView.visibility = if (hasContents) View.VISIBLE else View.GONE
            viewModel.input.searchInputText.onNext(it.toString())
            defaultViewContainer.visibility = if (it.length == 0) View.VISIBLE else View.GONE
            // Queries shorter than three characters never show the no-results label, even when the
            // result list is empty.
            if (it.length == 0 || it.toString().length < 3) { noResultsTextView.visibility = View.GONE }
        }
        textSub.addTo(disposables)

        val focusChangeSub = searchEditText.focusChanges().subscribe {
            setTextViewFocus(it)
        }
        focusChangeSub.addTo(disposables)
        val editorSub = searchEditText.editorActions().subscribe {
            // Only the GO key acts, and it picks the first current result: with results [A, B],
            // A's title fills the field and A is sent to selectSearchResult.
            if (it != EditorInfo.IME_ACTION_GO) {
                return@subscribe
            }
            val results = viewModel.output.searchResults.value
            if (results?.isNotEmpty() != true) {
                return@subscribe
            }
            // Focus is dropped before setText, so the text change fails the isFocused guard above
            // and does not start another search.
            setTextViewFocus(false)
            val searchResult = viewModel.output.searchResults.value!![0]
            searchEditText.setText(searchResult.title)
            viewModel.input.selectSearchResult.onNext(searchResult)
            lastSelectedResult = searchResult
        }
        editorSub.addTo(disposables)

        val clearSub = clearButton.clicks().subscribe {
            searchEditText.setText("")
        }
        clearSub.addTo(disposables)

        // The double bang needs noNearbyLocationsView to be present in search_fragment, or binding
        // throws here.
        val showNoLocationSub = noNearbyLocationsView!!.clicks().subscribe {
            showNoNearbyDialog()
        }
        showNoLocationSub.addTo(disposables)

        // The adapter list is assigned on the emitting thread and the UI work is posted to the
        // main thread. The label is shown only when results are empty while the field is focused
        // and non-empty, hidden when results exist, and otherwise left as it was.
        val searchSub = viewModel.output.searchResults.subscribe {
            searchAdapter.searchResults = it
            activity?.runOnUiThread {
                if (it.isEmpty() && searchEditText.hasFocus() && searchEditText.text.isNotEmpty()) {
                    noResultsTextView.visibility = View.VISIBLE
                } else if (it.isNotEmpty()) {
                    noResultsTextView.visibility = View.GONE
                }
                searchAdapter.notifyDataSetChanged()
            }
        }
        searchSub.addTo(disposables)

        val suggestionsSub = viewModel.output.searchSuggestions.subscribe {
            suggestionsAdapter.searchResults = it
            activity?.runOnUiThread {
                suggestionsAdapter.notifyDataSetChanged() }
        }
        suggestionsSub.addTo(disposables)

        // Picking a typed-search result fills the field, selects it, drops focus and logs the
        // title as the analytics query.
        searchAdapter.listItemClicked = {
            searchEditText.setText(it.title)
            viewModel.input.selectSearchResult.onNext(it)
            setTextViewFocus(false)
            lastSelectedResult = it
            GSAnalytics.logEvent("Search", listOf(Pair("query", it.title)))
        }

        // Same as the search handler but without the analytics event.
        suggestionsAdapter.listItemClicked = {
            viewModel.input.selectSearchResult.onNext(it)
            searchEditText.setText(it.title)
            setTextViewFocus(false)
            lastSelectedResult = it
        }

        // Taps are ignored while the no-nearby container is visible; otherwise the preview's
        // current location, if any, is sent as the selected location.
        val previewClicks = locationPreview.clicks().subscribe {
            if (noNearbyLocationsContainerView?.visibility == View.VISIBLE) {
                return@subscribe
            }
            val location = locationPreview.locationSubject.value
            if (location != null) {
                viewModel.input.selectedLocation.onNext(location)
                setTextViewFocus(false)
            }
        }
        previewClicks.addTo(disposables)

        val cancelButtonSub = searchCancelButton.clicks().subscribe {
            setTextViewFocus(false)
        }
        cancelButtonSub.addTo(disposables)
    }

    /**
     * The results panel and clear button show only when the field is focused and has text. For
     * example, focused with "ab" shows the list and hides the default container, while losing
     * focus brings the default container back, hides cancel, clears focus and hides the keyboard.
     */
    private fun setTextViewFocus(hasFocus: Boolean) {
        val viewModel = viewModel ?: return
        viewModel.input.editTextInFocus.onNext(hasFocus)
        val hasText = searchEditText.text.isNotEmpty()
        val shouldShow = hasFocus && hasText
        // The no-results label needs a non-null, empty current result list; a null value hides it.
        noResultsTextView.visibility = if (shouldShow && viewModel.output.searchResults.value?.isEmpty() == true) View.VISIBLE else View.GONE
        resultsRecyclerView.visibility = if (shouldShow) View.VISIBLE else View.GONE
        defaultViewContainer.visibility = if (shouldShow) View.GONE else View.VISIBLE
        clearButton.visibility = if (shouldShow) View.VISIBLE else View.GONE
        searchCancelButton.visibility = if (!hasFocus) View.GONE else View.VISIBLE

        if (!hasFocus) {
            searchEditText.clearFocus()
            hideKeyboard()
        }
    }

    /**
     * Does nothing when the fragment is detached; the dialog cannot be cancelled by tapping
     * outside or pressing back, so only Okay closes it.
     */
    private fun showNoNearbyDialog() {
        val activity = activity ?: return
        val message = "There are no scored locations within 50 miles of this location.\n\nSelvoNor has many locations scored around the globe (and the number is growing each day!) We are still working on full global coverage as we choose which locations to score next based on population size and other metrics. While this location does not have a score yet, try zooming out on the map or searching for a different location."
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Okay"
                ) { dialog, _ -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle("Why are there no nearby scores?")
        alert.show()
    }
}
