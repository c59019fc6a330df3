// Stands in for androidx.core's window-insets types: the insets listener, WindowInsetsCompat and ViewCompat's view map.
package m0

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import java.util.WeakHashMap

interface q_2 {
    fun o(view: View, insets: x1_2): x1_2
}

/** Window insets; a, b, c, d are the left, top, right and top system-window insets. */
class x1_2(val insets: WindowInsetsCompat) {
    @JvmField
    val a = Impl()

    fun a(): Int = insets.systemWindowInsetLeft

    fun b(): Int = insets.systemWindowInsetTop

    fun c(): Int = insets.systemWindowInsetRight

    fun d(): Int = insets.systemWindowInsetTop

    override fun equals(other: Any?) = other is x1_2 && other.insets == insets

    override fun hashCode() = insets.hashCode()

    inner class Impl {
        /** Whether the insets were consumed. */
        fun q(): Boolean = insets.isConsumed
    }
}

object o0_2 {
    @JvmField
    val a = WeakHashMap<View, Any?>()
}

private class LayoutInsets(var last: x1_2? = null, var drawStatusBar: Boolean = false)

private val layoutInsets = WeakHashMap<CoordinatorLayout, LayoutInsets>()

private fun CoordinatorLayout.state() = synchronized(layoutInsets) { layoutInsets.getOrPut(this) { LayoutInsets() } }

/** Stands in for CoordinatorLayout's hidden last insets. */
var CoordinatorLayout.lastInsets: x1_2?
    get() = state().last
    set(value) {
        state().last = value
    }

/** Stands in for CoordinatorLayout's hidden draw-status-bar-background flag. */
var CoordinatorLayout.y_3: Boolean
    get() = state().drawStatusBar
    set(value) {
        state().drawStatusBar = value
    }
