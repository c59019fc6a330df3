/*
 * Robolectric tests that start local DesktopApp servers, open the app's Desktop tab over a key
 * list stored in shared preferences, and drive it by clicking real views. The helpers pump the
 * main looper between steps, because answers from the desktops come back through it. waitFor polls
 * a condition until it holds or time runs out. Each test checks what the servers received,
 * covering discovery, the free-trial gate, password prompts and the trial's cooldown. Every
 * started server is stopped after each test.
 */
package desktop

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zero.raltavo.MainActivity
import com.zero.raltavo.R
import com.zero.raltavo.view.BottomSheetFragment
import com.zero.raltavo.view.desktop.DesktopFragment
import desktopapp.DesktopApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DesktopTest {
    private val address = System.getenv("DESKTOP_TEST_ADDRESS") ?: "10.77.0.2"
    private val desktops = mutableListOf<DesktopApp>()
    /**
     * The tests seed and inspect the app's state through this preferences file.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.zero.board.keys", Context.MODE_PRIVATE)
    private lateinit var fragment: DesktopFragment

    @After
    fun stopDesktops() = desktops.forEach { it.stop() }

    /**
     * Each server is recorded so stopDesktops can stop it, even when a test fails.
     */
    private fun desktop(at: String = address, password: String? = null, os: String = "Windows") =
        DesktopApp(at, password = password, operatingSystem = os).start().also { desktops += it }

    /**
     * Runs the tasks posted to the main looper and advances its clock by ms; with 0 it only drains
     * what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun waitFor(what: String, condition: () -> Boolean) {
        // 200 tries with 50 ms sleeps give about ten seconds before the wait fails.
        repeat(200) { idle(); if (condition()) return; Thread.sleep(50) }
        throw AssertionError("timed out waiting for $what")
    }

    /** Opens the Desktop tab with one stored key, "Hi" typing "hello". */
    private fun openDesktopTab() {
        // commit rather than apply, so the key is written before the activity reads it.
        prefs.edit().putString("boardKeys", """[{"id":"1","key":"Hi","value":"hello","color":"red"}]""").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the bottom-navigation item navigates to the Desktop screen, and idle lets that
        // navigation finish.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.desktop_fragment
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        // The host's primary navigation fragment is the screen now shown.
        fragment = host.childFragmentManager.primaryNavigationFragment as DesktopFragment
    }

    private fun listed() = fragment.adapter.items.map { it.ip }
    /**
     * Collects a view and all its descendants depth-first, so a view can be found by its text
     * anywhere below it.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    private fun keyboardView(test: (View) -> Boolean) = all(fragment.keyboardContainer).first(test)

    private fun pick(ip: String) {
        waitFor("$ip listed") { ip in listed() }
        val list = fragment.remoteDevicesView
        // Scrolling first makes the row exist as a view, since a RecyclerView creates views only
        // for visible rows.
        list.scrollToPosition(listed().indexOf(ip))
        idle(100)   // a frame lays the row out
        // The address text finds the row, and the whole item view containing it is clicked.
        all(list).first { it is TextView && it.text == ip }.let { list.findContainingItemView(it)!!.performClick() }
        idle()
    }

    private fun tapKey(title: String) {
        val key = keyboardView { it is TextView && it.text == title }
        val now = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart make a short tap rather than a long press.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle(400)
    }

    /**
     * The undo key has no text, so it is found by the drawable resource it was built from.
     */
    private fun undoButton() = keyboardView { it is ImageButton && shadowOf(it.drawable).createdFromResId == R.drawable.ic_undo }
    /**
     * The newest bottom sheet added by the fragment, or null when there is none.
     */
    private fun sheet() = fragment.childFragmentManager.fragments.filterIsInstance<BottomSheetFragment>().lastOrNull()
    private fun sheetChoice(choice: String) {
        // Sheet options live in the sheet's dialog window, not in the fragment's view tree.
        all(sheet()!!.dialog!!.window!!.decorView).first { it is TextView && it.text == choice }.performClick()
        idle()
    }

    private fun addDevice(ip: String) {
        fragment.requireView().findViewById<View>(R.id.add_button).performClick()
        idle()
        // The add button is expected to show an AlertDialog whose first EditText takes the
        // address.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        all(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(ip)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the added desktop") { ip in listed() }
    }

    @Test
    fun desktopsAreFoundByTheScanAndByAddDevice() {
        desktop()
        desktop("127.0.0.1")
        openDesktopTab()
        waitFor("the scan to find the desktop") { address in listed() }
        // The loopback desktop is not found by the scan, so it shows up only once it is added by
        // hand.
        assertTrue("127.0.0.1" !in listed())

        addDevice("127.0.0.1")
        // Adding a device stores its address under connectedDevicesKey.
        assertTrue(prefs.getString("connectedDevicesKey", "")!!.contains("127.0.0.1"))

        // A refresh lists what the saved devices' lookup and the scan both found, once the scan has answered.
        fragment.requireView().findViewById<View>(R.id.refresh_button).performClick()
        waitFor("the refresh") { address in listed() }
        // About three seconds of pumping in total (60 × 50 ms) outlasts those lookups, so the list
        // checked next is final.
        repeat(60) { idle(); Thread.sleep(50) }   // the scan's lookups give up after 2 s
        // Compared as a set, so neither order nor a repeated address matters.
        assertEquals(setOf(address, "127.0.0.1"), listed().toSet())
    }

    @Test
    fun afterTheTrialStartsKeysArriveAtTheDesktop() {
        val desktop = desktop(os = "macOS")
        openDesktopTab()
        pick(address)
        // Picking a desktop stores its address as selectedIpKey.
        assertEquals(address, prefs.getString("selectedIpKey", null))
        tapKey("Hi")
        // Without a trial or Pro, the first tap opens the sheet instead of sending.
        assertTrue(sheet()!!.isAdded)
        // A short wait shows that nothing reaches the desktop while the sheet is up.
        Thread.sleep(300); idle()
        assertEquals(emptyList<String>(), desktop.received)

        // Taking the trial lets the next tap through.
        sheetChoice("Get 20 Minutes Free Trial")
        tapKey("Hi")
        waitFor("the text") { desktop.received.size == 1 }
        undoButton().performClick()
        // On macOS the undo key sends a Command+Z chord of four events after the text: both keys
        // down, then both up.
        waitFor("the chord") { desktop.received.size == 5 }
        assertEquals(listOf("text:hello", "down:COMMAND", "down:Z", "up:COMMAND", "up:Z"), desktop.received)
    }

    @Test
    fun aPasswordProtectedDesktopAsksForThePassword() {
        val desktop = desktop(password = "secret")
        val open = desktop("127.0.0.1")
        // The desktop picked on an earlier visit is picked again once it is found.
        prefs.edit().putString("selectedIpKey", address).commit()
        openDesktopTab()
        // The scan finds the desktop, and the fragment makes it current again from selectedIpKey.
        waitFor("the desktop picked before") { fragment.localDevice?.ip == address }
        tapKey("Hi")
        sheetChoice("Get 20 Minutes Free Trial")
        tapKey("Hi")
        // The protected desktop refuses the text, and that makes the app ask for the password in a
        // dialog.
        waitFor("the password dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        all(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only after the password is given does the text arrive, and it arrives exactly once.
        waitFor("the text") { desktop.received == listOf("text:hello") }
        // The typed password is kept under desktopPasswordKey.
        assertEquals("secret", prefs.getString("desktopPasswordKey", null))

        // A desktop that asks for no password is not sent the one typed.
        addDevice("127.0.0.1")
        pick("127.0.0.1")
        tapKey("Hi")
        waitFor("the text") { open.received == listOf("text:hello") }
        // One request was made, and it carried no password header.
        assertEquals(listOf(null), open.passwordHeaders)
    }

    @Test
    fun theTrialComesBackTwelveHoursAfterItEnded() {
        val desktop = desktop()
        openDesktopTab()
        pick(address)
        // Two rounds: an expiry 30 minutes in the past (1,800,000 ms), then one three hours ahead
        // (3 × 3,600,000 ms). Each tap must reopen the sheet before the trial is chosen.
        for (expiry in listOf(System.currentTimeMillis() - 1_800_000, System.currentTimeMillis() + 3 * 3_600_000)) {
            prefs.edit().putLong("desktopProExpirationDateKey", expiry).commit()
            tapKey("Hi")
            assertTrue(sheet()!!.isAdded)
            sheetChoice("Get 20 Minutes Free Trial")
        }
        // Ended half an hour ago: eleven and a half hours to wait. Set three hours ahead: not trusted, so a new trial starts.
        val message = all((ShadowDialog.getShownDialogs().first { it is android.app.AlertDialog }).window!!.decorView)
            .filterIsInstance<TextView>().map { it.text.toString() }
        // The 11.5 h wait is shown rounded down to whole hours, 11.
        assertTrue(message.toString(), "Get 20 Minutes Free Trial in 11 hour(s)" in message)
        tapKey("Hi")
        // The second round started a new trial, so this tap is sent.
        waitFor("the text") { desktop.received == listOf("text:hello") }

        // With the expiry at 0, choosing Upgrade to Pro instead of the trial must leave sending
        // blocked.
        prefs.edit().putLong("desktopProExpirationDateKey", 0).commit()
        tapKey("Hi")
        sheetChoice("Upgrade to Pro")
        tapKey("Hi")
        // Sleeping and then pumping gives any request time to land before the check that only the
        // first text arrived.
        Thread.sleep(300); idle()
        assertEquals(listOf("text:hello"), desktop.received)
    }
}
