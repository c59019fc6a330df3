// Stands in for RecyclerView's ListUpdateCallback: b inserted, c removed, d moved, h changed.
package w1

interface i0_2 {
    fun b(position: Int, count: Int)

    fun c(position: Int, count: Int)

    fun d(fromPosition: Int, toPosition: Int)

    fun h(position: Int, count: Int)
}

/** Stands in for RecyclerView's ViewBoundsCheck.Callback. */
interface y1_2 {
    fun e(): Int

    fun f(view: android.view.View): Int

    fun k(index: Int): android.view.View

    fun m(): Int

    fun n(view: android.view.View): Int
}

typealias y0_2 = androidx.recyclerview.widget.RecyclerView.LayoutParams
