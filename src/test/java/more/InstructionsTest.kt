/*
 * Checks the Instructions tab's two-page pager: the first page's button opens the system
 * input-method settings, and the second page's button opens the keyboard picker. PickerShadow
 * takes the place of InputMethodManager.showInputMethodPicker through Robolectric's @Implements,
 * so the call only sets the companion flag pickerShown, which the test then asserts.
 */
package more

import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.viewpager.widget.ViewPager
import com.zero.raltavo.R
import more.Screens.click
import more.Screens.current
import more.Screens.idle
import more.Screens.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InstructionsTest.PickerShadow::class])
class InstructionsTest {

    @Implements(InputMethodManager::class)
    class PickerShadow : ShadowInputMethodManager() {
        @Implementation
        fun showInputMethodPicker() {
            pickerShown = true
        }
    }

    @Test
    fun stepsEnableThenPickTheKeyboard() {
        val activity = open(R.id.instructions_fragment)
        val pager = current(activity).requireView().findViewById<ViewPager>(R.id.pager)
        // Both the first step's title and its message must be found as visible text inside the
        // pager.
        for (shown in listOf(R.string.step1, R.string.step1_message)) assertNotNull(Screens.text(pager, activity.getString(shown)))
        click(Screens.text(pager, activity.getString(R.string.step1_button))!!)
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Switching pages in code and then idling lets the pager build the second page's views
        // before its button is searched for.
        pager.currentItem = 1
        idle()
        click(Screens.text(pager, activity.getString(R.string.step2_button))!!)
        assertTrue(pickerShown)
    }

    companion object {
        /**
         * The flag lives in the companion so the test can read what the shadow, created by
         * Robolectric, wrote; it starts false and nothing here resets it.
         */
        var pickerShown = false
    }
}
