/*
 * Drives a check-in screen through Rx subjects: taps arrive on the Input subjects, and
 * bindObservables turns them into navigation calls on the weakly held coordinator, updates to the
 * Output subjects, or a send. Contacts come from a live Realm query, and its change listener
 * re-publishes the full array on every change. The chosen status and the selected contact ids are
 * kept as state and read when a LatLng arrives on tapSubmit. sendMessage then copies the current
 * user, picks recipients and sends on an IO coroutine, reporting back through isLoading and
 * responseMessage. dispose is the only place that releases the subscriptions, the listener and the
 * Realm instance.
 */
package com.selvonor.viewModels

import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSContact
import com.selvonor.models.GSUser
import com.mapbox.mapboxsdk.geometry.LatLng
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmResults
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckInViewModel: ViewModel() {

    // MARK: - private variables and init

    private val disposables = CompositeDisposable()
    /**
     * Opened when the view model is constructed and closed only in dispose; realmContacts and its
     * change listener rely on this instance staying open.
     */
    private val realm = Realm.getDefaultInstance()
    private lateinit var realmContacts: RealmResults<GSContact>
    /**
     * Set by tapCheckInStatus. While it is null, sendMessage returns at once, so a submit is
     * ignored until a status has been chosen.
     */
    private var selectedCheckInStatus: CheckInStatus? = null

    /**
     * Held weakly so the view model does not keep the coordinator alive; navigation taps do
     * nothing if it was never set or has been cleared.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null
    internal var input: Input
    internal var output: Output

    init {
        val tapCheckInStatus = PublishSubject.create<CheckInStatus>()
        val tapAddContact = PublishSubject.create<Unit>()
        val tapManageContacts = PublishSubject.create<Unit>()
        val tapContactId = PublishSubject.create<String>()
        val tapNotifyAll = PublishSubject.create<Unit>()
        val tapSubmit = PublishSubject.create<LatLng>()
        input = Input(tapCheckInStatus, tapAddContact, tapManageContacts, tapContactId, tapNotifyAll, tapSubmit)

        val selectedCheckInStatus = PublishSubject.create<CheckInStatus>()
        val contacts = BehaviorSubject.create<Array<GSContact>>()
        val selectedContacts = BehaviorSubject.create<Array<String>>()
        val isLoading = BehaviorSubject.create<Boolean>()
        val responseMessage = PublishSubject.create<String>()
        output = Output(selectedCheckInStatus, contacts, selectedContacts, isLoading, responseMessage)

        bindObservables()
    }

    private fun bindObservables() {
        // Seeds the BehaviorSubjects so their value is non-null; the tapContactId toggle reads
        // value and would skip the tap without this seed, and an empty array means every contact
        // is notified.
        output.selectedContactsIds.onNext(arrayOf())
        output.isLoading.onNext(false)

        input.tapAddContact
            .subscribe {
                coordinator?.get()?.pushAddContactView()
            }.addTo(disposables)

        input.tapManageContacts
            .subscribe {
                coordinator?.get()?.pushManageContactsView()
            }.addTo(disposables)

        realmContacts = realm
            .where(GSContact::class.java)
            .findAll()

        updateContacts(realmContacts)

        // Realm calls this whenever the contacts change, and it re-emits the whole array rather
        // than a diff.
        realmContacts.addChangeListener { results ->
            updateContacts(results)
        }

        input.tapSubmit
            .subscribe { latLng ->
                sendMessage(latLng)
            }.addTo(disposables)

        input.tapContactId
            .subscribe { id ->
                output.selectedContactsIds.value?.let { selectedContactsIds ->
                    val list = selectedContactsIds.toMutableList()
                    // Toggles membership: with selection ["a"], tapping "b" gives ["a","b"], and
                    // tapping "a" again gives ["b"]; an id is added only when absent, so ids stay
                    // unique.
                    val index = list.indexOf(id)
                    if (index < 0) {
                        list.add(id)
                    } else {
                        list.removeAt(index)
                    }
                    output.selectedContactsIds.onNext(list.toTypedArray())
                }
            }.addTo(disposables)

        input.tapNotifyAll
            .subscribe {
                // Clearing the selection is how notify-all works, because sendMessage treats an
                // empty selection as all contacts.
                output.selectedContactsIds.onNext(arrayOf())
            }.addTo(disposables)

        input.tapCheckInStatus
            .subscribe { checkInStatus ->
                selectedCheckInStatus = checkInStatus
                output.selectedCheckInStatus.onNext(checkInStatus)
            }.addTo(disposables)
    }

    // MARK: - internal API

    internal fun dispose() {
        disposables.dispose()
        // Listeners are removed before realm.close() because the results belong to that Realm
        // instance.
        realmContacts.removeAllChangeListeners()
        realm.close()
    }

    // MARK: - private methods

    private fun updateContacts(contacts: RealmResults<GSContact>) {
        output.contacts.onNext(contacts.toTypedArray())
    }

    private fun sendMessage(latLng: LatLng) {
        val status = selectedCheckInStatus ?: return
        GSUser.currentUser?.let { user ->
            output.isLoading.onNext(true)
            val writableRealm = Realm.getDefaultInstance()
            // copyFromRealm returns an unmanaged copy, including its contacts, so name and
            // recipients can be used inside the IO coroutine.
            val writableUser = writableRealm.copyFromRealm(user)
            var recipients = writableUser.contacts.toTypedArray()
            // An empty selection means all contacts are notified
            output.selectedContactsIds.value?.let { selectedContactIds ->
                if (selectedContactIds.isNotEmpty()) {
                    // With contacts a, b and c and selection [c], only c is sent to; selected ids
                    // that match none of the user's contacts are dropped.
                    recipients = recipients.filter { contact -> selectedContactIds.indexOf(contact.id) > -1 }.toTypedArray()
                }
            }
            // Falls back from name to email, then to an empty string.
            val name = writableUser.name ?: (writableUser.email ?: "")

            GSAnalytics.logEvent(
                "send_check_in",
                listOf(
                    Pair("status", status.stringValue)
                )
            )

            // The Output subjects are fed from this IO thread, so subscribers receive isLoading
            // and responseMessage there unless they switch threads.
            CoroutineScope(Dispatchers.IO).launch {
                val defaultErrorMessage = "Problem sending message. Please try again."
                try {
                    Log.d("CheckInViewModel", "sending message...?")
                    val message = GSContact.sendMessage(latLng, name, recipients, status)
                    output.isLoading.onNext(false)
                    // A null result is reported as the default error text; isLoading is reset on
                    // both the success and the error path.
                    output.responseMessage.onNext(message ?: defaultErrorMessage)
                } catch (e: Throwable) {
                    output.isLoading.onNext(false)
                    Log.e("CheckInViewModel", e.message ?: e.toString())
                    output.responseMessage.onNext(e.message ?: defaultErrorMessage)
                }
            }
        }
    }

    // MARK: - Internal types

    enum class CheckInStatus {
        ALL_GOOD, NOT_GOOD;

        /**
         * This label is the value logged as "status" in the send_check_in analytics event.
         */
        val stringValue get() = when (this) {
            ALL_GOOD -> "All good"
            NOT_GOOD -> "Not good"
        }
    }

    data class Input(
        val tapCheckInStatus: PublishSubject<CheckInStatus>,
        val tapAddContact: PublishSubject<Unit>,
        val tapManageContacts: PublishSubject<Unit>,
        val tapContactId: PublishSubject<String>,
        val tapNotifyAll: PublishSubject<Unit>,
        val tapSubmit: PublishSubject<LatLng>
    )

    data class Output(
        val selectedCheckInStatus: PublishSubject<CheckInStatus>,
        val contacts: BehaviorSubject<Array<GSContact>>,
        val selectedContactsIds: BehaviorSubject<Array<String>>,
        val isLoading: BehaviorSubject<Boolean>,
        val responseMessage: PublishSubject<String>
    )
}
