/*
 * Robolectric test that seeds two keys and a folder, then checks the root list. It expects titles
 * in stored order, a key row showing its value, a folder row with its value view gone, and the
 * empty-list view hidden.
 */
package keys

import android.view.View
import android.widget.TextView
import com.zero.raltavo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeysListTest {
    @After fun tearDown() = finish()

    @Test
    fun listsStoredKeysAndFolders() {
        store("""[{"id":"a","key":"Hello","value":"Hello there","color":"blue"},
            {"id":"b","key":"Mail","value":"me@example.com"},
            {"id":"f","key":"Work","color":"green","folder":[{"id":"c","key":"Inside","value":"x"}]}]""")
        val list = start().view()
        assertEquals(listOf("Hello", "Mail", "Work"), list.titles())
        val value = list.rows()[0].findViewById<TextView>(R.id.value_view)
        assertEquals("Hello there", value.text.toString())
        assertEquals(View.VISIBLE, value.visibility)
        // Row 2 is the Work folder, which has no value to show.
        assertEquals(View.GONE, list.rows()[2].findViewById<View>(R.id.value_view).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.no_keys_view).visibility)
    }
}
