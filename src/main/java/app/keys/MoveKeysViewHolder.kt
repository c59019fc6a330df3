/*
 * Looks up the title and checkbox of an item_move_key row once, when the holder is created.
 */
package app.keys

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R

class MoveKeysViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.title_view)
    val checkBox: CheckBox = view.findViewById(R.id.check_box)
}
