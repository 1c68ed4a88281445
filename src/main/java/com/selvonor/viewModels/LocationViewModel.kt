/*
 * Drives one location screen: taps pushed into the Input subjects become navigation calls on a
 * weakly held MainCoordinator, and screen state is published through the Output BehaviorSubjects.
 * The init block builds both subject sets, then bindObservables wires every tap. It also seeds
 * nearby locations and travel insight from the location or loads them on the IO dispatcher, and
 * attaches Realm change listeners to the current user. getExperienceReports then seeds the report
 * list. dispose ends the tap subscriptions and removes those Realm listeners.
 */
package com.selvonor.viewModels

import io.realm.kotlin.addChangeListener
import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSExperience
import com.selvonor.models.GSExperienceReport
import com.selvonor.models.GSLocation
import com.selvonor.models.GSScore
import com.selvonor.models.GSTravelInsight
import com.selvonor.models.GSUser
import com.selvonor.models.GSUser.AccountType
import com.mapbox.mapboxsdk.geometry.LatLng
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.RealmChangeListener
import io.realm.RealmList
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocationViewModel(val location: GSLocation): ViewModel() {

    /**
     * Holds all twelve tap subscriptions made in bindObservables so that dispose can end them in
     * one call.
     */
    private val disposables = CompositeDisposable()
    /**
     * Every navigation goes through ?.get()?., so a tap does nothing while this is unset or its
     * coordinator has been collected.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null
    /**
     * These three are assigned only when GSUser.currentUser is non-null during binding. They keep
     * the listened-to objects so that dispose can remove the listeners later.
     */
    private lateinit var user : GSUser
    private lateinit var savedLocationIds : RealmList<String>
    private lateinit var realmExpReports : RealmList<GSExperienceReport>
    internal val input: Input
    internal val output: Output

    init {
        val tapExploreButton = PublishSubject.create<Unit>()
        val selectNearbyLocation = PublishSubject.create<GSLocation>()
        val tapSeeMoreButton = PublishSubject.create<Unit>()
        val tapSaveLocation = PublishSubject.create<Unit>()
        val tapAddToItinerary = PublishSubject.create<Unit>()
        val tapScore = PublishSubject.create<GSScore>()
        val tapExperienceReport = PublishSubject.create<Unit>()
        val tapShareScores = PublishSubject.create<Unit>()
        val tapAbout = PublishSubject.create<Unit>()
        val tapPhotoAttribution = PublishSubject.create<Unit>()
        val tapCategoryAlert = PublishSubject.create<String>()
        val tapUpgradeCTA = PublishSubject.create<Unit>()
        input = Input(
            tapExploreButton,
            selectNearbyLocation,
            tapSeeMoreButton,
            tapSaveLocation,
            tapAddToItinerary,
            tapScore,
            tapExperienceReport,
            tapShareScores,
            tapAbout,
            tapPhotoAttribution,
            tapCategoryAlert,
            tapUpgradeCTA
        )

        // BehaviorSubjects keep their latest value, so a view that subscribes late still receives
        // current state. Code can also read the value directly, as tapSeeMoreButton does with
        // travelInsight.
        val nearbyLocations = BehaviorSubject.create<Array<GSLocation>>()
        val travelInsight = BehaviorSubject.create<GSTravelInsight>()
        val isSavedLocation = BehaviorSubject.create<Boolean>()
        val experienceReports = BehaviorSubject.create<Array<GSExperience>>()
        val userType = BehaviorSubject.create<AccountType>()
        output = Output(
            nearbyLocations,
            travelInsight,
            isSavedLocation,
            experienceReports,
            userType
        )

        // Must run after both input and output are assigned, because the bindings subscribe to
        // input and emit on output.
        bindObservables()
        // Runs after binding, so the experience report output is reset to empty only after the
        // user listeners exist.
        this.getExperienceReports()
    }

    private fun bindObservables() {
        input.tapExploreButton.subscribe {
            this.coordinator?.get()?.fragNavController?.clearStack()
            this.coordinator?.get()?.moveMapToLatLng(LatLng(location.latitude, location.longitude), true)
        }.addTo(disposables)

        // Nearby locations already cached on the location are emitted at once; otherwise they are
        // fetched in the background.
        if (location.nearbyLocations != null) {
            output.nearbyLocations.onNext(location.nearbyLocations!!)
        }
        else {
            getNearbyLocations()
        }

        if (location.travelInsight != null) {
            output.travelInsight.onNext(location.travelInsight!!)
        }
        else {
            getTravelInsight()
        }

        input.selectNearbyLocation.subscribe {
            this.coordinator?.get()?.pushLocationView(it)
        }.addTo(disposables)

        input.tapSeeMoreButton.subscribe {
            // The tap is ignored until a travel insight has been emitted.
            val travelInsight = this.output.travelInsight.value ?: return@subscribe
            this.coordinator?.get()?.navigateToTravelInsights(travelInsight, location)
        }.addTo(disposables)

        input.tapSaveLocation.subscribe {
            // Needs a signed-in user. The saved state is not emitted here; the savedLocationIds
            // listener republishes it when the list changes.
            val user = GSUser.currentUser ?: return@subscribe
            user.saveLocation(location)
        }.addTo(disposables)

        input.tapAddToItinerary.subscribe {
            this.coordinator?.get()?.pushItinerariesView(location)
        }.addTo(disposables)

        input.tapScore.subscribe {
            // Scores without a category are ignored.
            val category = it.category ?: return@subscribe

            this.coordinator?.get()?.navigateToScoreBreakdown(location, category)

        }.addTo(disposables)

        input.tapAbout.subscribe {
            this.coordinator?.get()?.pushAboutView()
        }.addTo(disposables)

        input.tapExperienceReport.subscribe {
            this.coordinator?.get()?.pushExperienceReportView(location)
        }.addTo(disposables)

        input.tapShareScores.subscribe {
            this.coordinator?.get()?.pushShareScoresView(location)
        }.addTo(disposables)

        input.tapPhotoAttribution.subscribe {
            val attributionWebsite = location.photoCreditWebsite ?: return@subscribe
            this.coordinator?.get()?.pushWebViewFragment(attributionWebsite, true)
        }.addTo(disposables)

        input.tapCategoryAlert.subscribe {
            coordinator?.get()?.pushWebViewFragment(it, true)
        }.addTo(disposables)

        input.tapUpgradeCTA.subscribe {
            // Guests are sent to login and basic users to plan selection. Any other account type,
            // or no current user, leaves the tap with no effect.
            when (GSUser.currentUser?.safeAccountType) {
                AccountType.GUEST -> {
                    coordinator?.get()?.switchToLogin(true, true)
                }
                AccountType.BASIC -> {
                    this.coordinator?.get()?.pushSelectPlanFragment()
                }
                else -> {}
            }
        }.addTo(disposables)

        // With no current user, binding stops here. userType and isSavedLocation never emit, no
        // Realm listeners are added and the lateinit fields stay unset.
        val user = GSUser.currentUser ?: return
        this.user = user
        this.output.userType.onNext(user.safeAccountType)
        // Emits the initial saved state once; the listener below re-emits it on every change to
        // the list.
        this.output.isSavedLocation.onNext(user.savedLocationIds.contains(location.id))

        savedLocationIds = user.savedLocationIds
        savedLocationIds.addChangeListener(RealmChangeListener<RealmList<String>> {
            this.output.isSavedLocation.onNext(it.contains(location.id))
        })

        realmExpReports = user.experienceReports
        realmExpReports.addChangeListener(RealmChangeListener<RealmList<GSExperienceReport>> {
            // On any change to the user's reports, this waits 500 ms on the IO dispatcher, reloads
            // the location's reports and republishes sharedExperiences. Observers therefore
            // receive this emission on an IO thread.
            CoroutineScope(Dispatchers.IO).launch {
                delay(500)
                location.getExperienceReports()
                output.experienceReports.onNext(location.sharedExperiences)
            }
        })

        user.addChangeListener(RealmChangeListener<GSUser> {
            // Emits only when the account type actually differs, so other user changes produce no
            // emission.
            if (this.output.userType.value != it.safeAccountType) {
                this.output.userType.onNext(it.safeAccountType)
            }
        })
    }

    private fun getNearbyLocations() {
        CoroutineScope(Dispatchers.IO).launch {
            // If setNearbyLocations returns false or leaves the list null, nothing is emitted and
            // the output stays without a value.
            if (!location.setNearbyLocations()) return@launch
            val nearbyLocations = location.nearbyLocations ?: return@launch

            Log.d("SELVONOR", "here they come")
            for(location in nearbyLocations) {
                Log.d("SELVONOR", location.id)
            }

            output.nearbyLocations.onNext(nearbyLocations)
        }
    }

    private fun getTravelInsight() {
        CoroutineScope(Dispatchers.IO).launch {
            // Same pattern as nearby locations: a failed or empty load emits nothing.
            if (!location.setTravelInsight()) return@launch
            val travelInsight = location.travelInsight ?: return@launch
            output.travelInsight.onNext(travelInsight)
        }
    }

    /**
     * Clears the list first, so observers never see stale reports. If the location already holds
     * shared experiences, they are emitted synchronously. Otherwise they are loaded on IO, so
     * observers see [] first and then the loaded array.
     */
    private fun getExperienceReports() {
        output.experienceReports.onNext(arrayOf())

        if (location.sharedExperiences.size == 0){
            CoroutineScope(Dispatchers.IO).launch {
                location.getExperienceReports()
                output.experienceReports.onNext(location.sharedExperiences)
            }
        } else {
            output.experienceReports.onNext(location.sharedExperiences)
        }
    }

    /**
     * Ends the input subscriptions and removes the Realm list and user listeners registered in
     * bindObservables.
     */
    internal fun dispose() {
        disposables.dispose()
        // No listeners are set when there was no current user at bind time
        if (this::user.isInitialized) {
            savedLocationIds.removeAllChangeListeners()
            realmExpReports.removeAllChangeListeners()
            user.removeAllChangeListeners()
        }
    }

    /**
     * Subjects the view pushes taps into; each one has exactly one subscriber, set in
     * bindObservables.
     */
    data class Input (
        val tapExploreButton: PublishSubject<Unit>,
        val selectNearbyLocation: PublishSubject<GSLocation>,
        val tapSeeMoreButton: PublishSubject<Unit>,
        val tapSaveLocation: PublishSubject<Unit>,
        val tapAddToItinerary: PublishSubject<Unit>,
        val tapScore: PublishSubject<GSScore>,
        val tapExperienceReport: PublishSubject<Unit>,
        val tapShareScores: PublishSubject<Unit>,
        val tapAbout: PublishSubject<Unit>,
        val tapPhotoAttribution: PublishSubject<Unit>,
        val tapCategoryAlert: PublishSubject<String>,
        val tapUpgradeCTA: PublishSubject<Unit>
    )

    /**
     * State the view observes. travelInsight and nearbyLocations may never emit if loading fails,
     * and userType and isSavedLocation emit only with a current user.
     */
    data class Output (
        val nearbyLocations: BehaviorSubject<Array<GSLocation>>,
        val travelInsight: BehaviorSubject<GSTravelInsight>,
        val isSavedLocation: BehaviorSubject<Boolean>,
        val experienceReports: BehaviorSubject<Array<GSExperience>>,
        val userType: BehaviorSubject<AccountType>
    )
}
