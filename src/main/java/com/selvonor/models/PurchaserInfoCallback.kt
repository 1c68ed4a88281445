/*
 * Adapts a RevenueCat customer info callback so it resumes a suspended coroutine with the info and
 * ignores the created flag.
 */
package com.selvonor.models

import com.revenuecat.purchases.CustomerInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class PurchaserInfoCallback(
    private val continuation: Continuation<CustomerInfo>
) : (CustomerInfo, Boolean) -> Unit {
    override fun invoke(purchaserInfo: CustomerInfo, created: Boolean) {
        continuation.resume(purchaserInfo)
    }
}
