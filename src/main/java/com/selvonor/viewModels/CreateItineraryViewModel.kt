/*
 * Backs a form that either creates a new itinerary or edits the one passed in. The UI pushes name,
 * dates and submit events into the Input subjects and reads form validity from Output. Prefilled
 * values are pushed before bindObservables runs, so the BehaviorSubjects replay them to the new
 * subscriptions. On submit, the latest values either become a new GSItinerary for the current user
 * or are written onto the edited one inside a Realm transaction.
 */
package com.selvonor.viewModels

import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSItinerary
import com.selvonor.models.GSUser
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import java.lang.ref.WeakReference
import java.util.Date

class CreateItineraryViewModel( val editItinerary: GSItinerary? = null ) : ViewModel() {
    internal var coordinator: WeakReference<MainCoordinator>? = null
    internal var input: Input
    private val disposables: CompositeDisposable = CompositeDisposable()
    internal val output: Output

    init {
        input = Input(
                newName = BehaviorSubject.create(),
                newStartDate = BehaviorSubject.create(),
                newEndDate = BehaviorSubject.create(),
                submit = PublishSubject.create()
        )
        output = Output(
                isValid = BehaviorSubject.create()
        )
        // default is invalid. If editing an itinerary then it is valid
        output.isValid.onNext(editItinerary != null)

        // prefill fields if editing
        editItinerary?.let {
            input.newName.onNext(editItinerary.name)
            editItinerary.start?.let{ start ->
                input.newStartDate.onNext( start )
            }
            editItinerary.end?.let{ end ->
                input.newEndDate.onNext( end )
            }
        }

        // Runs after prefill, so when editing an itinerary with a name and both dates,
        // combineLatest emits at once and recomputes validity from the name.
        bindObservables()
    }

    data class Input(
            val newName : BehaviorSubject<String>,
            val newStartDate : BehaviorSubject<Date>,
            val newEndDate : BehaviorSubject<Date>,
            val submit: PublishSubject<Unit>
    )

    data class Output(
            val isValid: BehaviorSubject<Boolean>
    )

    /**
     * combineLatest emits only after all three subjects hold a value, so when creating, isValid
     * stays false until a name and both dates are set; after that only a non-empty name counts.
     */
    private fun bindObservables() {

        // validate fields update
        Observables.combineLatest( input.newName, input.newStartDate, input.newEndDate )
                .subscribe { (name, start, end) ->
                    output.isValid.onNext(name.isNotEmpty() )
                }
                .addTo(disposables)

        // submitting the form
        input.submit
                .subscribe {
                    // A submit before any name is entered does nothing, while null dates are
                    // passed through as they are.
                    val name = input.newName.value ?: return@subscribe
                    val start = input.newStartDate.value
                    val end = input.newEndDate.value

                    if( editItinerary == null ) {
                        val newItinerary = GSItinerary( name = name, start = start, end = end )
                        Log.d("CreateItineraryViewModel", newItinerary.toString())
                        // With no current user the new itinerary is dropped.
                        GSUser.currentUser?.addItinerary(newItinerary)
                    }
                    else {
                        // The edits are made between beginTransaction and commitTransaction on the
                        // default Realm instance.
                        val realm = Realm.getDefaultInstance()
                        realm.beginTransaction()
                        editItinerary.name = name
                        editItinerary.start = start
                        editItinerary.end = end
                        realm.commitTransaction()
                        GSUser.currentUser?.updateItineraries()
                    }

                }.addTo(disposables)
    }



}
