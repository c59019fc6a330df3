/*
 * Gathers the move-keys screen's views: the key list, a check box, and the cancel and done
 * buttons. bind looks each one up by id under a root that the caller has already inflated.
 */
package com.zero.raltavo.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R

/**
 * View binding of fragment_move_keys.
 */
class FragmentMoveKeysBinding(
    val root: View,
    val recyclerView: RecyclerView,
    val checkBox: CheckBox,
    val cancelButton: TextView,
    val doneButton: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentMoveKeysBinding(
            view,
            view.findViewById(R.id.recycler_view),
            view.findViewById(R.id.check_box),
            view.findViewById(R.id.cancel_button),
            view.findViewById(R.id.done_button),
        )
    }
}
