/*
 * Holds the views of one key row, taken once from its binding so the adapter binds without
 * lookups.
 */
package app.keys

import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.databinding.ItemKeyViewBinding

class KeysViewHolder(binding: ItemKeyViewBinding) : RecyclerView.ViewHolder(binding.root) {
    val checkView = binding.checkView
    val iconView = binding.iconView
    val indicator = binding.indicator
    val reorderView = binding.reorderView
    val titleView = binding.titleView
    val valueView = binding.valueView
}
