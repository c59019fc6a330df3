/*
 * Handles a long press on a key with a text value. It expands the value through the keyboard's
 * keyTextExpander. Depending on a preference, it either inserts the text with undo or copies it to
 * the clipboard. Either way, it then flashes the key grid's background and schedules
 * DelayedRunnable after KEY_HIGHLIGHT_MS.
 */
package app.keyboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import app.billing.KeyText
import app.billing.PurchasesHolder
import app.tasks.DelayedRunnable
import com.google.firebase.analytics.FirebaseAnalytics
import com.zero.raltavo.R

class KeyLongClickListener(
    val keyboard: KeyboardLayout,
    val key: String
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val listener = keyboard.listener
        val context = keyboard.context
        val keyTextExpander = keyboard.keyTextExpander

        // onKeyLongClick is notified before any insert or copy.
        listener?.onKeyLongClick()
        val prefs = keyboard.prefs
        // With this preference set, the text and cursor position go to insertTextAndUndo.
        // Otherwise only the expanded text is used and the cursor position is dropped.
        val fixInputKey: Boolean = prefs.value.getBoolean("fixInputKey", false)
        if (fixInputKey) {
            val keyText: KeyText = keyTextExpander.expand(key)
            keyboard.listener?.insertTextAndUndo(keyText.text, keyText.cursorPosition)
        } else {
            val text: String = keyTextExpander.expand(key).text
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            try {
                clipboardManager?.setPrimaryClip(ClipData.newPlainText("InstantBoard", text))
            } catch (e: Exception) {
                val firebaseAnalytics: FirebaseAnalytics = PurchasesHolder.default.value as FirebaseAnalytics
                val bundle = Bundle()
                bundle.putString("copyErrorLength", text.length.toString())
                firebaseAnalytics.logEvent("CopyError", bundle)
            }
        }
        // The grid gets darkGray at once. The runnable posted on the same frame runs 250 ms later.
        keyboard.frameLayout.setBackgroundColor(context.resources.getColor(R.color.darkGray))
        keyboard.frameLayout
            .postDelayed(
                DelayedRunnable(20, keyboard),
                KeyboardLayout.KEY_HIGHLIGHT_MS
            )
        // Returning true consumes the long press.
        return true
    }
}
