/*
 * Robolectric tests for the shortcut input method. Each test writes a key list and any settings to
 * preferences, starts ShortcutInputMethodService, binds it to a recording Editor and shows its
 * input view in an activity window. Touches, clicks and long presses then go to views found by
 * their text or by their drawable resource, and the main looper is advanced so that posted and
 * delayed work runs. Results are read from the editor's text and cursor, the key presses it
 * recorded, the clipboard, and the state of the views.
 */
package keyboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.text.Selection
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.zero.raltavo.R
import com.zero.raltavo.ShortcutInputMethodService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class KeyboardTest {
    /** The editor the keyboard types into: its text, and the key presses it was sent. */
    class Editor(view: View) : BaseInputConnection(view, true) {
        /**
         * Names of key presses in the order they arrive. typed never clears this list, so a test
         * that wants only later presses must clear it itself.
         */
        val keys = mutableListOf<String>()
        val text get() = editable.toString()
        val cursor get() = Selection.getSelectionEnd(editable)
        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Only these five key codes have names. Any other code is recorded as "null" plus its
            // modifier suffixes, because a missing map entry is joined into the string as null.
            val name = mapOf(KeyEvent.KEYCODE_DEL to "DEL", KeyEvent.KEYCODE_ENTER to "ENTER", KeyEvent.KEYCODE_Z to "Z", KeyEvent.KEYCODE_A to "A", KeyEvent.KEYCODE_DPAD_RIGHT to "RIGHT")
            // Only the down half of a press is recorded, so each press counts once. For example,
            // Ctrl+Shift+Z is recorded as "Z+ctrl+shift".
            if (event.action == KeyEvent.ACTION_DOWN) keys += name[event.keyCode] +
                (if (event.isCtrlPressed) "+ctrl" else "") + (if (event.isShiftPressed) "+shift" else "")
            return true
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The same file and boardKeys entry that open writes to before the service starts.
     */
    private val prefs = context.getSharedPreferences("com.zero.board.keys", Context.MODE_PRIVATE)
    private lateinit var editor: Editor
    private lateinit var view: FrameLayout

    /**
     * Builds the JSON for one key. The title is used as both the id and the visible label, and
     * every key is red.
     */
    private fun key(title: String, value: String) = """{"id":"$title","key":"$title","value":${quote(value)},"color":"red"}"""
    /**
     * Escapes double quotes so that values holding templates such as ${date:"yyyy-MM-dd"} can sit
     * inside a JSON string.
     */
    private fun quote(s: String) = "\"" + s.replace("\"", "\\\"") + "\""

    /**
     * Replaces the stored key list with the given keys as a JSON array and commits it, together
     * with any settings, before a new service is created. Input is started on the new editor
     * before the input view is created. Each call replaces both editor and view.
     */
    private fun open(vararg keys: String, settings: (android.content.SharedPreferences.Editor) -> Unit = {}) {
        prefs.edit().putString("boardKeys", keys.joinToString(",", "[", "]")).also(settings).commit()
        val service = Robolectric.setupService(ShortcutInputMethodService::class.java)
        editor = Editor(View(service))
        (service.onCreateInputMethodInterface() as InputMethod).startInput(editor, EditorInfo())
        view = service.onCreateInputView() as FrameLayout
        // Shown in a window, as the system shows it, so that delayed view posts run.
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(view)
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due. With 0, it runs only the
     * tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Returns the first TextView, in tree order, whose text equals the title. first throws if no
     * such view is shown.
     */
    private fun keyView(title: String): TextView = find(view) { it is TextView && it.text == title } as TextView
    private fun titles(): List<String> = all(view).filterIsInstance<TextView>().map { it.text.toString() }
    /**
     * Pre-order walk: the view itself comes first, then each child's subtree in child order.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    private fun find(v: View, test: (View) -> Boolean) = all(v).first(test)
    /**
     * Child 1 of the input view. Child 0 is the scrolling key area that the scroll test uses.
     */
    private val bottomRow get() = view.getChildAt(1) as LinearLayout
    /**
     * Matches an image button by the drawable resource it was created from, so buttons are found
     * by their icon.
     */
    private fun button(icon: Int) = all(view).first { it is ImageButton && shadowOf(it.drawable).createdFromResId == icon }

    /**
     * Sends one touch at (5, 5) inside the view, with both the down time and the event time set to
     * at.
     */
    private fun touch(v: View, action: Int, at: Long) = v.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 5f, 5f, 0))
    /**
     * Presses for 50 ms, then idles 400 ms so that any delayed handling of the tap finishes before
     * the result is read.
     */
    private fun tap(title: String) {
        val now = SystemClock.uptimeMillis()
        touch(keyView(title), MotionEvent.ACTION_DOWN, now)
        touch(keyView(title), MotionEvent.ACTION_UP, now + 50)
        idle(400)
    }
    /**
     * Two 30 ms presses on the same key, starting 100 ms apart, followed by 400 ms of idle.
     */
    private fun doubleTap(title: String) {
        val now = SystemClock.uptimeMillis()
        for (at in listOf(now, now + 100)) {
            touch(keyView(title), MotionEvent.ACTION_DOWN, at)
            touch(keyView(title), MotionEvent.ACTION_UP, at + 30)
        }
        idle(400)
    }
    /**
     * Empties the editor first, so the returned text is only what the action produced.
     */
    private fun typed(action: () -> Unit): String {
        editor.editable.clear()
        action()
        return editor.text
    }

    @Test
    fun keysShowAndTapsCommitTheExpandedText() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Set before open so that the Paste key's ${clipboard} expands to "copied".
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied"))
        open(key("Date", "\${date:\"yyyy-MM-dd\"}"), key("Tomorrow", "\${date:\"yyyy-MM-dd\", addSeconds: \"86400\"}"),
            key("Hello", "Hello \${cursor}world"), key("Paste", "<\${clipboard}>\${newLine}"), key("Seq", "Step \${sequential:1.@&+2.@&+3.}"),
            key("Tab", "a\${tab}b\${cursor}c"))
        // Uses containsAll rather than equality because titles also collects TextViews that are
        // not keys.
        assertTrue(titles().containsAll(listOf("Date", "Tomorrow", "Hello", "Paste", "Seq", "Tab")))

        val day = SimpleDateFormat("yyyy-MM-dd")
        assertEquals(day.format(Date()), typed { tap("Date") })
        // 86 400 000 ms equals the key's addSeconds of 86400, one day ahead.
        assertEquals(day.format(Date(System.currentTimeMillis() + 86_400_000)), typed { tap("Tomorrow") })
        assertEquals("Hello world", typed { tap("Hello") })
        // "Hello " is six characters, so the cursor stands where ${cursor} was, just before
        // "world".
        assertEquals(6, editor.cursor)
        // A tab-split phrase: the cursor lands in the segment that holds it.
        assertEquals("abc", typed { tap("Tab"); idle(400) })
        // Position 2 lies between "ab" and "c", where ${cursor} stood.
        assertEquals(2, editor.cursor)
        // keys has not been cleared since open, so this also shows that the Date, Tomorrow and
        // Hello taps sent no key presses.
        assertEquals(listOf("RIGHT"), editor.keys)
        assertEquals("<copied>\n", typed { tap("Paste") })
        // The sequential steps go 1., 2., 3., and the fourth tap wraps back to 1.
        assertEquals("Step 1.Step 2.Step 3.Step 1.", typed { repeat(4) { tap("Seq") } })
        doubleTap("Seq")
        // After a double tap, the next single tap is expected to start from step 1 again.
        assertEquals("Step 1.", typed { tap("Seq") })
    }

    @Test
    fun folderOpensBackReturnsAndTheLastFolderReopens() {
        open(key("Root", "r"), """{"id":"F","key":"Folder","color":"green","folder":[${key("Inner", "in")}]}""")
        tap("Folder")
        // Opening the folder replaces the root keys with the folder's own keys.
        assertTrue("Inner" in titles() && "Root" !in titles())
        // A fresh service holding the same keys is expected to start inside the folder the
        // previous service left open.
        open(key("Root", "r"), """{"id":"F","key":"Folder","folder":[${key("Inner", "in")}]}""")
        assertTrue("Inner" in titles())
        // The back icon leaves the folder and shows the root list.
        button(R.drawable.ic_back).performClick()
        assertTrue("Root" in titles() && "Inner" !in titles())
    }

    @Test
    fun bottomRowSendsKeysAndHeldDeleteRepeats() {
        open(key("A", "a"))
        // Backspace, return, undo and redo each send one key press, checked in this order below.
        for (icon in listOf(R.drawable.backspace, R.drawable.keyboard_return, R.drawable.ic_undo, R.drawable.ic_redo)) button(icon).performClick()
        assertEquals(listOf("DEL", "ENTER", "Z+ctrl", "Z+ctrl+shift"), editor.keys)
        // Space commits text rather than sending a key press.
        assertEquals(" ", typed { button(R.drawable.space).performClick() })

        editor.keys.clear()
        // Backspace is held for 600 ms before release. The repeat is expected to send at least
        // three deletes and nothing else.
        touch(button(R.drawable.backspace), MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis())
        idle(600)
        touch(button(R.drawable.backspace), MotionEvent.ACTION_UP, SystemClock.uptimeMillis())
        idle(600)
        assertTrue(editor.keys.size >= 3 && editor.keys.all { it == "DEL" })
    }

    @Test
    fun longPressCopiesOrInsertsAndFlashes() {
        open(key("Hi", "Hi \${newLine}there"))
        // performLongClick returns true only when a listener consumed the long press.
        assertTrue(keyView("Hi").performLongClick())
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard gets the expanded value, with ${newLine} turned into "\n".
        assertEquals("Hi \nthere", clipboard.primaryClip!!.getItemAt(0).text)
        // The first child of the scrolling area, whose background carries the flash colour.
        val keyArea = view.getChildAt(0).let { (it as ViewGroup).getChildAt(0) }
        assertEquals(context.getColor(R.color.darkGray), (keyArea.background as ColorDrawable).color)
        idle(300)
        // The background is darkGray right after the long press and back to lightGray once 300 ms
        // have passed.
        assertEquals(context.getColor(R.color.lightGray), (keyArea.background as ColorDrawable).color)

        // With fixInputKey set, a long press types the value instead of copying it. The new
        // editor's list starts empty, so DEL and Ctrl+Z are the only presses the long press sent.
        open(key("Hi", "Hi"), settings = { it.putBoolean("fixInputKey", true) })
        assertEquals("Hi", typed { keyView("Hi").performLongClick() })
        assertEquals(listOf("DEL", "Z+ctrl"), editor.keys)
    }

    @Test
    fun settingsChangeTheKeyboard() {
        open(key("A", "a"), settings = { it.putInt("keyboardHeightKey", 3).putBoolean("putBackButtonAtBottomKey", true)
            .putBoolean("replaceLanguageButtonKey", true).putBoolean("fixShortClickInputKey", true).putBoolean("autoBackToRootButtonKey", true) })
        // Expected height is 44·3 + 4·2 + 16 = 156 dp times the display density, within 1 px. The
        // 3 is the stored keyboardHeightKey.
        assertEquals((44 * 3 + 4 * 2 + 16) * context.resources.displayMetrics.density, view.getChildAt(0).layoutParams.height.toFloat(), 1f)
        // With replaceLanguageButtonKey set, a select-all button is present and sends Ctrl+A.
        button(R.drawable.select_all).performClick()
        assertEquals(listOf("A+ctrl"), editor.keys)

        // Only boardKeys is rewritten here. The settings committed by the first open stay in the
        // file and apply to this service too.
        open(key("A", "a"), """{"id":"F","key":"Folder","folder":[${key("Inner", "in")}]}""")
        tap("Folder")
        // putBackButtonAtBottomKey places the back button second in the bottom row.
        assertEquals(1, bottomRow.indexOfChild(button(R.drawable.ic_back)))
        editor.keys.clear()
        assertEquals("in", typed { tap("Inner") })
        // With fixShortClickInputKey, the tap sends DEL and Ctrl+Z as well as typing "in".
        assertEquals(listOf("DEL", "Z+ctrl"), editor.keys)
        // autoBackToRootButtonKey returns to the root keys after a key inside the folder is typed.
        assertTrue("Folder" in titles() && "Inner" !in titles())
    }

    @Test
    fun scrollingDownHidesTheBottomRowUnlessPinned() {
        for (pinned in listOf(false, true)) {
            // Sixty keys make the key area tall enough to scroll. pinSystemButtonKey is written on
            // both passes, so the second pass does not inherit the first pass's value.
            open(*Array(60) { key("Key $it", "$it") }, settings = { it.putBoolean("pinSystemButtonKey", pinned) })
            // Runs the posted layout work so the scroll view can scroll.
            idle()
            val keys = view.getChildAt(0) as android.widget.ScrollView
            // Scrolling down to 200 hides the bottom row unless it is pinned. Scrolling back up to
            // 100 shows it again in both cases.
            keys.scrollTo(0, 200)
            assertEquals(if (pinned) View.VISIBLE else View.GONE, bottomRow.visibility)
            keys.scrollTo(0, 100)
            assertEquals(View.VISIBLE, bottomRow.visibility)
        }
    }
}
