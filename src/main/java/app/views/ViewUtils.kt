/*
 * Forwards to the setGone extension so callers can use a plain function.
 */
package app.views

import android.view.View
import util.setGone

object ViewUtils {
    fun setGone(view: View, gone: Boolean) = view.setGone(gone)
}
