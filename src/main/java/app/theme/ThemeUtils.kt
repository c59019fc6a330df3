package app.theme

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

object ThemeUtils {
    /**
     * "Dark" and "Light" force the mode; anything else follows the system.
     */
    fun applyDarkMode(context: Context, mode: String) {
        AppCompatDelegate.setDefaultNightMode(
            when (mode) {
                "Dark" -> AppCompatDelegate.MODE_NIGHT_YES
                "Light" -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
