/*
 * Serves a fixed two-page pager where only the page on screen is resumed; each call to getItem
 * builds a new fragment.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zero.raltavo.view.instructions.Step1Fragment
import com.zero.raltavo.view.instructions.Step2Fragment

/** The instructions' pages: step 1 enables the keyboard, step 2 picks it. */
@Suppress("DEPRECATION")
class InstructionsPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = 2

    /**
     * Any position other than 0 gives step 2, and getCount keeps positions to 0 and 1.
     */
    override fun getItem(position: Int): Fragment = if (position == 0) Step1Fragment() else Step2Fragment()
}
