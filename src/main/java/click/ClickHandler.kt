package click

import android.view.View
import com.zero.raltavo.view.more.MoreFragment

/** Tap on the More screen's version hint (kind 7): offers the upgrade. */
class ClickHandler(private val kind: Int, private val fragment: MoreFragment) : View.OnClickListener {
    override fun onClick(view: View?) = fragment.upgradeToPro()
}
