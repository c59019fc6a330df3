/*
 * On Upgrade, fetches the current RevenueCat offerings and starts the purchase from them, and logs
 * the click event straight away.
 */
package upgrade

import android.content.DialogInterface
import app.billing.AnalyticsEvent
import app.billing.ProManager
import app.billing.PurchasesHolder
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.zero.raltavo.view.keys.edit.AddKeyFragment

/**
 * The Upgrade button of the key editor's free-limit dialog (mode 2): buys "instantKeyboard".
 */
class UpgradeClickListener(
    private val mode: Int,
    private val fragment: AddKeyFragment,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val activity = fragment.requireActivity()
        // The purchase starts only inside onSuccess, once the offerings arrive. The event below is
        // logged at once, whether or not a purchase follows.
        Purchases.sharedInstance.getOfferingsWith(
            onSuccess = { ProManager.shared.purchase(activity, it, "instantKeyboard") }
        )
        PurchasesHolder.default.logEvent(AnalyticsEvent.ClickUpgradeProPositive)
    }
}
