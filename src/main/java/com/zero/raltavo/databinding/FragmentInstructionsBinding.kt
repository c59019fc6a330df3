/*
 * Pairs the instructions screen's root with its page pager and circle indicator. bind finds both
 * by id under a root that was inflated elsewhere.
 */
package com.zero.raltavo.databinding

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zero.raltavo.R
import me.relex.circleindicator.CircleIndicator

/** The views of fragment_instructions. */
class FragmentInstructionsBinding(val root: View, val pager: ViewPager, val indicator: CircleIndicator) {
    companion object {
        fun bind(view: View) = FragmentInstructionsBinding(view, view.findViewById(R.id.pager), view.findViewById(R.id.indicator))
    }
}
