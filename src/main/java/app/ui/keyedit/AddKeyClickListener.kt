/*
 * Handles clicks on the add-key screen's helper controls, choosing its action by the mode fixed at
 * construction. Mode 0 opens a bottom sheet that lists the dynamic variables a key can insert. Any
 * other mode logs an analytics event and navigates to a screen that is given the dynamic variables
 * raw resource. The listener holds only the fragment and the mode, so one instance can serve
 * repeated clicks.
 */
package app.ui.keyedit

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder
import com.zero.raltavo.R
import com.zero.raltavo.view.BottomSheetFragment
import com.zero.raltavo.view.keys.edit.AddKeyFragment

class AddKeyClickListener(
    private val fragment: AddKeyFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            // Only the exact value 0 takes this branch; every other value, negatives included,
            // falls to the else branch.
            0 -> {
                val list = listOf(
                    "Date",
                    "Relative Date",
                    "Clipboard",
                    "New Line",
                    "Cursor Position",
                    "Select All",
                    "Copy",
                    "Random",
                    "Sequential",
                    "Arrow Keys",
                    "Tab",
                )
                // Shown through the fragment's child fragment manager, so the sheet belongs to
                // this fragment rather than to the activity.
                BottomSheetFragment().apply {
                    arguments = Bundle().apply {
                        putString("titleParam", "Insert a dynamic variable")
                        putStringArray("actionTitlesParam", list.toTypedArray())
                    }
                }.show(fragment.childFragmentManager, null)
            }
            else -> {
                // The event is logged before navigating, so it is recorded even when the
                // navigation below throws and the click is ignored.
                PurchasesHolder.default.logEvent(AnalyticsEvent.DynamicVariablesHelper)
                val controller = fragment.findNavController()
                try {
                    controller.navigate(
                        resId = R.id.action_add_key_fragment_to_dynamic_variables_fragment,
                        args = Bundle().apply {
                            putInt("raw_id", R.raw.dynamic_variables)
                        },
                    )
                } catch (error: IllegalArgumentException) {
                    // the action is not available from the current destination; ignore the click
                }
            }
        }
    }
}
