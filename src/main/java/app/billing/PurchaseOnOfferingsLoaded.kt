package app.billing

import android.app.Activity
import com.revenuecat.purchases.Offerings

/** With the offerings loaded, buys [productId] (kind 1); [callback] gets the purchase's result. */
class PurchaseOnOfferingsLoaded(
    private val productId: String,
    private val activity: Activity,
    private val callback: (Any?) -> Any?,
    private val kind: Int
) : (Offerings) -> Unit {
    override fun invoke(offerings: Offerings) = ProManager.shared.purchase(activity, offerings, productId, callback)
}
