package billing

import android.content.SharedPreferences
import app.billing.ProManager
import com.revenuecat.purchases.CustomerInfo

/** The first restore of purchases is done: remembers that, then runs [callback] (kind 0). */
class RestoreCallback(
    private val proManager: ProManager,
    private val callback: () -> Any,
    private val kind: Int
) : (CustomerInfo) -> Unit {
    override fun invoke(customerInfo: CustomerInfo) {
        (proManager.preferences.value as SharedPreferences).edit().putBoolean("isRevenueCatSyncKey", true).apply()
        callback()
    }
}
