/*
 * Shows the first instruction page on the shared step layout, filling in the title, message and
 * button label for step one. Its button opens the system screen where input methods are
 * configured, so the user can enable a keyboard there.
 */
package com.zero.raltavo.view.instructions

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.zero.raltavo.R
import com.zero.raltavo.databinding.FragmentStepBinding

class Step1Fragment : Fragment() {

    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var primaryButton: MaterialButton
    private var binding: FragmentStepBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val inflated = FragmentStepBinding.inflate(inflater, container)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The views come from the binding stored in onCreateView, so this depends on that call
        // having run; the !! throws if the binding is still null.
        titleView = binding!!.titleView
        messageView = binding!!.messageView
        titleView.setText(R.string.step1)
        messageView.setText(R.string.step1_message)
        primaryButton = binding!!.primaryButton
        primaryButton.setText(R.string.step1_button)
        primaryButton.setOnClickListener {
            // The settings screen is started from the fragment, so the fragment must still be
            // attached to a host when the button is pressed.
            startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
        }
    }
}
