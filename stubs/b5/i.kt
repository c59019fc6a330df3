// Stands in for a view helper that keeps three inset values and pads its view with them.
package b5

import android.view.View

class i(private val view: View) {
    @JvmField
    var m = 0

    @JvmField
    var n = 0

    @JvmField
    var o = 0

    /** Re-applies the stored left, top and right insets as padding. */
    fun e() = view.setPadding(m, n, o, view.paddingBottom)
}
