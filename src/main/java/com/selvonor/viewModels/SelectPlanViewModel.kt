/*
 * Runs a subscription-purchase screen: the view pushes taps and the chosen package into the Input
 * subjects, and the view model publishes loading state and purchasable packages through the Output
 * subjects. On construction it wires the tap subjects and fetches RevenueCat offerings, keeping
 * only packages of one offering. A continue tap runs on an IO coroutine that reads the latest
 * selected package, logs the user in at RevenueCat and buys the package. If the entitlement comes
 * back active, it marks the user as PLUS in Realm and through the user's document, then asks the
 * coordinator to show a welcome screen.
 */
package com.selvonor.viewModels

import android.util.Log
import androidx.lifecycle.ViewModel
import com.selvonor.models.GSUser
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.showAlert
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.logInWith
import com.revenuecat.purchases.purchasePackageWith
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.realm.Realm
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectPlanViewModel : ViewModel(){

    companion object {
        const val TAG = "SelectPlanViewModel"

    }
    /**
     * selectPackage is a BehaviorSubject so attemptPurchase can read the latest choice through
     * value at any time; it holds null until the view emits one.
     */
    data class Input(
        val tapContinue: PublishSubject<Unit>,
        val tapTermsButton: PublishSubject<Unit>,
        val tapPrivacyButton: PublishSubject<Unit>,
        val selectPackage: BehaviorSubject<Package>
    )

    /**
     * BehaviorSubjects replay their latest value, so a view that subscribes after loading finishes
     * still gets the package list and loading state.
     */
    data class Output(
        val isLoading: BehaviorSubject<Boolean>,
        val availablePackages: BehaviorSubject<List<Package>>
    )


    /**
     * Holds the tap subscriptions made in bindObservables.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Held weakly; every navigation or alert call is skipped when it is unset or has been
     * collected.
     */
    internal var coordinator: WeakReference<MainCoordinator>? = null
    internal lateinit var input: Input
    internal lateinit var output: Output

    init {
        val tapContinue: PublishSubject<Unit> = PublishSubject.create()
        val tapTermsButton: PublishSubject<Unit> = PublishSubject.create()
        val tapPrivacyButton: PublishSubject<Unit> = PublishSubject.create()

        val selectPackage: BehaviorSubject<Package> = BehaviorSubject.create()

        input = Input(
            tapContinue, tapTermsButton, tapPrivacyButton, selectPackage
        )

        val isLoading: BehaviorSubject<Boolean> = BehaviorSubject.create()
        val availablePackages: BehaviorSubject<List<Package>> = BehaviorSubject.create()

        output = Output(
            isLoading, availablePackages
        )

        // Seeds a false value so a new subscriber gets a loading state before any purchase starts.
        output.isLoading.onNext(false)

        // Both calls use input and output, so they must run after those are assigned above.
        bindObservables()
        getPackages()
    }

    private fun bindObservables() {
        input.tapContinue.subscribe {
            attemptPurchase()
        }.addTo(disposables)

        input.tapTermsButton.subscribe {
            coordinator?.get()?.pushWebViewFragment("https://app-vendor.example/termsandconditions")
        }.addTo(disposables)

        input.tapPrivacyButton.subscribe {
            coordinator?.get()?.pushWebViewFragment("https://app-vendor.example/privacy")
        }.addTo(disposables)
    }

    private fun getPackages() {
        // The first lambda handles errors and the second handles success.
        Purchases.sharedInstance.getOfferingsWith({
            this.handleError("Problem getting prices", "Please try again later")
        }) { offerings ->
            output.availablePackages.onNext(offerings.current?.availablePackages?.filter {
                it.offering == "plus_auto_renewable_subscription"
            }?.takeUnless {
                it.isEmpty()
            } ?: return@getOfferingsWith handleError("Problem getting prices", "Please try again later"))
        }
    }

    private fun attemptPurchase() {
        Log.e("GESOURE", "Got to attemptPurchase")
        CoroutineScope(Dispatchers.IO).launch {
            output.isLoading.onNext(true)
            val selectedPackage = input.selectPackage.value
            Log.e("GESOURE", "Got to package check")
            if (selectedPackage == null) {
                handleError("Problem signing up", "Please try again")
                return@launch
            }

            // buyPackage suspends until one of the RevenueCat callbacks resumes it, and only true
            // leads to the account upgrade.
            if (buyPackage(selectedPackage)) {
                handleSuccessfulPayment()
            }
            output.isLoading.onNext(false)
        }
    }

    private fun handleSuccessfulPayment() {
        // The account type is changed inside a Realm transaction, and the same value is written
        // through documentRef.update; the early return at the next line happens before the
        // transaction begins.
        val realm = Realm.getDefaultInstance()
        val gsUser = GSUser.currentUser ?: return
        realm.beginTransaction()
        gsUser.accountType = GSUser.AccountType.PLUS.value
        gsUser.documentRef.update("accountType", GSUser.AccountType.PLUS.value)
        realm.commitTransaction()
        val mainCoordinator = coordinator?.get() ?: return
        // Posted to the UI thread because this runs on the IO coroutine.
        mainCoordinator.parentCoordinator?.get()?.activity?.runOnUiThread {
            mainCoordinator.showWelcomeToPlus()
        }
    }

    /**
     * Returns false without contacting RevenueCat when there is no current user or no activity to
     * host the purchase flow.
     */
    private suspend fun buyPackage(packageToBuy: Package): Boolean {
        val user = GSUser.currentUser ?: return false
        val activity = coordinator?.get()?.parentCoordinator?.get()?.activity ?: return false

        // Logs the user in at RevenueCat, then buys the package and checks the "SelvoNor Plus" entitlement
        return suspendCoroutine { continuation ->
            Purchases.sharedInstance.logInWith(user.id, {
                this@SelectPlanViewModel.handleError("Problem signing up", it.message)
                continuation.resume(false)
            }, { _, _ ->
                Purchases.sharedInstance.purchasePackageWith(activity, packageToBuy, { error ,userCancelled ->
                    if (!userCancelled) {
                        this@SelectPlanViewModel.handleError("Problem signing up", error.message)
                    }
                    continuation.resume(false)
                },{ _, purchaserInfo ->
                    Log.d(TAG, (purchaserInfo.entitlements.all["SelvoNor Plus"]).toString())
                    val newPlusEntitlement = purchaserInfo.entitlements["SelvoNor Plus"]
                    // A missing entitlement counts the same as an inactive one, so success needs
                    // "SelvoNor Plus" both present and active.
                    if (newPlusEntitlement?.isActive == true) {
                        continuation.resume(true)
                    } else {
                        Log.d(TAG, "Error")
                        continuation.resume(false)
                    }
                })

            })
        }
    }

    /**
     * The alert is posted to the UI thread because callers may run on the IO coroutine; with no
     * reachable activity the error is dropped without logging.
     */
    private fun handleError(title: String, details: String) {
            val activity = coordinator?.get()?.parentCoordinator?.get()?.activity ?: return
            Log.e(TAG, "$title : $details")
            activity.runOnUiThread {
                showAlert(activity, title, details)
            }
    }


}
