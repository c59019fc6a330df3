package app.keyboard

import android.view.View
import com.zero.raltavo.entity.BoardKey

/**
 * The bottom row's buttons by code: 0 return, 1 delete, 2 undo, 3 redo, 4 space, 5 select-all,
 * 6 language, 7 the folder back button (back to the root keys).
 */
class KeyButtonClickListener(val keyboard: KeyboardLayout, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = keyboard.listener
        when (code) {
            0 -> listener?.enter()
            1 -> listener?.delete()
            2 -> listener?.undo()
            3 -> listener?.redo()
            4 -> listener?.insertText(" ", null)
            5 -> listener?.selectAll()
            6 -> listener?.switchKeyboard()
            else -> {
                keyboard.currentFolder = null as BoardKey?
                val boardId = keyboard.boardId
                if (boardId != null) {
                    keyboard.prefs.value.edit().putString(boardId, null as String?).apply()
                }
                keyboard.resetTopContainer()
                keyboard.addKeyViews(keyboard.prefs.loadBoardKeys())
            }
        }
    }
}
