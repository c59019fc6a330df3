package support

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the Keys list fragment ([value]) and starts a drag on its touch helper.
 */
class StartDragListener(val value: Fragment, private val touchHelper: ItemTouchHelper) {
    fun startDrag(holder: RecyclerView.ViewHolder) = touchHelper.startDrag(holder)
}
