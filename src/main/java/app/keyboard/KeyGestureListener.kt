/*
 * Turns confirmed single taps and double taps on one board key into keyboard actions. A single tap
 * checks the key's flags in a fixed order, then inserts text for value keys or opens a folder for
 * folder keys. After inserting, it can return to the root level by clearing the saved folder state
 * that KeyboardLayout uses. A double tap only resets the sequential counter of the shared
 * keyTextExpander.
 */
package app.keyboard

import android.view.GestureDetector
import android.view.MotionEvent
import app.billing.KeyText
import app.billing.Patterns
import com.zero.raltavo.entity.BoardKey

class KeyGestureListener(
    val key: BoardKey,
    val keyboard: KeyboardLayout
) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val prefs = keyboard.prefs
        val value = key.value
        val folder = key.folder
        // The first matching flag wins, so a key with several flags gets one action, and a key
        // with both a value and a folder inserts text and never opens the folder.
        if (key.selectAll) {
            keyboard.listener?.selectAll()
        } else if (key.copy) {
            keyboard.listener?.copy()
        } else if (key.up) {
            keyboard.listener?.moveUp()
        } else if (key.down) {
            keyboard.listener?.moveDown()
        } else if (key.left) {
            keyboard.listener?.moveLeft()
        } else if (key.right) {
            keyboard.listener?.moveRight()
        } else if (value != null) {
            val keyText: KeyText = keyboard.keyTextExpander.expand(value)
            val cursorPosition = keyText.cursorPosition
            val text = keyText.text
            // This preference chooses between insertTextAndUndo and insertText for the same
            // expanded text and cursor position.
            val fixShortClickInputKey: Boolean = prefs.value.getBoolean("fixShortClickInputKey", false)
            if (fixShortClickInputKey) {
                keyboard.listener?.insertTextAndUndo(text, cursorPosition)
            } else {
                keyboard.listener?.insertText(text, cursorPosition)
            }
            val autoBackToRootButton: Boolean =
                prefs.value.getBoolean("autoBackToRootButtonKey", false)
            // Returning to root happens only when a folder is open. Clearing the string under
            // boardId stops buildView from reopening the folder next time. resetTopContainer must
            // run before addKeyViews, because addKeyViews reads the header's visibility to decide
            // whether to add the leading spacer.
            if (autoBackToRootButton && keyboard.currentFolder != null) {
                val boardId = keyboard.boardId
                if (boardId != null) {
                    prefs.value.edit().putString(boardId, null as String?).apply()
                }
                keyboard.currentFolder = null as BoardKey?
                keyboard.resetTopContainer()
                keyboard.addKeyViews(prefs.loadBoardKeys())
            }
        } else if (folder != null) {
            keyboard.openFolder(key)
            keyboard.listener?.onFolderClick()
        }
        // Returns true for every confirmed tap, including keys that match no branch.
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val value = key.value
        // Only value keys matching SEQUENTIAL_PATTERN consume the double tap. Every other key
        // returns false.
        if (value != null && Patterns.SEQUENTIAL_PATTERN.matches(value)) {
            keyboard.keyTextExpander.nextSequentialIndex = 0
            return true
        }
        return false
    }
}
