/*
 * Holds the views of the add-key screen so callers reach them as typed fields instead of repeated
 * lookups. bind does no inflating: it takes a root that was already inflated and finds each child
 * under it by id.
 */
package com.zero.raltavo.databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zero.raltavo.R
import com.zero.raltavo.view.keys.common.ColorSelectionView

/**
 * View binding of fragment_add_key.
 */
class FragmentAddKeyBinding(
    val root: View,
    val titleField: EditText,
    val phraseField: EditText,
    val addVariableButton: TextView,
    val colorContainer: ColorSelectionView,
    val random: TextView,
    val sequential: TextView,
    val moreDetailsButton: View,
) {
    companion object {
        /**
         * Must be given the root of fragment_add_key, because every id below is looked up under
         * it.
         */
        @JvmStatic
        fun bind(view: View) = FragmentAddKeyBinding(
            view,
            view.findViewById(R.id.title_field),
            view.findViewById(R.id.phrase_field),
            view.findViewById(R.id.add_variable_button),
            view.findViewById(R.id.color_container),
            view.findViewById(R.id.random),
            view.findViewById(R.id.sequential),
            view.findViewById(R.id.more_details_button),
        )
    }
}
