package app.keyboard

/**
 * What the keyboard's keys and bottom row ask of their host: the input method or the Desktop tab.
 */
interface KeyboardListener {
    fun onFolderClick()
    fun onKeyLongClick()
    fun insertText(text: String, cursorPosition: Int?)
    fun insertTextAndUndo(text: String, cursorPosition: Int?)
    fun switchKeyboard()
    fun enter()
    fun moveLeft()
    fun moveRight()
    fun moveUp()
    fun moveDown()
    fun undo()
    fun redo()
    fun selectAll()
    fun copy()
    fun delete()
}
