/*
 * Replaces variables in a fixed order: dates, random picks, sequential picks, new line and tab,
 * clipboard, and the cursor marker last. The cursor's index is therefore read from the fully
 * expanded text.
 */
package app.keyboard

import android.content.ClipboardManager
import android.content.Context
import app.billing.KeyText
import com.zero.raltavo.entity.BoardKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The key-text expander: turns a key's phrase with its dynamic variables into the text to type.
 * [nextSequentialIndex] is the index of the next ${sequential:…} option; a double tap on the key resets it to 0.
 */
class KeyTextExpander(val context: Context) {
    var nextSequentialIndex: Int = 0

    fun expand(value: String): KeyText {
        var text = DATE.replace(value) { match ->
            val seconds = match.groupValues[2].toLongOrNull() ?: 0L
            SimpleDateFormat(match.groupValues[1], Locale.getDefault())
                .format(Date(System.currentTimeMillis() + seconds * 1000))
        }
        text = RANDOM.replace(text) { match -> match.groupValues[1].split(SEPARATOR).random() }
        if (SEQUENTIAL.containsMatchIn(text)) {
            text = SEQUENTIAL.replace(text) { match ->
                val options = match.groupValues[1].split(SEPARATOR)
                // Every sequential variable in the text uses the same index. With three options
                // and nextSequentialIndex 4, option 1 (4 % 3) is chosen.
                options[nextSequentialIndex % options.size]
            }
            // Advanced once per expansion, not once per variable, and only when a sequential
            // variable was present.
            nextSequentialIndex++
        }
        text = text.replace(BoardKey.newLineVariable, "\n").replace(BoardKey.tabVariable, "\t")
        if (text.contains(CLIPBOARD)) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)
            text = text.replace(CLIPBOARD, clip?.toString() ?: "")
        }
        val cursor = text.indexOf(CURSOR)
        if (cursor < 0) return KeyText(text, null)
        // Only the first marker's index is returned, though every marker is removed.
        return KeyText(text.replace(CURSOR, ""), cursor)
    }

    companion object {
        private const val SEPARATOR = BoardKey.wordSeparator
        private const val CLIPBOARD = BoardKey.clipboardVariable
        private const val CURSOR = BoardKey.cursorPositionVariable
        private val DATE = Regex("\\$\\{date:\"([^\"]*)\"(?:\\s*,\\s*addSeconds:\\s*\"(-?\\d+)\")?\\}")
        private val RANDOM = Regex("\\$\\{random:(.*?)\\}")
        private val SEQUENTIAL = Regex("\\$\\{sequential:(.*?)\\}")
    }
}
