/*
 * Inflates one instructions step page and wraps its title, message and primary button. Unlike the
 * bind-based bindings beside it, it inflates the layout itself.
 */
package com.zero.raltavo.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.zero.raltavo.R

/** The views of an instructions step page (fragment_step). */
class FragmentStepBinding(val root: View, val titleView: TextView, val messageView: TextView, val primaryButton: MaterialButton) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentStepBinding {
            // attachToRoot is false, so whoever asked for the page adds it. parent only supplies
            // the layout params.
            val root = inflater.inflate(R.layout.fragment_step, parent, false)
            return FragmentStepBinding(root, root.findViewById(R.id.title_view), root.findViewById(R.id.message_view),
                root.findViewById(R.id.primary_button))
        }
    }
}
