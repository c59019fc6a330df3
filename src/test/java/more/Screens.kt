/*
 * Every acting helper (open, click, press, sheetChoice) idles the main looper afterwards, so
 * navigation, dialogs and snackbars have settled before the caller asserts. Lookups start at
 * MainActivity, go through the NavHostFragment to the current destination fragment, and then
 * search its views depth first with find. Keys are read and written as one JSON string in a single
 * SharedPreferences file, and storedTitles pulls the titles out with a regex rather than parsing
 * the JSON. keyboard builds the input view from a new service and flattens it to a string, so two
 * layouts can be compared with equals.
 */
package more

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zero.raltavo.MainActivity
import com.zero.raltavo.R
import com.zero.raltavo.ShortcutInputMethodService
import com.zero.raltavo.view.BottomSheetFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Drives the app's screens as a user would, for the More, Backup and Instructions tests. */
object Screens {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun open(tab: Int): MainActivity {
        // setup() takes the activity through create, start and resume before the tab is selected.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = tab
        idle()
        return activity
    }

    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment

    /**
     * The primary navigation fragment is the destination the NavController currently shows; !!
     * fails at once if there is none.
     */
    fun current(activity: MainActivity): Fragment = navHost(activity).childFragmentManager.primaryNavigationFragment!!

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("com.zero.board.keys", Context.MODE_PRIVATE)

    fun keysJson(vararg titles: String) =
        titles.joinToString(",", "[", "]") { """{"id":"$it","key":"$it","value":"$it text","color":"blue"}""" }

    fun storeKeys(context: Context, vararg titles: String) =
        prefs(context).edit().putString("boardKeys", keysJson(*titles)).commit()

    fun storedTitles(context: Context): List<String> =
        Regex("\"key\":\"([^\"]*)\"").findAll(prefs(context).getString("boardKeys", "") ?: "").map { it.groupValues[1] }.toList()

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun find(root: View, test: (View) -> Boolean): View? {
        // The search is depth first and visits the root before its children; the first match wins,
        // and null means no view matched.
        if (test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }

    fun text(root: View, text: String) = find(root) { it is TextView && it.text.toString() == text }

    /** The More list's row titled [title]. */
    fun row(activity: MainActivity, title: String): View {
        val list = current(activity).requireView().findViewById<ViewGroup>(R.id.recycler_view)
        // first throws if no laid-out row carries that title, which fails the test at the lookup
        // itself.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.title_view)?.text == title }
    }

    /**
     * The cast fails if the most recent dialog is not an AlertDialog.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun press(button: Int) = click(dialog().getButton(button))

    /** Picks [choice] on the bottom sheet that [owner] shows. */
    fun sheetChoice(owner: Fragment, choice: String) {
        // The newest sheet is taken, since earlier sheets can remain in the fragment manager.
        val sheet = owner.childFragmentManager.fragments.filterIsInstance<BottomSheetFragment>().last()
        click(text(sheet.dialog!!.window!!.decorView, choice)!!)
    }

    /**
     * This returns null when no snackbar text view is on screen.
     */
    fun snackbar(activity: MainActivity) = (find(activity.window.decorView) {
        it.id == com.google.android.material.R.id.snackbar_text
    } as TextView?)?.text?.toString()

    /** The keyboard's view as text: view types, images and nesting. */
    fun keyboard(): String = signature(Robolectric.setupService(ShortcutInputMethodService::class.java).onCreateInputView())

    /**
     * For example, a view with height 100 holding one ImageView with no layout params gives
     * "FrameLayout@100[ImageView@null#id]", where id is the resource the drawable was created
     * from, or null if there is none.
     */
    private fun signature(view: View): String = view.javaClass.simpleName + "@" + view.layoutParams?.height +
        (if (view is ImageView) "#" + view.drawable?.let { shadowOf(it).createdFromResId } else "") +
        (if (view is ViewGroup) (0 until view.childCount).joinToString(",", "[", "]") { signature(view.getChildAt(it)) } else "")
}
