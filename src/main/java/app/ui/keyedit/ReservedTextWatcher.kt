/*
 * Keeps the Select All and Copy placeholders standing alone in a key's text. When either
 * placeholder appears alongside other text, the fragment's text is replaced by the placeholder
 * alone, the keyboard is hidden and a snackbar explains why. Only onTextChanged does any work.
 */
package app.ui.keyedit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import util.hideKeyboard
import com.google.android.material.snackbar.Snackbar
import com.zero.raltavo.view.keys.edit.AddKeyFragment

class ReservedTextWatcher(
    private val fragment: AddKeyFragment,
    private val view: View,
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // The `Select All` and `Copy` variables must be the whole text of a key.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null) {
            return
        }
        if (s.contains("\${selectAll}")) {
            // For example, "x${selectAll}" is reset to "${selectAll}", while the placeholder on
            // its own passes unchanged.
            if (s.toString() != "\${selectAll}") {
                fragment.replacePhraseText("\${selectAll}")
                fragment.hideKeyboard()
                Snackbar.make(view, "Other text is not allowed with `Select All`", Snackbar.LENGTH_LONG).show()
            }
        }
        // This check runs separately from the Select All check and shows its own snackbar message.
        if (s.contains("\${copy}")) {
            if (s.toString() != "\${copy}") {
                fragment.replacePhraseText("\${copy}")
                fragment.hideKeyboard()
                Snackbar.make(view, "Other text is not allowed with `Copy`", Snackbar.LENGTH_LONG).show()
            }
        }
    }
}
