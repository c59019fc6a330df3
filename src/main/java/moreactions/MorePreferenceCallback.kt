/*
 * Takes one result value and, by the mode fixed at construction, either stores it as a preference
 * flag, passes it on as the fragment's Pro status, or opens a dialog. Modes 0, 5, 6 and 7 each
 * call setProStatus with null read as false. Modes 1, 2, 8 and the default mode each write one
 * flag. Mode 3 chains a status check into a new mode 5 instance. Mode 4 picks between an
 * already-Pro notice and an upgrade offer that leads to MoreDialogClickListener mode 4.
 */
package moreactions

import android.content.SharedPreferences
import app.billing.ProManager
import com.zero.raltavo.view.more.MoreFragment
import app.desktop.DialogDismissListener
import dialog.DialogBuilder
import alert.DialogParams

// Receives a boolean result for the More screen; the mode selects what is done with it.
class MorePreferenceCallback(
    private val fragment: MoreFragment,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(mode) {
            0 -> fragment.setProStatus(p1 as Boolean? ?: false)
            1 -> {
                // The flag modes cast strictly, so a null or non-Boolean result throws instead of
                // defaulting to false.
                val value = p1 as Boolean
                (fragment.preferences.value as SharedPreferences).edit().putBoolean("pinSystemButtonKey", value).apply()
            }
            2 -> {
                val value = p1 as Boolean
                (fragment.preferences.value as SharedPreferences).edit().putBoolean("putBackButtonAtBottomKey", value).apply()
            }
            3 -> {
                val value = p1 as Boolean
                // A false result does nothing, and the Pro status stays as it was.
                if (value)
                    ProManager.shared.checkStatus(MorePreferenceCallback(fragment, 5))
            }
            4 -> {
                // Comparing with true, unlike the strict casts, makes null or any non-Boolean
                // value count as not yet Pro.
                val purchaseSuspended = p1 == true
                if (purchaseSuspended) {
                    DialogBuilder(fragment.requireContext()).apply {
                        (params as DialogParams).apply {
                            title = "Upgrade To Pro"
                            message = "You already have the Pro version."
                        }
                        setNegativeButton("OK", DialogDismissListener(4))
                    }.show()
                } else {
                    DialogBuilder(fragment.requireContext()).apply {
                        (params as DialogParams).apply {
                            title = "Upgrade To Pro"
                            message =
                                "Upgrade to Pro to get all these great benefits:\n\n1. Add unlimited keys.\n2. No ads.\n3. More features coming."
                        }
                        setNegativeButton("Cancel", DialogDismissListener(5))
                        setPositiveButton("Upgrade", MoreDialogClickListener(fragment, 4))
                    }.show()
                }
            }
            5 -> fragment.setProStatus(p1 as Boolean? ?: false)
            6 -> fragment.setProStatus(p1 as Boolean? ?: false)
            7 -> fragment.setProStatus(p1 as Boolean? ?: false)
            8 -> {
                val value = p1 as Boolean
                (fragment.preferences.value as SharedPreferences).edit().putBoolean("replaceLanguageButtonKey", value).apply()
                // The hint about switching keyboards appears only when the flag is turned on.
                if (value)
                    DialogBuilder(fragment.requireContext()).apply {
                        (params as DialogParams).message = "You can long click 'Select All' button to switch keyboard"
                        setPositiveButton("OK", null)
                    }.show()
            }
            else -> {
                val value = p1 as Boolean
                (fragment.preferences.value as SharedPreferences).edit().putBoolean("autoBackToRootButtonKey", value).apply()
            }
        }
    }
}
