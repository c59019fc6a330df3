package app.keyboard

import android.view.View

/**
 * Long press on the select-all button (in the language slot) switches keyboards.
 */
class BackspaceLongClickListener(val keyboard: KeyboardLayout) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        keyboard.listener?.switchKeyboard()
        return true
    }
}
