/*
 * Starts DesktopApp, then seeds three keys into the key preferences: two whose values hold
 * templates and one folder. It then builds MainActivity and selects four bottom-navigation tabs in
 * turn. After each tab, settle advances the main looper in 100 ms steps while also sleeping for
 * real, and show prints every visible non-blank text and saves a PNG of the window. The keyboard
 * view has no window, so it is measured and laid out by hand to get a size it can be drawn at.
 * DesktopApp is stopped in finally even if a screen throws.
 */
package tour

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zero.raltavo.MainActivity
import com.zero.raltavo.R
import com.zero.raltavo.ShortcutInputMethodService
import desktopapp.DesktopApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command (tools/start.sh): the app in Robolectric with the desktop stand-in serving, each
 * main screen and the keyboard printed and saved as screenshots under target/screens/. Not part of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartTour {
    /**
     * The directory is created when the class is constructed; mkdirs does nothing if it already
     * exists.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun tour() {
        // The address comes from DESKTOP_TEST_ADDRESS and falls back to the loopback address.
        val desktop = DesktopApp(System.getenv("DESKTOP_TEST_ADDRESS") ?: "127.0.0.1").start()
        try {
            // ${'$'} puts a literal dollar sign into the raw strings, so the stored values keep
            // ${clipboard} and ${date:…} as templates instead of Kotlin interpolating them.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.zero.board.keys", Context.MODE_PRIVATE).edit()
                .putString("boardKeys", """[{"id":"1","key":"Greeting","value":"Hello, ${'$'}{clipboard}!","color":"blue"},""" +
                    """{"id":"2","key":"Date","value":"${'$'}{date:\"dd-MM-yyyy\"}","color":"green"},""" +
                    """{"id":"3","key":"Work","color":"orange","folder":[{"id":"4","key":"Sign","value":"Best regards","color":"red"}]}]""")
                .commit()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
            for ((tab, name) in listOf(R.id.keys_fragment to "keys", R.id.desktop_fragment to "desktop",
                    R.id.more_fragment to "more", R.id.instructions_fragment to "instructions")) {
                tabs.selectedItemId = tab
                // The desktop tab gets 4000 ms, which is 40 steps; every other tab gets 300 ms,
                // which is 3 steps.
                settle(if (tab == R.id.desktop_fragment) 4000 else 300)
                show(name, activity.window.decorView)
            }
            val keyboard = Robolectric.setupService(ShortcutInputMethodService::class.java).onCreateInputView()
            // The width is fixed at exactly 1080 px, and the height is left unspecified so the
            // keyboard takes whatever height it asks for.
            keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            keyboard.layout(0, 0, keyboard.measuredWidth, keyboard.measuredHeight)
            show("keyboard", keyboard)
        } finally {
            desktop.stop()
        }
    }

    private fun settle(ms: Long) {
        // The step count is ms / 100 rounded down, so anything under 100 ms gives no steps at all.
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep lets background threads, which the looper's virtual clock does not
            // drive, make progress between steps.
            Thread.sleep(100)
        }
    }

    private fun show(name: String, root: View) {
        println("== $name ==")
        texts(root).forEach { println("  $it") }
        // A view that has not been laid out has zero size and cannot back a bitmap, so only its
        // texts are printed.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (screenshot: target/screens/$name.png)")
        }
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE is skipped together with all of its children.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
