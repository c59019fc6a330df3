package moreactions

import android.content.SharedPreferences
import android.view.View
import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder
import app.raltavo.WrapperHolder

// Stores the chosen input mode: mode 0 turns the input fix on, any other mode turns it off.
class FixInputClickListener(
    private val preferences: WrapperHolder,
    private val mode: Int
) : View.OnClickListener {
    /**
     * Every click writes the key again, so repeated clicks in one mode keep the stored value and
     * only log another event.
     */
    override fun onClick(view: View?) {
        when(mode) {
            0 -> {
                (preferences.value as SharedPreferences).edit().putBoolean("fixInputKey", true).apply()
                PurchasesHolder.default.logEvent(AnalyticsEvent.FixInput)
            }
            else -> {
                (preferences.value as SharedPreferences).edit().putBoolean("fixInputKey", false).apply()
                // Negative modes land here too.
                PurchasesHolder.default.logEvent(AnalyticsEvent.CopyText)
            }
        }
    }
}
