// Stands in for a view helper that keeps three inset values and pads its view with them.
package ui

import android.view.View

class InsetPadding(private val view: View) {
    @JvmField
    var left = 0

    @JvmField
    var top = 0

    @JvmField
    var right = 0

    /** Re-applies the stored left, top and right insets as padding. */
    fun e() = view.setPadding(left, top, right, view.paddingBottom)
}
