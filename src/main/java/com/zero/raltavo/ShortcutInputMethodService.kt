/*
 * An input method whose whole view is a KeyboardLayout that reports taps back through the
 * KeyboardListener callbacks here. Each callback becomes either committed text or synthetic key
 * presses sent to the current InputConnection, and some also log an analytics event through
 * PurchasesHolder.default. Text containing tabs is split into pieces that are committed one by
 * one, with a right-arrow press between pieces. Every piece after the first, and every arrow
 * press, is scheduled on mainHandler at 200 ms steps, so these callbacks return before all the
 * text has arrived.
 */
package com.zero.raltavo

import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.doOnAttach
import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder
import app.keyboard.InsetsPaddingListener
import app.keyboard.KeyboardLayout
import app.keyboard.KeyboardListener

class ShortcutInputMethodService : InputMethodService(), KeyboardListener {

    /**
     * Bound to the main looper; it runs the delayed piece commits and arrow presses scheduled by
     * commitTextLines.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onCreateInputView(): View {
        val keyboardLayout = KeyboardLayout(this, "currentFolderKey", null)
        keyboardLayout.listener = this
        PurchasesHolder.default.logEvent(AnalyticsEvent.CreateKeyboard)
        val view = keyboardLayout.buildView()
        // Keep the keyboard above the system bars
        view.doOnAttach {
            // rootWindowInsets is only available once the view is attached, which is why this runs
            // inside doOnAttach.
            view.rootWindowInsets?.let { insets ->
                val bottomInset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // WindowInsets.Type exists only from API 30; older versions read
                    // systemWindowInsetBottom instead.
                    insets.getInsets(WindowInsets.Type.systemBars()).bottom
                } else {
                    insets.systemWindowInsetBottom
                }
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
            }
            // The padding set above reflects the insets present at attach time; later inset
            // dispatches go to InsetsPaddingListener.
            ViewCompat.setOnApplyWindowInsetsListener(view, InsetsPaddingListener)
        }
        return view
    }

    override fun onFolderClick() {
        PurchasesHolder.default.logEvent(AnalyticsEvent.DidClickFolder)
    }

    override fun onKeyLongClick() {
        PurchasesHolder.default.logEvent(AnalyticsEvent.DidLongClickKey)
    }

    override fun insertText(text: String, cursorPosition: Int?) {
        commitTextLines(text, cursorPosition)
    }

    override fun insertTextAndUndo(text: String, cursorPosition: Int?) {
        // For text containing a tab, only the first piece is committed before the delete and undo
        // below; the remaining pieces arrive later from mainHandler.
        commitTextLines(text, cursorPosition)
        sendKeyPress(KeyEvent.KEYCODE_DEL, 0)
        undo()
    }

    override fun switchKeyboard() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // From API 28 (Android P/Pie) on we can switch to the previous keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!switchToPreviousInputMethod()) {
                // If we can't switch to the previous keyboard then open the input method picker
                inputMethodManager.showInputMethodPicker()
            }
        } else {
            // switchToLastInputMethod needs the token of the keyboard's own window; if that window
            // is null, nothing happens.
            window.window?.let { window ->
                if (!inputMethodManager.switchToLastInputMethod(window.attributes.token)) {
                    // If we can't switch to the last keyboard then open the input method picker
                    inputMethodManager.showInputMethodPicker()
                }
            }
        }
    }

    override fun enter() {
        // Uses the two-argument KeyEvent constructor, so unlike sendKeyPress no meta state or
        // virtual-keyboard device id is set.
        currentInputConnection?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        currentInputConnection?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    override fun moveLeft() {
        sendKeyPress(KeyEvent.KEYCODE_DPAD_LEFT, 0)
    }

    override fun moveRight() {
        sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT, 0)
    }

    override fun moveUp() {
        sendKeyPress(KeyEvent.KEYCODE_DPAD_UP, 0)
    }

    override fun moveDown() {
        sendKeyPress(KeyEvent.KEYCODE_DPAD_DOWN, 0)
    }

    override fun undo() {
        // Ctrl+Z is only a key press; whether it undoes anything is up to the receiving editor,
        // and the same holds for redo, select-all and copy below.
        sendKeyPress(KeyEvent.KEYCODE_Z, KeyEvent.META_CTRL_ON)
    }

    override fun redo() {
        sendKeyPress(KeyEvent.KEYCODE_Z, KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)
    }

    override fun selectAll() {
        sendKeyPress(KeyEvent.KEYCODE_A, KeyEvent.META_CTRL_ON)
    }

    override fun copy() {
        sendKeyPress(KeyEvent.KEYCODE_C, KeyEvent.META_CTRL_ON)
    }

    override fun delete() {
        sendKeyPress(KeyEvent.KEYCODE_DEL, 0)
    }

    private fun sendKeyPress(keyCode: Int, meta: Int) {
        // we're imitating a quick tap of a physical key, so the key is down and then up pretty much right after
        currentInputConnection?.sendKeyEvent(KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, keyCode, 0, meta, KeyCharacterMap.VIRTUAL_KEYBOARD, 0))
        // Both events carry 0 as down and event time and a repeat count of 0.
        currentInputConnection?.sendKeyEvent(KeyEvent(0L, 0L, KeyEvent.ACTION_UP, keyCode, 0, meta, KeyCharacterMap.VIRTUAL_KEYBOARD, 0))
    }

    /**
     * cursorPosition lies in 0..text.length: commitTextLines gives each segment its own. For "ab" + "cd" at 2, "ab"
     * is committed with the cursor after it, then "cd" with the cursor placed relative to its
     * start, leaving it between them.
     */
    private fun commitKeyText(text: String, cursorPosition: Int?) {
        if (cursorPosition == null) {
            // A newCursorPosition of 1 leaves the cursor just after the committed text.
            currentInputConnection?.commitText(text, 1)
        } else {
            currentInputConnection?.commitText(text.subSequence(0, cursorPosition), 1)
            // A newCursorPosition of 0 puts the cursor before this second part, so it ends at
            // cursorPosition within the full text.
            currentInputConnection?.commitText(text.subSequence(cursorPosition, text.length), 0)
        }

        // Logged once per call, so tab-split text logs one event per non-empty piece.
        PurchasesHolder.default.logEvent(AnalyticsEvent.DidClickKey)
    }

    private fun commitTextLines(text: String, cursorPosition: Int?) {
        // Splits on tab characters: "ab\tcd" gives ["ab", "cd"], and "ab\t" gives ["ab", ""].
        val textLines = text.split("\t")
        if (textLines.size == 1) {
            commitKeyText(text, cursorPosition)
        } else {
            for (i in textLines.indices) {
                val line = textLines[i]
                // Shifts the cursor into this piece's own range, counting one extra for each tab
                // before it. For "ab\tcd" with cursor 4: piece 0 gets 4, outside 0..2, so null;
                // piece 1 gets 4 - 3 = 1, placing the cursor after "c".
                val lineCursor = cursorPosition?.minus(textLines.take(i).sumOf { it.length + 1 })?.takeIf { it in 0..line.length }
                // Empty pieces from leading, trailing or repeated tabs commit nothing but still
                // get their arrow press below.
                if (line.isNotEmpty() == true) {
                    // The first part should be committed immediately
                    if (i == 0) {
                        commitKeyText(line, lineCursor)
                    } else {
                        // Piece i is committed 200 * i ms after this loop runs, since every post
                        // is made in the same pass.
                        mainHandler.postDelayed({ commitKeyText(line, lineCursor) }, 200 * i.toLong())
                    }
                }
                // The last piece is not followed by an arrow press.
                if (i == textLines.size - 1) {
                    break
                }
                // This shares piece i's delay but is posted after it, so it runs after that
                // commit. For "a\t\tb", the arrows run at 0 and 200 ms and "b" is committed at 400
                // ms.
                mainHandler.postDelayed({ sendKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT, 0) }, 200 * i.toLong())
            }
        }
    }
}
