/*
 * Turns the stored itineraries and the current user's account type into two observable outputs,
 * and routes menu and preview selections to the coordinator. Construction opens the default Realm,
 * computes the upcoming list and subscribes to both inputs. Realm change listeners on the query
 * results and on the user keep the outputs current until dispose removes them.
 */
package com.selvonor.viewModels

import io.realm.kotlin.addChangeListener
import androidx.lifecycle.ViewModel

import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSItinerary
import com.selvonor.models.GSUser

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmResults

import java.lang.ref.WeakReference
import java.util.Date

class DestinationsViewModel : ViewModel() {

    /**
     * selectMenuItemAt index 0 opens itineraries, gated by account type; index 1 opens saved
     * locations; any other index is ignored.
     */
    data class Input(val selectMenuItemAt: PublishSubject<Int>,
                     val selectPreviewItinerary: PublishSubject<GSItinerary>)
    /**
     * BehaviorSubjects hold their latest value, so showPreview and the menu routing can read it
     * synchronously.
     */
    data class Output(val userType: BehaviorSubject<GSUser.AccountType>,
                      val upcomingItineraries: BehaviorSubject<Array<GSItinerary>>)

    /**
     * Held weakly so this view model does not keep the coordinator alive; events that arrive while
     * it is unset or collected are dropped.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null

    private val disposables = CompositeDisposable()

    internal var input: Input
    internal var output: Output

    init {
        input = Input(PublishSubject.create(),
                PublishSubject.create())

        output = Output(BehaviorSubject.create<GSUser.AccountType>(),
                BehaviorSubject.create<Array<GSItinerary>>())

        // The subjects must exist before binding, because bindViewModel subscribes to them and
        // emits into them.
        bindViewModel()
    }

    /**
     * These have no initializer, so the values assigned by bindViewModel during init are not
     * overwritten even though they are declared after the init block.
     */
    private lateinit var user: GSUser
    private lateinit var realmItineraries: RealmResults<GSItinerary>

    internal val showPreview: Boolean
        get() {
            // For example, a BASIC user with three upcoming itineraries gets false, and a PLUS
            // user with an empty list also gets false.
            return output.userType.value == GSUser.AccountType.PLUS &&
                    output.upcomingItineraries.value != null &&
                    output.upcomingItineraries.value!!.isNotEmpty()
        }

    private fun bindViewModel() {
        val realm = Realm.getDefaultInstance()
        realmItineraries = realm.where(GSItinerary::class.java).findAll()
        updateItinerariesLists(realmItineraries)
        realmItineraries.addChangeListener { updateItinerariesLists(it) }

        input.selectMenuItemAt
                .subscribe {
                    when (it) {
                        0 -> {
                            // If no account type has been emitted yet, for example because there
                            // was no current user, the tap is routed as a guest.
                            when (output.userType.value ?: GSUser.AccountType.GUEST){
                                GSUser.AccountType.GUEST -> {
                                    coordinator?.get()?.switchToLogin(true, true)
                                }
                                GSUser.AccountType.BASIC -> {
                                    coordinator?.get()?.pushSelectPlanFragment()
                                    GSAnalytics.logEvent("button_tap", listOf(Pair("button_description", "Itineraries - Plus Paywall")))
                                }
                                GSUser.AccountType.PLUS -> {
                                    coordinator?.get()?.pushItinerariesView()
                                }
                            }
                        }
                        1 -> { // Saved
                            coordinator?.get()?.pushSavedLocationsView()
                        }
                    }
                }
                .addTo(disposables)

        input.selectPreviewItinerary
                .subscribe {
                    coordinator?.get()?.pushItineraryDetailView(it)
                }
                .addTo(disposables)

        // Without a current user, userType never emits and no user listener is added.
        val userCurrent = GSUser.currentUser ?: return
        user = userCurrent
        output.userType.onNext(user.safeAccountType)

        user.addChangeListener { changedUser ->
            if (output.userType.value != changedUser.safeAccountType) {
                output.userType.onNext(changedUser.safeAccountType)
            }
        }
    }

    private fun updateItinerariesLists(realmItineraries: RealmResults<GSItinerary>) {
        val upcoming = ArrayList<GSItinerary>()

        // With sortedBy, null starts sort first, and the emitted array is in ascending start
        // order.
        val sorted = realmItineraries.sortedBy { it.start }
        for (itinerary in sorted) {
            // An itinerary without a start, or with a start equal to now, is not upcoming.
            if (itinerary.start?.after(Date()) == true){
                upcoming += itinerary
            }
        }

        // For example, starts [null, yesterday, tomorrow, next week] emit [tomorrow, next week].
        output.upcomingItineraries.onNext(upcoming.toTypedArray())
    }

    internal fun dispose() {
        this.disposables.dispose()

        this.realmItineraries.removeAllChangeListeners()
        // No user is set when there was no current user at bind time
        if (this::user.isInitialized) {
            this.user.removeAllChangeListeners()
        }
    }
}
