/*
 * Profile screen logic: the view pushes edits into the Input subjects, and the subscriptions here
 * write them to the current user's Realm record and its documentRef, or forward navigation to the
 * coordinator. Output subjects carry the sorted language and nationality lists and the user's
 * account type back to the view. The constructor builds the subjects, subscribes to them and then
 * starts the options fetch, all on background coroutines for the writes. The owner must call
 * dispose to end the subscriptions and the Realm change listener.
 */
package com.selvonor.viewModels

import io.realm.kotlin.addChangeListener
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSPersonalizeOption
import com.selvonor.models.GSUser
import io.realm.Realm
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {

    /**
     * Subjects the view emits into; each one is subscribed exactly once in bindObservables.
     */
    internal var input: Input
    internal var output: Output
    /**
     * Weak, so this view model does not keep the coordinator alive; while it is null or cleared,
     * navigation and the score-refresh flag are silently skipped.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null

    /**
     * Collects every subscription made in bindObservables so dispose can end them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set only when a current user exists at construction; dispose uses it to drop the change
     * listener.
     */
    internal var user: GSUser? = null

    init {
        input = Input(
            uploadPhotoUri = PublishSubject.create(),
            newUserName = PublishSubject.create(),
            showUpgradeOptions = PublishSubject.create(),
            newNationality = PublishSubject.create(),
            newBirthYear = PublishSubject.create(),
            newGender = PublishSubject.create(),
            newPrimaryLanguage = PublishSubject.create(),
            newSecondaryLanguage = PublishSubject.create()
        )
        output = Output(
            isLoading = PublishSubject.create(),
            languageOptions = BehaviorSubject.create(),
            nationalityOptions = BehaviorSubject.create(),
            userType = BehaviorSubject.create()
        )

        // Order matters: both subject holders must exist before bindObservables subscribes and
        // before getProfileOptions emits.
        bindObservables()
        getProfileOptions()
    }

    private fun bindObservables() {
        input.run {
            this.uploadPhotoUri.subscribe { photoUri ->
                uploadPhotoAndUpdateUser(photoUri)
            }.addTo(disposables)

            // Only an exactly empty name is ignored; whitespace-only names still reach updateName.
            this.newUserName.subscribe { newUserName ->
                if (newUserName.isEmpty()) return@subscribe
                val user = GSUser.currentUser ?: return@subscribe
                user.updateName(newUserName)
            }.addTo(disposables)

            this.showUpgradeOptions.subscribe {
                coordinator?.get()?.pushSelectPlanFragment()
            }.addTo(disposables)
        }

        // With no current user, this return also skips the account-type seed, the change listener
        // and every profile-field subscription below, so those inputs are dropped.
        val user = GSUser.currentUser ?: return

        this.user = user

        // Seeding the BehaviorSubject lets a view that subscribes later still get the current
        // account type.
        this.output.userType.onNext(user.safeAccountType)

        this.user!!.addChangeListener { current ->
            this.output.userType.run {
                // A user change can touch any field, so the type is re-emitted only when it
                // actually differs.
                if (this.value != current.safeAccountType) {
                    this.onNext(current.safeAccountType)
                }
            }
        }

        this.input.run {
            // The five field handlers share one pattern on an IO coroutine: open Realm, start a
            // transaction, map the "None selected" choice to null, set the field, commit and
            // refresh, send the same value to documentRef under the matching key, flag scores for
            // refresh, close. For example "None selected" stores null in both places, while any
            // other string is stored unchanged.
            this.newNationality.subscribe { newValue ->
                CoroutineScope(Dispatchers.IO).launch {
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    val user = GSUser.currentUser ?: return@launch

                    val nationality = if (newValue == "None selected") null else newValue

                    user.citizenship = nationality

                    realm.commitTransaction()
                    realm.refresh()

                    user.documentRef.update("citizenship", nationality)

                    // Set after both the local and the documentRef write have been issued.
                    coordinator?.get()?.shouldRefreshScores = true
                    realm.close()
                }
            }.addTo(disposables)

            this.newBirthYear.subscribe { newValue ->
                CoroutineScope(Dispatchers.IO).launch {
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    val user = GSUser.currentUser ?: return@launch

                    val birthYear = if (newValue == "None selected") null else newValue

                    user.birthYear = birthYear

                    realm.commitTransaction()
                    realm.refresh()

                    user.documentRef.update("birthYear", birthYear)

                    coordinator?.get()?.shouldRefreshScores = true
                    realm.close()
                }
            }.addTo(disposables)

            this.newGender.subscribe { newValue ->
                CoroutineScope(Dispatchers.IO).launch {
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    val user = GSUser.currentUser ?: return@launch

                    // Unlike the other fields, gender is lowercased with the device's default
                    // locale, so "Female" becomes "female".
                    val gender = if (newValue == "None selected") null else newValue.lowercase(Locale.getDefault())

                    user.gender = gender

                    realm.commitTransaction()
                    realm.refresh()

                    user.documentRef.update("gender", gender)

                    coordinator?.get()?.shouldRefreshScores = true
                    realm.close()
                }
            }.addTo(disposables)

            this.newPrimaryLanguage.subscribe { newValue ->
                CoroutineScope(Dispatchers.IO).launch {
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    val user = GSUser.currentUser ?: return@launch

                    val primaryLanguage = if (newValue == "None selected") null else newValue

                    user.primaryLanguage = primaryLanguage

                    realm.commitTransaction()
                    realm.refresh()

                    user.documentRef.update("primaryLanguage", primaryLanguage)

                    coordinator?.get()?.shouldRefreshScores = true
                    realm.close()
                }
            }.addTo(disposables)

            this.newSecondaryLanguage.subscribe { newValue ->
                CoroutineScope(Dispatchers.IO).launch {
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    val user = GSUser.currentUser ?: return@launch

                    val secondaryLanguage = if (newValue == "None selected") null else newValue

                    user.secondaryLanguage = secondaryLanguage

                    realm.commitTransaction()
                    realm.refresh()

                    user.documentRef.update("secondaryLanguage", secondaryLanguage)

                    coordinator?.get()?.shouldRefreshScores = true
                    realm.close()
                }
            }.addTo(disposables)
        }
    }

    /**
     * The photo is uploaded first; a null download URL or a missing current user ends the
     * coroutine without changing the profile.
     */
    private fun uploadPhotoAndUpdateUser(photoUri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            val downloadUrl = GSUser.uploadProfilePhoto(photoUri) ?: return@launch
            val user = GSUser.currentUser ?: return@launch

            user.updateProfilePhoto(downloadUrl)
        }
    }

    /**
     * Runs once from the constructor on an IO coroutine; emissions therefore arrive off the main
     * thread.
     */
    private fun getProfileOptions() {
        CoroutineScope(Dispatchers.IO).launch {
            // The lists are kept for the profile page, which may subscribe after this fetch
            // finishes.
            val options = GSPersonalizeOption.getPersonalizeOptions()

            output.run {
                // Both lists are sorted ascending by name before being converted to arrays.
                this.languageOptions.onNext(options.languages.sortedBy { it.name }.toTypedArray())
                this.nationalityOptions.onNext(options.nationalities.sortedBy { it.name }.toTypedArray())
            }
        }
    }

    /**
     * Nothing here runs automatically on clear, so the owner has to call this; it removes every
     * change listener on the stored user, not only the one added above.
     */
    internal fun dispose() {
        disposables.dispose()

        user?.removeAllChangeListeners()
    }

    /**
     * One subject per user action; PublishSubject delivers only events emitted after subscribing.
     */
    data class Input(
        val uploadPhotoUri: PublishSubject<Uri>,
        val newUserName: PublishSubject<String>,
        val showUpgradeOptions: PublishSubject<Unit>,
        val newNationality: PublishSubject<String>,
        val newBirthYear: PublishSubject<String>,
        val newGender: PublishSubject<String>,
        val newPrimaryLanguage: PublishSubject<String>,
        val newSecondaryLanguage: PublishSubject<String>
    )

    /**
     * The BehaviorSubject fields replay their latest value to new subscribers, while isLoading, a
     * PublishSubject, does not.
     */
    data class Output(
        val isLoading: PublishSubject<Boolean>,
        val languageOptions: BehaviorSubject<Array<GSPersonalizeOption>>,
        val nationalityOptions: BehaviorSubject<Array<GSPersonalizeOption>>,
        val userType: BehaviorSubject<GSUser.AccountType>
    )
}
