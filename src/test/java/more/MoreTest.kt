/*
 * Exercises the More tab's settings rows: four keyboard switches, the Fix Input switch, keyboard
 * height, dark mode, help pages, outside links, Delete All Keys and the Pro purchase flow. Each
 * test opens the tab through Screens, clicks rows or dialog buttons, and checks the
 * shared-preferences key that the row writes. Where a setting shapes the keyboard, the test
 * compares Screens.keyboard signatures taken before and after. The purchase test reads recorded
 * attempts from Purchases.sharedInstance and grants the entitlement there, then checks the version
 * hint.
 */
package more

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.slider.Slider
import com.revenuecat.purchases.Purchases
import com.zero.raltavo.R
import more.Screens.click
import more.Screens.current
import more.Screens.dialog
import more.Screens.keyboard
import more.Screens.open
import more.Screens.prefs
import more.Screens.press
import more.Screens.row
import more.Screens.sheetChoice
import more.Screens.snackbar
import more.Screens.storeKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class MoreTest {

    @Test
    fun switchesStoreTheirPreferenceAndTheKeyboardFollows() {
        val activity = open(R.id.more_fragment)
        // A folder open on the keyboard shows its back button, which one of the switches moves.
        prefs(activity).edit().putString("boardKeys",
            """[{"id":"f","key":"Work","color":"green","folder":[{"id":"k","key":"Mail","value":"me","color":"blue"}]}]""")
            .putString("currentFolderKey", "f").commit()
        // Maps each row title to the boolean preference key that its switch writes.
        val switches = mapOf(
            "Pin System Buttons" to "pinSystemButtonKey",
            "Put BackButton At Bottom" to "putBackButtonAtBottomKey",
            "Replace Language Button with SelectAll button" to "replaceLanguageButtonKey",
            "Back to root automatically" to "autoBackToRootButtonKey",
        )
        for ((title, key) in switches) {
            val before = keyboard()
            // The click goes to the SwitchCompat inside the row rather than to the row itself.
            click(row(activity, title).findViewById<SwitchCompat>(R.id.switch_view))
            assertTrue(title, prefs(activity).getBoolean(key, false))
            // Only the language-button switch shows an information dialog, and it must be
            // dismissed before the next switch is clicked.
            if (key == "replaceLanguageButtonKey") {
                assertEquals("You can long click 'Select All' button to switch keyboard", dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text)
                press(DialogInterface.BUTTON_POSITIVE)
            }
            // Pin and Back to root act while the keyboard is used; the other two change how it is built.
            if (key == "putBackButtonAtBottomKey" || key == "replaceLanguageButtonKey") assertNotEquals(title, before, keyboard())
            else assertEquals(title, before, keyboard())
        }
        // Clicking the row itself turns Pin System Buttons back off; reading with a default of
        // true proves that false was actually stored.
        click(row(activity, "Pin System Buttons"))
        assertFalse(prefs(activity).getBoolean("pinSystemButtonKey", true))

        // Fix Input: turning it on asks first; turning it off does not. Back leaves it off.
        val fixInput = row(activity, "Fix Input").findViewById<SwitchCompat>(R.id.switch_view)
        click(fixInput)
        dialog().onBackPressed()
        Screens.idle()
        // A default of false passes even when the key was never written, which is what backing out
        // should leave.
        assertFalse(prefs(activity).getBoolean("fixShortClickInputKey", false))
        // The row is looked up again, so the check reads the view the list shows now.
        assertFalse(row(activity, "Fix Input").findViewById<SwitchCompat>(R.id.switch_view).isChecked)
        click(row(activity, "Fix Input").findViewById<SwitchCompat>(R.id.switch_view))
        press(DialogInterface.BUTTON_NEGATIVE)
        // With a default of true, this only passes if the negative button stored false explicitly.
        assertFalse(prefs(activity).getBoolean("fixShortClickInputKey", true))
        assertFalse(row(activity, "Fix Input").findViewById<SwitchCompat>(R.id.switch_view).isChecked)
        click(row(activity, "Fix Input").findViewById<SwitchCompat>(R.id.switch_view))
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(prefs(activity).getBoolean("fixShortClickInputKey", false))
        // Turning the switch off writes false at once, with no dialog.
        click(row(activity, "Fix Input").findViewById<SwitchCompat>(R.id.switch_view))
        assertFalse(prefs(activity).getBoolean("fixShortClickInputKey", true))
    }

    @Test
    fun keyboardHeightAndDarkModeAreStoredAndApplied() {
        val activity = open(R.id.more_fragment)
        val before = keyboard()
        click(row(activity, "Keyboard Height"))
        val slider = Screens.find(dialog().window!!.decorView) { it is Slider } as Slider
        // With nothing stored, the slider opens at 5.
        assertEquals(5f, slider.value)
        slider.value = 8f
        press(DialogInterface.BUTTON_POSITIVE)
        // The slider's float value is stored as an int, so 8f is stored as 8.
        assertEquals(8, prefs(activity).getInt("keyboardHeightKey", 0))
        assertNotEquals(before, keyboard())

        assertEquals("System", Screens.find(row(activity, "Dark Mode")) { it.id == R.id.value_view }!!.let { (it as android.widget.TextView).text })
        click(row(activity, "Dark Mode"))
        sheetChoice(current(activity), "Dark")
        assertEquals("Dark", prefs(activity).getString("darkModeKey", null))
        // Choosing Dark also changes AppCompat's process-wide default night mode, not just the
        // stored string.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Applying the mode recreates the screen; a new one shows the mode on its row.
        val again = open(R.id.more_fragment)
        assertEquals("Dark", (Screens.find(row(again, "Dark Mode")) { it.id == R.id.value_view } as android.widget.TextView).text)
        // The default night mode is static and outlives this test, so it is put back to
        // follow-system for the tests that run after it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun helpPagesLinksAndDeleteAll() {
        val activity = open(R.id.more_fragment)
        val nav = Screens.navHost(activity).navController
        click(row(activity, "JSON Format"))
        assertEquals(R.id.json_format_fragment, nav.currentDestination!!.id)
        // The JSON Format page learns which raw resource to show from the raw_id argument.
        assertEquals(R.raw.json_format, current(activity).requireArguments().getInt("raw_id"))
        activity.onBackPressedDispatcher.onBackPressed()
        Screens.idle()

        click(row(activity, "Long Click"))
        assertEquals(R.id.long_click_setting_fragment, nav.currentDestination!!.id)
        click(current(activity).requireView().findViewById(R.id.input_choice))
        // The input choice stores true under fixInputKey, which is a different key from the
        // switch's fixShortClickInputKey.
        assertTrue(prefs(activity).getBoolean("fixInputKey", false))
        click(current(activity).requireView().findViewById(R.id.copy_choice))
        // The copy choice stores false; the default of true proves the write happened.
        assertFalse(prefs(activity).getBoolean("fixInputKey", true))
        activity.onBackPressedDispatcher.onBackPressed()
        Screens.idle()

        click(row(activity, "Feedback"))
        // Feedback goes through a chooser rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        click(row(activity, "Rate us"))
        // Rate us opens the store page for the app's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.zero.raltavo",
            shadowOf(activity).nextStartedActivity.dataString)

        storeKeys(activity, "a", "b")
        click(row(activity, "Delete All Keys"))
        press(DialogInterface.BUTTON_POSITIVE)
        // After the confirmation, the stored list is empty rather than missing, since storedTitles
        // returns an empty list either way.
        assertEquals(emptyList<String>(), Screens.storedTitles(activity))
        assertEquals("Deleted", snackbar(activity))
    }

    @Test
    fun goProStaysBasicUnpaidAndRestoreShowsPro() {
        val activity = open(R.id.more_fragment)
        // The first visit restored purchases once and remembered it.
        assertTrue(prefs(activity).getBoolean("isRevenueCatSyncKey", false))
        val hint = current(activity).requireView().findViewById<android.widget.TextView>(R.id.version_hint_view)
        assertEquals(activity.getString(R.string.basic_version), hint.text)

        click(row(activity, activity.getString(R.string.go_pro)))
        press(DialogInterface.BUTTON_POSITIVE)
        // Confirming Go Pro makes exactly one purchase attempt, for the instantKeyboard product,
        // and the hint stays basic because nothing was paid.
        assertEquals(listOf("instantKeyboard"), Purchases.sharedInstance.purchaseAttempts)
        assertEquals(activity.getString(R.string.basic_version), hint.text)

        Purchases.sharedInstance.grantEntitlementForTesting("instantKeyboard")
        click(row(activity, "Restore Purchases"))
        // Once the entitlement exists, Restore Purchases switches the same hint view to the Pro
        // text.
        assertEquals(activity.getString(R.string.pro_version), hint.text)

        click(row(activity, activity.getString(R.string.go_pro)))
        // With Pro already owned, Go Pro shows a message dialog instead of starting another
        // purchase.
        assertEquals("You already have the Pro version.", dialog().findViewById<android.widget.TextView>(android.R.id.message)!!.text)
    }
}
