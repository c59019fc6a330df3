/*
 * Shows the second instruction page on the same shared step layout as step one, with its own
 * title, message and button label. Pressing the button asks the system input-method service to
 * show its picker, so the user can switch the active keyboard without leaving the app.
 */
package com.zero.raltavo.view.instructions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.zero.raltavo.R
import com.zero.raltavo.databinding.FragmentStepBinding

class Step2Fragment : Fragment() {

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
        // Reads views from the binding set in onCreateView; if that never ran, the !! throws here.
        titleView = binding!!.titleView
        messageView = binding!!.messageView
        titleView.setText(R.string.step2)
        messageView.setText(R.string.step2_message)
        primaryButton = binding!!.primaryButton
        primaryButton.setText(R.string.step2_button)
        primaryButton.setOnClickListener {
            // The manager is looked up on every click from the fragment's current context.
            // requireContext throws IllegalStateException if the fragment has been detached by
            // then.
            val imeManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imeManager.showInputMethodPicker()
        }
    }
}
