// Stands in for androidx.core's ViewCompat view map and CoordinatorLayout's hidden insets state.
package ui

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import java.util.WeakHashMap

object ViewCompatState {
    @JvmField
    val viewMap = WeakHashMap<View, Any?>()
}

private class LayoutInsets(var last: WindowInsetsCompat? = null, var drawStatusBar: Boolean = false)

private val layoutInsets = WeakHashMap<CoordinatorLayout, LayoutInsets>()

private fun CoordinatorLayout.state() = synchronized(layoutInsets) { layoutInsets.getOrPut(this) { LayoutInsets() } }

/** Stands in for CoordinatorLayout's hidden last insets. */
var CoordinatorLayout.lastInsets: WindowInsetsCompat?
    get() = state().last
    set(value) {
        state().last = value
    }

/** Stands in for CoordinatorLayout's hidden draw-status-bar-background flag. */
var CoordinatorLayout.drawStatusBarBackground: Boolean
    get() = state().drawStatusBar
    set(value) {
        state().drawStatusBar = value
    }
