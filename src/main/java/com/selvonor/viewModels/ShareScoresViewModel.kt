/*
 * Keeps a per-category list of score suggestions for one location and writes it to Firestore when
 * the user submits. Minus and plus taps arrive on Input subjects, and each tap republishes the
 * whole list through a BehaviorSubject. A submit tap writes the current list and reports the
 * result as a message string on Output. All subscriptions share one CompositeDisposable, which
 * dispose() releases.
 */
package com.selvonor.viewModels

import androidx.lifecycle.ViewModel
import com.selvonor.components.GSSuggestedScore
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSLocation
import com.selvonor.models.GSUser
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

class ShareScoresViewModel : ViewModel {

    // Constructor

    internal var input : Input

    /**
     * Holds the three tap subscriptions made in bindObservables.
     */
    private val disposables : CompositeDisposable = CompositeDisposable()
    val location : GSLocation?

    internal var coordinator : WeakReference<MainCoordinator>? = null

    // Input and Output

    internal val output : Output

    constructor(location : GSLocation? = null) {

        // Input

        this.location = location
        val tapSubmit = PublishSubject.create<Unit>()
        val tapMinusWithId = PublishSubject.create<String>()
        val tapPlusWithId = PublishSubject.create<String>()
        this.input = Input(tapMinusWithId, tapPlusWithId, tapSubmit)

        // Output

        val suggestedScores = BehaviorSubject.create<Array<GSSuggestedScore>>()
        val submitCompleteMessage = PublishSubject.create<String>()
        this.output = Output(suggestedScores, submitCompleteMessage)

        // Must run after input and output are assigned, because binding reads both.
        this.bindObservables()

    }

    private fun bindObservables() {
        // Seeding an empty array keeps the subject's value non-null, so every tap handler gets a
        // list to edit and always republishes it.
        this.output.suggestedScores.onNext(emptyArray())
        this.input.tapMinusWithId.subscribe {
            categoryId ->
            val suggestedScores = this.output.suggestedScores.value?.toMutableList()
            // The current value comes from the existing suggestion first, then the location's
            // stored score, then 0. For example, a stored 5 with no suggestion gives 5, so minus
            // produces 4.
            val currentSuggestionScoreValue = suggestedScores?.firstOrNull { it.categoryId == categoryId }?.score ?: location?.scores?.firstOrNull { it.category?.id == categoryId }?.value ?: 0
            val currentSuggestedScore = suggestedScores?.firstOrNull { it.categoryId == categoryId }
            if (currentSuggestedScore != null) {
                // Removing the old entry keeps at most one suggestion per category.
                suggestedScores?.removeAll { it.categoryId == categoryId }
            }
            // Values never go below 1. With no stored score, 0 - 1 becomes 1.
            val newSuggestedScoreValue = max(1, currentSuggestionScoreValue - 1)
            // A value equal to the stored score is not kept as a suggestion. With stored 5 and
            // suggestion 4, a plus tap gives 5, and the entry is dropped.
            if (location?.scores?.firstOrNull { it.category?.id == categoryId }?.value != newSuggestedScoreValue) {
                suggestedScores?.add(GSSuggestedScore(categoryId, newSuggestedScoreValue))
            }
            suggestedScores?.also {
                this.output.suggestedScores.onNext(it.toTypedArray())
            }
        }.addTo(this.disposables)

        this.input.tapPlusWithId.subscribe {
            categoryId ->
            val suggestedScores = this.output.suggestedScores.value?.toMutableList()
            val currentSuggestionScoreValue = suggestedScores?.firstOrNull { it.categoryId == categoryId }?.score ?: this.location?.scores?.firstOrNull { it.category?.id == categoryId }?.value ?: 0
            val currentSuggestedScore = suggestedScores?.firstOrNull { it.categoryId == categoryId }
            if (currentSuggestedScore != null) {
                suggestedScores?.removeAll { it.categoryId == categoryId }
            }
            // Values never go above 100, so 100 + 1 stays at 100.
            val newSuggestedScoreValue = min(100, currentSuggestionScoreValue + 1)
            if (this.location?.scores?.firstOrNull { it.category?.id == categoryId }?.value != newSuggestedScoreValue) {
                suggestedScores?.add(GSSuggestedScore(categoryId, newSuggestedScoreValue))
            }
            suggestedScores?.also {
                this.output.suggestedScores.onNext(it.toTypedArray())
            }
        }.addTo(this.disposables)

        // Each submit tap calls submit() again, and each call adds another document.
        this.input.tapSubmit.subscribe {
            this.submit()
        }.addTo(this.disposables)

    }

    // Actions

    private fun submit() {
        // Get user
        val userId = if (GSUser.currentUser?.id.isNullOrEmpty()) { null } else { GSUser.currentUser?.id }
        // Each suggestion is written as a map of categoryId and score. An empty list gives an
        // empty array in the document.
        val hashmaps = this.output.suggestedScores.value?.map { hashMapOf("categoryId" to it.categoryId, "score" to it.score) }
        // userId is null when there is no current user or the id is empty.
        val data = hashMapOf<String, Any?>(
            "userId" to userId,
            "locationId" to this.location?.id,
            "timestamp" to Timestamp.now(),
            "suggestedScores" to hashmaps,
        )
        // Firestore's add creates a new document with a generated id. Exactly one listener fires
        // later and emits a single message.
        Firebase.firestore.collection("suggestedScores")
            .add(data)
            .addOnSuccessListener {
                this.output.submitCompleteMessage.onNext("Your scores have been submitted. Thank you!")
            }
            .addOnFailureListener { e ->
                this.output.submitCompleteMessage.onNext("There was a problem submitting your scores. Please try again later.")
            }
    }

    // Required functions

    internal fun dispose() {
        // After this, taps no longer change the suggestions or trigger a submit.
        this.disposables.dispose()
    }


    /**
     * Subjects that the screen pushes taps into. The minus and plus subjects carry a category id.
     */
    data class Input(
        val tapMinusWithId: PublishSubject<String>,
        val tapPlusWithId: PublishSubject<String>,
        val tapSubmit: PublishSubject<Unit>,
    )

    /**
     * suggestedScores replays the latest list to new subscribers. submitCompleteMessage emits only
     * to current subscribers.
     */
    data class Output(
        val suggestedScores: BehaviorSubject<Array<GSSuggestedScore>>,
        val submitCompleteMessage: PublishSubject<String>,
    )

}
