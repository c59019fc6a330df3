package app.billing

import android.app.Activity
import android.content.Context
import app.handler.DispatchFunction
import app.network.client.MultiCaseLambda
import app.raltavo.WrapperHolder
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.purchaseWith
import moreactions.MorePreferenceCallback

/**
 * Knows whether the user has Pro ("instantKeyboard": more than 5 keys) and Desktop Pro
 * ("desktopKeyboard": sending to a computer), asking the billing service.
 */
class ProManager(context: Context) {

    @JvmField
    val preferences = WrapperHolder(context)

    var instantPro = false
    var desktopPro = false

    init {
        checkStatus(INSTANT_KEYBOARD, DispatchFunction({ _: Any? -> Unit }, 6, this))
        checkStatus(DESKTOP_KEYBOARD, DispatchFunction(ProFlagSetter(), 5, this))
    }

    /**
     * Asks whether Pro is active; [callback] gets true or false, or null when the service fails.
     */
    fun checkStatus(callback: MorePreferenceCallback) {
        checkStatus(INSTANT_KEYBOARD, DispatchFunction(callback, 4, this))
    }

    private fun checkStatus(entitlement: String, callback: DispatchFunction) {
        Purchases.sharedInstance.getCustomerInfoWith(
            onError = { MultiCaseLambda(11, callback).invoke(it) },
            onSuccess = { DispatchFunction(entitlement, 7, callback).invoke(it) }
        )
    }

    /**
     * Buys the package of [productId]; [callback] gets whether its entitlement is active after the purchase,
     * or null when the purchase failed or was cancelled.
     */
    fun purchase(activity: Activity, offerings: Offerings, productId: String, callback: ((Any?) -> Any?)? = null) {
        val product = offerings.current?.availablePackages?.firstOrNull { it.product.id == productId } ?: return
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(activity, product).build(),
            onError = { _, _ -> callback?.invoke(null) },
            onSuccess = { _, customerInfo ->
                val onResult = callback ?: if (productId == DESKTOP_KEYBOARD) DispatchFunction(ProFlagSetter(), 5, this)
                    else DispatchFunction({ _: Any? -> Unit }, 6, this)
                DispatchFunction(productId, 7, onResult).invoke(customerInfo)
            }
        )
    }

    companion object {
        const val INSTANT_KEYBOARD = "instantKeyboard"
        const val DESKTOP_KEYBOARD = "desktopKeyboard"

        lateinit var shared: ProManager
    }
}
