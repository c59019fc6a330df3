// Stands in for ItemTouchHelper's recover animation of a swiped item.
package recycler

import androidx.recyclerview.widget.RecyclerView

class SwipeRecovery(val holder: SwipedHolder) {
    var overridden = false
    var ended = false
}

class SwipedHolder(private val viewHolder: RecyclerView.ViewHolder) {
    /** The adapter position, -1 when it has none. */
    fun position(): Int = viewHolder.absoluteAdapterPosition
}
