// Stands in for RecyclerView's ViewBoundsCheck.Callback (package-private in the served RecyclerView).
package recycler

import android.view.View

interface ViewBoundsCallback {
    fun getParentEnd(): Int

    fun getChildStart(view: View): Int

    fun getChildAt(index: Int): View

    fun getParentStart(): Int

    fun getChildEnd(view: View): Int
}
