package app.util

import android.content.Context
import app.keyboard.ColorConfig
import kotlin.math.roundToInt

object DimensionUtils {

    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * The palette entry stored under this key (BoardKey.color), or null for an unknown key.
     */
    fun getColorConfig(key: String): ColorConfig? = ColorConfig.fromKey(key)
}
