/*
 * Turns typed search text into place results from a remote search endpoint. It turns a chosen
 * result into a map move plus a search-history update. It also publishes suggestion lists built
 * from the current user's history and saved locations. Callers push values into the Input
 * subjects, bindObservables (run first in init) subscribes to each of them, and views read the
 * Output subjects. Navigation goes through the weakly held coordinator, so events do nothing while
 * it is unset or collected. The Realm change listeners added in init rebuild suggestions on each
 * change, and dispose drops both them and the subscriptions.
 */
package com.selvonor.viewModels

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSLocation
import com.selvonor.models.GSSearchResult
import com.selvonor.models.GSUser
import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLng
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmList
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SearchViewModel: ViewModel() {

    /**
     * searchInputText is a BehaviorSubject, so a later selection can read the most recent text
     * without waiting for new typing.
     */
    data class Input(
        val searchInputText: BehaviorSubject<String>,
        val selectSearchResult: PublishSubject<GSSearchResult>,
        val selectedLocation: PublishSubject<GSLocation>,
        val editTextInFocus: PublishSubject<Boolean>
    )

    /**
     * Both are BehaviorSubjects, so a view that subscribes late still receives the latest results
     * or suggestions array.
     */
    data class Output(
        val searchResults: BehaviorSubject<Array<GSSearchResult>>,
        val searchSuggestions: BehaviorSubject<Array<GSSearchResult>>
    )

    private val client = OkHttpClient()
    internal val gson = Gson()
    private val disposables = CompositeDisposable()
    internal var input: Input = Input(
        searchInputText = BehaviorSubject.create(),
        selectSearchResult = PublishSubject.create(),
        selectedLocation = PublishSubject.create(),
        editTextInFocus = PublishSubject.create()
    )
    internal var output: Output = Output(
        searchResults = BehaviorSubject.create(),
        searchSuggestions = BehaviorSubject.create()
    )
    /**
     * Held weakly so this view model does not keep the coordinator alive; every handler checks it
     * for null before acting.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null
    private lateinit var searchHistory: RealmList<GSSearchResult>
    private lateinit var savedLocationIds: RealmList<String>

    init {
        bindObservables()
        // Suggestions are the whole search history followed by the last three saved-location
        // results, newest first; for example saved results A, B, C, D give history + [D, C, B].
        // With no current user, nothing is emitted and no listeners are added.
        val currentUser = GSUser.currentUser
        currentUser?.let {
            output.searchSuggestions.onNext(
                it.searchHistory.toTypedArray() + it.getSavedLocationResults().takeLast(3).reversed()
            )
            // dispose() removes listeners from these only if they were set here.
            searchHistory = it.searchHistory
            savedLocationIds = it.savedLocationIds
            // The listener reads GSUser.currentUser again on each change rather than capturing it,
            // so nothing is emitted once there is no current user.
            searchHistory.addChangeListener { list ->
                val user = GSUser.currentUser
                user?.let {
                    output.searchSuggestions.onNext(
                        list.toTypedArray() + it.getSavedLocationResults().takeLast(3).reversed()
                    )
                }
            }
            // Same rebuild as above, triggered by saved-location changes so the trailing three
            // suggestions stay current.
            savedLocationIds.addChangeListener { ids ->
                val user = GSUser.currentUser
                user?.let {
                    output.searchSuggestions.onNext(
                        it.searchHistory.toTypedArray() + it.getSavedLocationResults().takeLast(3).reversed()
                    )
                }
            }
        }
    }

    private fun bindObservables() {
        input.searchInputText.subscribe(object : Consumer<String> {
            override fun accept(searchText: String) {
                // Fewer than three characters clears the results instead of querying; for example
                // "ca" emits an empty array while "cat" sends a request.
                if (searchText.count() < 3) {
                    output.searchResults.onNext(arrayOf())
                } else {
                    // The text is URI-encoded so spaces and symbols stay inside the q parameter.
                    val url = "${GSLocation.selvonorUrl}/search/?" +
                            "q=${Uri.encode(searchText)}" + "&mode=mapbox.places&language=en" +
                            "&access_token=YOUR_ACCESS_TOKEN"

                    val request: Request = Request.Builder().url(url).build()
                    val cb: Callback = object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // Failed searches are ignored
                        }

                        // Runs on an OkHttp background thread, so subscribers receive results off
                        // the main thread. A missing body becomes an empty string, which Gson
                        // parses to null, and a null parse or null features list emits nothing and
                        // keeps the previous results; features that instantiate returns null for
                        // are dropped.
                        override fun onResponse(call: Call, response: Response) {
                            val jsonString = response.body()?.string() ?: ""
                            val searchResults = gson.fromJson(jsonString, GSSearchResult.APISearchResults::class.java)

                            val results = searchResults?.features?.mapNotNull { feature ->
                                GSSearchResult.instantiate(feature)
                            }?.toTypedArray()
                            if (results != null) {
                                output.searchResults.onNext(results)
                            }
                        }
                    }
                    val call: Call = client.newCall(request)
                    call.enqueue(cb)
                }
            }
        })
            .addTo(disposables)

        // Emits once per selection, pairing it with the latest search text (or the next one if
        // there is none yet), so later typing does not emit the old selection again.
        input.selectSearchResult.switchMap { result -> input.searchInputText.take(1).map { Pair(result, it) } }
            .subscribe(object : Consumer<Pair<GSSearchResult, String>> {
                override fun accept(t: Pair<GSSearchResult, String>) {
                    val (searchResult, searchText) = t
                    coordinator?.get()?.let { coordinator ->
                        if (searchResult.boundsSW != null && searchResult.boundsNE != null) {
                            coordinator.moveMapToBounds(searchResult.boundsSW as LatLng, searchResult.boundsNE as LatLng, searchText)
                        } else if (searchResult.centerPoint != null) {
                            coordinator.moveMapToLatLng(searchResult.centerPoint as LatLng, false, false, searchText)
                        }
                        // History is saved only when a user is signed in and a Realm is available;
                        // the map move above happens either way.
                        val user = GSUser.currentUser ?: return
                        val realm = Realm.getDefaultInstance() ?: return
                        realm.beginTransaction()
                        // Set inside the transaction, so the stored copy is marked as HISTORY.
                        searchResult.resultType = GSSearchResult.ResultType.HISTORY

                        // Matches by id, so selecting a result already in history reorders it
                        // instead of adding a duplicate.
                        var doesExist: GSSearchResult? = null
                        for (result in user.searchHistory) {
                            if (result.id == searchResult.id) {
                                doesExist = result
                                break
                            }
                        }
                        // History is newest first and capped at three. An existing entry moves to
                        // index 0. Otherwise a list of three or more drops its last entry before
                        // inserting, so [A, B, C] plus D becomes [D, A, B].
                        if (doesExist != null) {
                            user.searchHistory.move(user.searchHistory.indexOf(doesExist), 0)
                        } else if (user.searchHistory.count() >= 3) {
                            user.searchHistory[user.searchHistory.lastIndex]?.deleteFromRealm()
                            user.searchHistory.add(0, searchResult)
                        } else {
                            user.searchHistory.add(0, searchResult)
                        }

                        realm.commitTransaction()
                        Log.d("SEARCHVIEWMODEL", user.searchHistory.toString())
                    }
                }
            }).addTo(disposables)

        input.selectedLocation.subscribe(object : Consumer<GSLocation> {
            override fun accept(searchResult: GSLocation?) {
                coordinator?.get()?.pushLocationView(searchResult!!)
            }
        }).addTo(disposables)

        input.editTextInFocus.subscribe(object : Consumer<Boolean> {
            override fun accept(inFocus: Boolean?) {
                coordinator?.get()?.showFullScreenMapTray(inFocus!!)
            }
        }).addTo(disposables)
    }

    /**
     * Ends every subscription made in bindObservables; the subjects still accept values afterwards
     * but nothing reacts to them.
     */
    internal fun dispose() {
        disposables.dispose()
        if (this::searchHistory.isInitialized) {
            searchHistory.removeAllChangeListeners()
            savedLocationIds.removeAllChangeListeners()
        }
    }
}
