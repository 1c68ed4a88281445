package com.selvonor.viewModels

import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSContact
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ManageContactsViewModel: ViewModel() {

    internal var input: Input
    internal val output: Output
    internal var coordinator: WeakReference<MainCoordinator>? = null
    private val disposables = CompositeDisposable()
    private lateinit var contacts: RealmList<GSContact>
    private lateinit var realmContacts: RealmResults<GSContact>
    private var didReorderList = false
    private var reorderedContacts = mutableListOf<GSContact>()

    data class Input(
        val toggleEditMode : PublishSubject<Unit>,
        val removeContact: PublishSubject<GSContact>,
        val moveContactFromTo: PublishSubject<Pair<Int,Int>>
    )

    data class Output(
        val contacts: BehaviorSubject<Array<GSContact>>,
        val showEditMode: BehaviorSubject<Boolean>
    )

    init {

        // setup observables receiving events
        val input = Input(
            toggleEditMode = PublishSubject.create<Unit>(),
            removeContact = PublishSubject.create<GSContact>(),
            moveContactFromTo = PublishSubject.create<Pair<Int, Int>>()
        )
        this.input = input

        // setup observable broadcasting events
        val output = Output(
            contacts = BehaviorSubject.create<Array<GSContact>>(),
            showEditMode = BehaviorSubject.create<Boolean>()
        )
        this.output = output
        // Seeds edit mode as off, so the first toggle reads false and turns it on; with no value,
        // the comparison below would yield false and the first toggle would emit off.
        output.showEditMode.onNext(false)

        // fetch contacts from database
        updateContacts()

        // start observing broadcasts from views
        bindObservables()
    }

    private fun bindObservables() {

        // observe database objects
        val currentUser = GSUser.currentUser ?: return
        // With no current user, no database listeners or UI subscriptions are bound.
        this.contacts = currentUser.contacts
        this.contacts.addChangeListener { _ -> updateContacts() }
        this.realmContacts = Realm.getDefaultInstance().where(GSContact::class.java).findAll()
        // Both listeners republish, so a change to the user's list or to any stored contact
        // refreshes the output.
        this.realmContacts.addChangeListener { _ -> updateContacts() }

        // respond to broadcasts from the UI
        this.input.toggleEditMode.subscribe {

            // toggle edit mode
            val editModeEnabled = this.output.showEditMode.value == false
            this.output.showEditMode.onNext(editModeEnabled)

            // if edit mode was disabled and we moved any cells around...
            if (editModeEnabled == false && this.didReorderList) {
                // Snapshot taken before the background save, so moves made after this point do not
                // alter what gets saved.
                val userContacts = this.reorderedContacts.toTypedArray()

                // save new ordering to Realm
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        GSUser.currentUser?.replaceContacts(userContacts)
                        this@ManageContactsViewModel.updateContacts()
                    } catch (error: Throwable) {
                        Log.e("ERROR", error.toString())
                    }
                }

                // Cleared right away, while the save is still running, so the next edit session
                // starts clean.
                this.didReorderList = false
            }

        }.addTo(this.disposables)

        // remove a user contact
        this.input.removeContact.subscribe { contact ->
            GSUser.currentUser?.removeContact(contact.id)
        }
        .addTo(this.disposables)

        // if the user reorders their contacts, reflect their changes temporarily
        this.input.moveContactFromTo.subscribe {

            this.didReorderList = true
            val from = it.first
            val to = it.second

            // remove the cell from the source index
            val contact = this.reorderedContacts[from]
            this.reorderedContacts.removeAt(from)

            // reinsert at the new location
            this.reorderedContacts.add(to, contact)
        }.addTo(this.disposables)
    }

    fun updateContacts() {
        val realm = Realm.getDefaultInstance()
        val contacts = realm.where(GSContact::class.java).findAll()
        if (contacts == null) return
        // Detached copies can be reordered and held without a Realm transaction.
        val freeContacts = realm.copyFromRealm(contacts)

        // create a free (non-Realm) copy of the contacts for further mutability
        this.output.contacts.onNext(freeContacts.toTypedArray())
        // Every refresh resets the working order to the stored order, replacing any moves made
        // before it.
        this.reorderedContacts = freeContacts.toMutableList()
    }

    internal fun dispose() {
        this.disposables.dispose()
        // No listeners are set when there was no current user at bind time
        if (this::contacts.isInitialized) {
            this.contacts.removeAllChangeListeners()
            this.realmContacts.removeAllChangeListeners()
        }
    }
}
