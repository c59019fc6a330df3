/*
 * Carries out the dialog button chosen by the mode fixed at construction: mode 0 starts the Pro
 * upgrade, 1 deletes the saved keys, 2 and 3 turn the short-click input fix off or on, and every
 * other mode fetches purchase offerings. Modes 2 and 3 write the flag before refreshing the
 * adapter, so the list redraws from the new value.
 */
package moreactions

import android.content.DialogInterface
import android.content.SharedPreferences
import app.billing.AnalyticsEvent
import app.billing.ProManager
import app.billing.PurchaseOnOfferingsLoaded
import app.billing.PurchasesHolder
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.zero.raltavo.view.more.MoreFragment
import app.handler.DispatchFunction as PurchaseCallback

// Handles the dialog buttons of the More screen; the mode selects the button.
class MoreDialogClickListener(
    private val fragment: MoreFragment,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        when(mode) {
            0 -> fragment.upgradeToPro()
            1 -> {
                fragment.preferences.saveBoardKeys(null)
                MoreFragment.showSnackbar(fragment, "Deleted")
            }
            2 -> {
                (fragment.preferences.value as SharedPreferences).edit().putBoolean("fixShortClickInputKey", false).apply()
                fragment.adapter.refresh()
            }
            3 -> {
                (fragment.preferences.value as SharedPreferences).edit().putBoolean("fixShortClickInputKey", true).apply()
                PurchasesHolder.default.logEvent(AnalyticsEvent.FixInputSettings)
                fragment.adapter.refresh()
            }
            else -> {
                // The offerings result goes through a PurchaseCallback built with mode 4 that
                // wraps a mode 6 MorePreferenceCallback, which ends in setProStatus. The click is
                // logged as soon as the request is made, not when it succeeds.
                val proManager = ProManager.shared
                val activity = fragment.requireActivity()
                val callback = MorePreferenceCallback(fragment, 6)
                val purchaseCallback = PurchaseCallback(callback, 4, proManager)
                Purchases.sharedInstance.getOfferingsWith(
                    onSuccess = PurchaseOnOfferingsLoaded("instantKeyboard", activity, purchaseCallback, 1)
                )
                PurchasesHolder.default.logEvent(AnalyticsEvent.ClickUpgradeProPositive)
            }
        }
    }
}
