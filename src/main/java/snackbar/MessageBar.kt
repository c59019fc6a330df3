package snackbar

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Short messages at the bottom of a screen; [duration] is a Snackbar length (-1 is short). */
object MessageBar {
    fun make(context: Context?, view: View, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(view, text, duration)
}
