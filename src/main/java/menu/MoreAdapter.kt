/*
 * Shows the More screen as one list of two row kinds and picks each row's layout from the item's
 * type. Every bind rebuilds a row's text, switch and click handling from its MoreItem. refresh
 * rebinds all rows after stored values change.
 */
package menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R
import moreactions.ToggleCallbacks

/** The More list: section headers ([ToggleCallbacks]) and rows ([MoreItem]); being short, it is diffed on the thread that submits it. */
class MoreAdapter(diffCallback: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(diffCallback).setBackgroundThreadExecutor(Runnable::run).build()
) {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Binds every row again, so switches and values show what is stored now. */
    fun refresh() = notifyDataSetChanged()

    /**
     * View type 0 is a header and 1 is a setting row; onCreateViewHolder relies on the same two
     * numbers.
     */
    override fun getItemViewType(position: Int) = if (getItem(position) is ToggleCallbacks) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context)
            .inflate(if (viewType == 0) R.layout.item_more_header else R.layout.item_more, parent, false)
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val item = getItem(position)
        // A header's layout root is itself the TextView, so it is cast directly.
        if (item is ToggleCallbacks) {
            (view as TextView).text = item.title
            return
        }
        // Any item that is not a header must be a MoreItem, or this cast throws.
        item as MoreItem
        view.findViewById<TextView>(R.id.title_view).text = item.title
        view.findViewById<TextView>(R.id.value_view).apply {
            text = item.value
            // A null value hides the value text instead of leaving an empty line.
            visibility = if (item.value == null) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.divider_view).visibility = if (item.showDivider) View.VISIBLE else View.INVISIBLE
        val switch = view.findViewById<SwitchCompat>(R.id.switch_view)
        // The old listener is cleared first because rows are recycled. Setting isChecked with a
        // previous row's listener still attached would run that row's action.
        switch.setOnCheckedChangeListener(null)
        switch.visibility = if (item.isChecked == null) View.GONE else View.VISIBLE
        if (item.isChecked != null) {
            // isChecked returns Any, so its result has to be a Boolean for this cast to hold.
            switch.isChecked = item.isChecked.invoke() as Boolean
            // A toggle runs onToggle with the new state; a row without onToggle falls back to
            // onClick.
            switch.setOnCheckedChangeListener { _, checked -> item.onToggle?.invoke(checked) ?: item.onClick?.invoke() }
            // Tapping anywhere on a switch row flips the switch, and that in turn runs the
            // listener above.
            view.setOnClickListener { switch.toggle() }
        } else {
            view.setOnClickListener { item.onClick?.invoke() }
        }
    }
}
