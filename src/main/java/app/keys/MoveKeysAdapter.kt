/*
 * The fragment fills keys and selectedIds. Binding checks a row when its key's id is in
 * selectedIds, and a click goes to KeyClickListener with kind 1.
 */
package app.keys

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.MoveKeysFragment

/**
 * The folder picker of MoveKeysFragment: one row per folder, checked when selected as a target.
 */
class MoveKeysAdapter : RecyclerView.Adapter<MoveKeysViewHolder>() {
    /**
     * Assigning a new list does not notify, so the caller must refresh the rows itself.
     */
    var keys: List<BoardKey> = emptyList()
    /**
     * Read on each bind to set the row's checkbox.
     */
    var selectedIds: MutableSet<String> = hashSetOf()
    var fragment: MoveKeysFragment? = null

    override fun getItemCount() = keys.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MoveKeysViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_move_key, parent, false))

    override fun onBindViewHolder(holder: MoveKeysViewHolder, position: Int) {
        val key = keys[position]
        holder.titleView.text = key.key
        holder.checkBox.isChecked = selectedIds.contains(key.id)
        holder.itemView.setOnClickListener(KeyClickListener(this, key, position, holder, 1))
    }
}
