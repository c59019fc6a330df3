package diff

import androidx.recyclerview.widget.DiffUtil
import menu.MoreItem
import moreactions.ToggleCallbacks

/** Diffs the rows of the More list (kind 12): a row is the same row when its title is. */
class ItemDiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = when (oldItem) {
        is MoreItem -> newItem is MoreItem && oldItem.title == newItem.title
        else -> oldItem == newItem
    }

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}
