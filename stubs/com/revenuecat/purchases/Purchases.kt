// Stand-in for RevenueCat Purchases (com.revenuecat.purchases), a billing service not reachable
// here. The current offering, plus_auto_renewable_subscription, has a monthly and an annual
// package. Customer info has no active entitlement, and a purchase is refused with an error.
// Only a test's own call may set it paid: Purchases.testSetPaid("<entitlement id>") makes that
// entitlement active in every customer info and lets purchases succeed; testSetPaid(null) undoes
// it. No app code, start or setting calls it. Callbacks run at once on the calling thread.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context

class Purchases private constructor() {
    /** Nothing is held per user here, so logging out changes nothing. */
    fun logOut() {}

    internal fun customerInfo() =
        CustomerInfo(EntitlementInfos(paidEntitlement?.let { mapOf(it to EntitlementInfo(it, true)) } ?: mapOf()))

    internal val offerings: Offerings
        get() {
            val id = "plus_auto_renewable_subscription"
            return Offerings(Offering(listOf(
                Package(PackageType.MONTHLY, StoreProduct(Price("\$4.99", 4_990_000)), id),
                Package(PackageType.ANNUAL, StoreProduct(Price("\$39.99", 39_990_000)), id)
            )))
        }

    companion object {
        lateinit var sharedInstance: Purchases
            private set

        @Volatile
        internal var paidEntitlement: String? = null
            private set

        /**
         * Context and key are ignored here; RevenueCat's configure sets up billing and its backend
         * with them.
         */
        fun configure(context: Context, apiKey: String): Purchases {
            sharedInstance = Purchases()
            return sharedInstance
        }

        /** For tests only: the entitlement a purchase grants and customer info shows active. */
        fun testSetPaid(entitlementId: String?) {
            paidEntitlement = entitlementId
        }
    }
}

fun Purchases.logInWith(
    appUserID: String,
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo, Boolean) -> Unit
) {
    // appUserID is ignored and created is always false here; in RevenueCat the flag tells whether
    // the backend made a new user.
    onSuccess(customerInfo(), false)
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
    onSuccess(offerings)
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction, CustomerInfo) -> Unit
) {
    if (Purchases.paidEntitlement == null) {
        // The Boolean is userCancelled in RevenueCat; a refusal here never counts as a cancel.
        onError(PurchasesError("The device or user is not allowed to make the purchase."), false)
    } else {
        onSuccess(StoreTransaction(), customerInfo())
    }
}

class PurchasesError(val message: String)

class CustomerInfo(val entitlements: EntitlementInfos)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    operator fun get(identifier: String) = all[identifier]
}

data class EntitlementInfo(val identifier: String, val isActive: Boolean)

class Offerings(val current: Offering?)

class Offering(val availablePackages: List<Package>)

class Package(val packageType: PackageType, val product: StoreProduct, val offering: String)

enum class PackageType { MONTHLY, ANNUAL }

class StoreProduct(val price: Price)

class Price(val formatted: String, val amountMicros: Long)

class StoreTransaction
