/*
 * Shows the setup instructions as swipeable pages. onCreateView inflates and binds the layout, and
 * onViewCreated then attaches a pager adapter and links the page indicator to that same pager.
 * Both steps use the binding, so onViewCreated relies on onCreateView having run first.
 */
package com.zero.raltavo.view.instructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zero.raltavo.R
import adapters.InstructionsPagerAdapter
import com.zero.raltavo.databinding.FragmentInstructionsBinding

class InstructionsFragment : Fragment() {

    private lateinit var pager: ViewPager
    private lateinit var pagerAdapter: InstructionsPagerAdapter
    private var binding: FragmentInstructionsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_instructions, container, false)
        binding = FragmentInstructionsBinding.bind(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one, not in the activity.
        pagerAdapter = InstructionsPagerAdapter(childFragmentManager)
        pager = binding!!.pager
        pager.adapter = pagerAdapter
        binding!!.indicator.setViewPager(pager)
    }
}
