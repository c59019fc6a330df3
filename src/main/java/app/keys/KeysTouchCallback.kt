/*
 * Each move step saves the swap through the fragment's presenter, reloads the adapter's keys from
 * it and animates the move, so the stored order and the shown list stay in step during a drag.
 */
package app.keys

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.view.keys.KeysFragment

/**
 * Drag to reorder, only in selection mode and only from the reorder handle; no swipe.
 */
class KeysTouchCallback(private val fragment: KeysFragment) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (fragment.keysAdapter.selectionMode) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        return makeMovementFlags(dragFlags, 0)
    }

    override fun isLongPressDragEnabled() = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        // Storage is changed first so that keys() already returns the swapped order before
        // notifyItemMoved animates it.
        fragment.presenter.swapKeys(from, to)
        fragment.keysAdapter.keys = fragment.presenter.keys()
        fragment.keysAdapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
