package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.raltavo.WrapperHolder
import com.zero.raltavo.entity.BoardKey

/**
 * The keyboard's view of the app's preferences file (the same store as WrapperHolder).
 */
class PrefsWrapper(context: Context) {
    private val holder = WrapperHolder(context)
    val value: SharedPreferences get() = holder.preferences

    fun loadBoardKeys(): List<BoardKey> = holder.loadBoardKeys()
}
