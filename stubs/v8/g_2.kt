// Stands in for RecyclerView's AdapterListUpdateCallback: forwards list updates to the adapter.
package v8

import androidx.recyclerview.widget.RecyclerView

class g_2(adapter: RecyclerView.Adapter<*>) {
    val a_3 = AdapterNotifier(adapter)
}

class AdapterNotifier(private val adapter: RecyclerView.Adapter<*>) {
    fun f(position: Int, count: Int) = adapter.notifyItemRangeInserted(position, count)

    fun c(position: Int, count: Int) = adapter.notifyItemRangeRemoved(position, count)

    fun d(fromPosition: Int, toPosition: Int) = adapter.notifyItemMoved(fromPosition, toPosition)

    fun e(position: Int, count: Int) = adapter.notifyItemRangeChanged(position, count)
}
