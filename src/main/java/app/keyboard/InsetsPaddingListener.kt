/*
 * Insets callback that sets only the view's bottom padding to the bottom inset of the requested
 * inset types, keeps its other padding, and returns the insets unchanged.
 */
package app.keyboard

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

object InsetsPaddingListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navInsets = insets.getInsets(519)
        with(view) {
            setPadding(paddingLeft, paddingTop, paddingRight, navInsets.bottom)
        }
        return insets
    }
}
