/*
 * Wraps the keys screen's root, the list of keys and the text shown when there are none. bind
 * finds the views by id in an already inflated root.
 */
package com.zero.raltavo.databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R

/**
 * View binding of fragment_keys.
 */
class FragmentKeysBinding(val root: View, val keysView: RecyclerView, val noKeysView: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentKeysBinding(view, view.findViewById(R.id.keys_view), view.findViewById(R.id.no_keys_view))
    }
}
