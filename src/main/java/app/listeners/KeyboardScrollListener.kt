package app.listeners

import android.view.View
import android.widget.LinearLayout
import app.keyboard.KeyboardLayout
import app.util.DimensionUtils

/**
 * Hides the bottom row once the keys have scrolled down by thresholdDp and shows it again on a
 * scroll up, unless the system buttons are pinned (pinSystemButtonKey).
 */
class KeyboardScrollListener(
    val keyboard: KeyboardLayout,
    val bottomRow: LinearLayout,
    val thresholdDp: Int = 28,
    val pinned: Boolean = false
) {
    private var distance = 0

    fun onScroll(dy: Int) {
        if (pinned || keyboard.prefs.value.getBoolean("pinSystemButtonKey", false)) return
        distance = if ((dy > 0) == (distance > 0)) distance + dy else dy
        val threshold = DimensionUtils.dpToPx(keyboard.context, thresholdDp)
        if (distance > threshold && keyboard.visible) {
            keyboard.visible = false
            bottomRow.visibility = View.GONE
        } else if (distance < 0 && !keyboard.visible) {
            keyboard.visible = true
            bottomRow.visibility = View.VISIBLE
        }
    }
}
