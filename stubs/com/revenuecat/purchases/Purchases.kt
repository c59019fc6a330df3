// Stand-in for the RevenueCat Purchases SDK (billing can't run here): no store, so nothing is ever paid for;
// purchases fail as not allowed, and only a test's own grantEntitlementForTesting call makes an entitlement active.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class Purchases private constructor(val configuration: PurchasesConfiguration) {
    private val activeEntitlements = mutableSetOf<String>()

    /** The products the app's store listing offers, one package each in the current offering. */
    val storeProducts = mutableListOf("instantKeyboard", "desktopKeyboard")

    /** Product ids whose purchase was started. */
    val purchaseAttempts = mutableListOf<String>()

    /** For tests only: the user now owns [entitlementId]. */
    fun grantEntitlementForTesting(entitlementId: String) {
        activeEntitlements += entitlementId
    }

    internal fun customerInfo() = CustomerInfo(EntitlementInfos(
        (activeEntitlements + storeProducts).associateWith { EntitlementInfo(it, it in activeEntitlements) }))

    internal fun offerings() = Offerings(Offering("default", storeProducts.map { Package(it, StoreProduct(it)) }))

    internal fun purchase(params: PurchaseParams): PurchasesError {
        purchaseAttempts += params.packageToPurchase.product.id
        return PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "No store is reachable; nothing was bought.")
    }

    internal fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        private var instance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException("Purchases.configure was not called")

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { instance = it }
    }
}

class PurchasesConfiguration(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

enum class PurchasesErrorCode { PurchaseNotAllowedError }

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    /**
     * This falls back to the code's name; in RevenueCat, message is the code's description and the
     * underlying text stays separate.
     */
    val message: String get() = underlyingErrorMessage ?: code.name
}

class EntitlementInfo(val identifier: String, val isActive: Boolean)

class EntitlementInfos(val all: Map<String, EntitlementInfo>)

class CustomerInfo(val entitlements: EntitlementInfos)

class StoreProduct(val id: String)

class Package(val identifier: String, val product: StoreProduct)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Offerings(val current: Offering?)

class StoreTransaction(val productIds: List<String>)

class PurchaseParams(val activity: Activity, val packageToPurchase: Package) {
    class Builder(private val activity: Activity, private val packageToPurchase: Package) {
        fun build() = PurchaseParams(activity, packageToPurchase)
    }
}

fun Purchases.getCustomerInfoWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (CustomerInfo) -> Unit) {
    val info = customerInfo()
    answer { onSuccess(info) }
}

/**
 * Nothing is restored from a store: the callback just gets the current entitlements, while
 * RevenueCat first queries the store's purchases.
 */
fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (CustomerInfo) -> Unit) {
    val info = customerInfo()
    answer { onSuccess(info) }
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) {
    val offerings = offerings()
    answer { onSuccess(offerings) }
}

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit = { _, _ -> },
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
) {
    // Every purchase fails here with PurchaseNotAllowedError and userCancelled false, so onSuccess
    // is never called; RevenueCat would open the store's billing flow.
    val error = purchase(purchaseParams)
    answer { onError(error, false) }
}
