/*
 * Top-level helpers shared by the keys tests. They seed and read the boardKeys preference, start
 * and stop MainActivity through one shared controller, and reach the current navigation screen,
 * the toolbar menu, the latest dialog and the list rows. Most actions idle the main looper around
 * them, so fragment transactions and dialogs settle before the next step.
 */
package keys

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.keyboard.KeyListJson
import com.zero.raltavo.MainActivity
import com.zero.raltavo.R
import com.zero.raltavo.entity.BoardKey
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// Drives the Keys screens as a user would: toolbar menu items, sheet options, list rows, fields.

var controller: ActivityController<MainActivity>? = null

/**
 * The same preferences file the keyboard tests use.
 */
fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("com.zero.board.keys", Context.MODE_PRIVATE)

fun store(json: String) = prefs().edit().putString("boardKeys", json).commit()

/**
 * Parses the stored JSON back into BoardKey objects, including any nested folder lists.
 */
fun stored(): List<BoardKey> = KeyListJson.parseKeyList(prefs().getString("boardKeys", null))

/**
 * Runs every task due now, without advancing the clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun start(): MainActivity {
    // setup takes the activity through create, start and resume. The idle then lets navigation
    // show its first screen.
    controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return controller!!.get()
}

/** Stops the activity so its Keys lists leave the EventBus. */
fun finish() {
    // The safe calls make this do nothing when no activity was started.
    controller?.pause()?.stop()?.destroy()
    controller = null
}

/**
 * The current screen is the nav host's primary navigation fragment. !! fails if there is none.
 */
fun MainActivity.screen(): Fragment =
    (supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

fun MainActivity.view(): View = screen().requireView()

/**
 * Idles before so the toolbar menu is in place, and after so the action's effects are visible.
 */
fun MainActivity.menu(id: Int) {
    idle()
    findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    idle()
}

/**
 * Depth-first search that returns the first view whose text matches exactly, or null.
 */
fun find(v: View, text: String): View? = when {
    v is TextView && v.text.toString() == text -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}

/** Clicks the view showing [text], or its nearest clickable parent (a list row). */
fun View.click(text: String) {
    var v: View = find(this, text) ?: error("no \"$text\" shown")
    // Climbs to the nearest clickable ancestor, such as a list row.
    while (!v.isClickable) v = v.parent as View
    v.performClick()
    idle()
}

/**
 * The decor view of the most recent dialog, so sheet options can be found by text.
 */
fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

fun View.field(id: Int): EditText = findViewById(id)

fun View.rows(): List<View> {
    val list = findViewById<RecyclerView>(R.id.keys_view)
    // Measures and lays out at exactly 480×1600 so the RecyclerView binds rows without a window.
    // Only rows that fit in that height are returned.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 1600)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/**
 * A row's title is the text of its title_view.
 */
fun View.titles() = rows().map { it.findViewById<TextView>(R.id.title_view).text.toString() }

/** "+" → New Key → fill the editor → Save. */
fun MainActivity.addKey(title: String, phrase: String) {
    menu(R.id.add)
    sheet().click("New Key")
    view().field(R.id.title_field).setText(title)
    view().field(R.id.phrase_field).setText(phrase)
    menu(R.id.save)
}
