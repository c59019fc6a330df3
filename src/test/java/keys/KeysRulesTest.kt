/*
 * Robolectric tests of rules around keys. They cover the free limit as WrapperHolder counts it,
 * phrase fields that keep a selectAll or copy variable on its own, and the rating prompt logged on
 * the third saved key only.
 */
package keys

import android.view.View
import app.raltavo.WrapperHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.zero.raltavo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeysRulesTest {
    @After fun tearDown() = finish()

    /**
     * Builds keys whose id is also their label, each with value "v".
     */
    private fun keys(vararg ids: String) = ids.joinToString(",") { """{"id":"$it","key":"$it","value":"v"}""" }

    @Test
    fun freeLimitCountsKeysInsideFoldersButNotFolders() {
        start()
        val holder = WrapperHolder(RuntimeEnvironment.getApplication())
        // Four keys in all (a, b, c, d). Folders F and G do not count, so adding is allowed.
        store("""[{"id":"f","key":"F","folder":[${keys("a", "b")},{"id":"g","key":"G","folder":[${keys("c")}]}]},${keys("d")}]""")
        assertTrue(holder.canAddBoard())
        // Five keys, a to e, so adding is refused.
        store("""[{"id":"f","key":"F","folder":[${keys("a", "b", "c")}]},${keys("d", "e")}]""")
        assertFalse(holder.canAddBoard())
        val five = stored()
        // Index 1 is d at the root. A list of six is refused, and storage keeps its five.
        assertFalse(holder.saveBoardKeys(five + stored()[1]))
        assertEquals(five.size, stored().size)
    }

    @Test
    fun selectAllAndCopyStandAloneInAPhrase() {
        val a = start()
        a.menu(R.id.add)
        sheet().click("New Key")
        val phrase = a.view().field(R.id.phrase_field)
        phrase.setText("abc \${selectAll}")
        // Typing other text beside ${selectAll} leaves only the variable.
        assertEquals("\${selectAll}", phrase.text.toString())
        phrase.setText("\${copy} more")
        assertEquals("\${copy}", phrase.text.toString())
        phrase.setText("text")
        a.view().findViewById<View>(R.id.add_variable_button).performClick()
        idle()
        sheet().click("Arrow Keys")
        // Arrow Keys replaces "text" with the single variable.
        assertEquals("\${up|down|left|right}", phrase.text.toString())
    }

    @Test
    fun ratingIsAskedOnTheThirdSavedKeyOnly() {
        val a = start()
        val events = FirebaseAnalytics.getInstance(a).loggedEvents
        val before = events.count { it == "ShowRating" }
        a.addKey("1", "1")
        a.addKey("2", "2")
        assertEquals(before, events.count { it == "ShowRating" })
        a.addKey("3", "3")
        assertEquals(before + 1, events.count { it == "ShowRating" })
        a.addKey("4", "4")
        // The preference holds 4 after four saves, yet no second prompt is logged.
        assertEquals(4, prefs().getInt("askRatingTimeKey", 0))
        assertEquals(before + 1, events.count { it == "ShowRating" })
    }
}
