/*
 * Shows the long-press setting as two radio buttons, checked from the fixInputKey preference. A
 * click is saved through FixInputClickListener.
 */
package com.zero.raltavo.view.more

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import app.raltavo.WrapperHolder
import com.zero.raltavo.R
import moreactions.FixInputClickListener

/** What a long press on a key does: type the key's text, or copy it. */
class LongClickSettingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_long_click_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val preferences = WrapperHolder(requireContext())
        // An unset preference reads as false, so the copy choice starts out checked.
        val fixInput = (preferences.value as SharedPreferences).getBoolean("fixInputKey", false)
        view.findViewById<RadioButton>(R.id.input_choice).apply {
            isChecked = fixInput
            // Each button passes its own number to the listener, 0 here for input and 1 below for
            // copy, so one listener class serves both.
            setOnClickListener(FixInputClickListener(preferences, 0))
        }
        view.findViewById<RadioButton>(R.id.copy_choice).apply {
            isChecked = !fixInput
            setOnClickListener(FixInputClickListener(preferences, 1))
        }
    }
}
