/*
 * Hides a view but keeps its space in the layout, unlike setGone in util.
 */
package views

import android.view.View

fun View.setHidden(hidden: Boolean) {
    visibility = if (hidden) View.INVISIBLE else View.VISIBLE
}
