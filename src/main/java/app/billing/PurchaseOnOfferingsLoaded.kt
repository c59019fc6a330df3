package io.ktor.network.sockets

import android.app.Activity
import app.billing.ProManager
import com.revenuecat.purchases.Offerings

/** With the offerings loaded, buys [productId] (kind 1); [callback] gets the purchase's result. */
class f_2(
    private val productId: String,
    private val activity: Activity,
    private val callback: (Any?) -> Any?,
    private val kind: Int
) : (Offerings) -> Unit {
    override fun invoke(offerings: Offerings) = ProManager.shared.purchase(activity, offerings, productId, callback)
}
