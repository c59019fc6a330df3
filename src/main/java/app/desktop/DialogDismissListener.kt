/*
 * Handles a dialog button press by taskId: ids 0 through 3 dismiss the dialog, and 4 or any other
 * id logs the upgrade-cancel analytics event.
 */
package app.desktop

import android.content.DialogInterface
import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder

class DialogDismissListener(private val taskId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (taskId) {
            0 -> {
                dialog.dismiss()
            }
            // This branch and else do not call dismiss themselves.
            4 -> {
                val helper = PurchasesHolder.default
                helper.logEvent(AnalyticsEvent.ClickUpgradeProCancel)
            }
            3 -> {
                dialog.dismiss()
            }
            2 -> {
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
            }
            else -> {
                val helper = PurchasesHolder.default
                helper.logEvent(AnalyticsEvent.ClickUpgradeProCancel)
            }
        }
    }
}
