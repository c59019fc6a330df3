/*
 * Robolectric tests of the key editor and of the Keys list's edit mode, using the KeysSupport
 * helpers. The first test adds and edits keys, inserts a variable at the cursor, and checks the
 * free limit. Five keys are stored, the sixth is refused with an upgrade dialog, and after the
 * entitlement is granted and the activity recreated, the pending key saves. The other tests open
 * the variables help page, and reorder, select all and delete keys in edit mode. Results are read
 * from the rows shown and from stored.
 */
package keys

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.revenuecat.purchases.Purchases
import com.zero.raltavo.MainActivity
import com.zero.raltavo.R
import com.zero.raltavo.view.RawHtmlFragment
import com.zero.raltavo.view.keys.KeysFragment
import com.zero.raltavo.view.keys.edit.AddKeyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyEditorTest {
    @After fun tearDown() = finish()

    @Test
    fun addsEditsInsertsVariablesAndKeepsTheFreeLimit() {
        val a = start()
        a.addKey("Hi", "Hello")
        a.addKey("Bye", "Goodbye")
        assertEquals(listOf("Hi", "Bye"), a.view().titles())

        a.view().click("Bye")
        assertEquals("Bye", a.view().field(R.id.title_field).text.toString())
        assertEquals("Goodbye", a.view().field(R.id.phrase_field).text.toString())
        a.view().field(R.id.title_field).setText("Later")
        a.menu(R.id.save)
        assertEquals(listOf("Hi", "Later"), a.view().titles())
        // Changing only the title leaves the phrase as it was.
        assertEquals("Goodbye", stored()[1].value)

        a.menu(R.id.add)
        sheet().click("New Key")
        a.view().field(R.id.title_field).setText("Now")
        a.view().field(R.id.phrase_field).setText("It is ")
        // "It is " has six characters, so the variable goes in at the end.
        a.view().field(R.id.phrase_field).setSelection(6)
        a.view().findViewById<View>(R.id.add_variable_button).performClick()
        // Lets the variable sheet appear before one of its options is clicked.
        idle()
        sheet().click("Date")
        assertEquals("It is \${date:\"dd-MM-yyyy HH:mm\"}", a.view().field(R.id.phrase_field).text.toString())
        a.menu(R.id.save)
        a.addKey("Four", "4")
        a.addKey("Five", "5")
        assertEquals(5, stored().size)

        // The sixth key is refused with the upgrade dialog; Upgrade asks the store, which leaves the user unpaid.
        a.addKey("Six", "6")
        // The refused save leaves the key editor open and stores nothing.
        assertTrue(a.screen() is AddKeyFragment)
        assertEquals(5, stored().size)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // purchaseAttempts records the one purchase that Upgrade started. The user stays without
        // the entitlement, so the next save is still refused.
        assertEquals(listOf("instantKeyboard"), Purchases.sharedInstance.purchaseAttempts)
        a.menu(R.id.save)
        assertEquals(5, stored().size)

        // Pro, once the store knows it, lifts the limit.
        Purchases.sharedInstance.grantEntitlementForTesting("instantKeyboard")
        // The activity is recreated after the grant. Its open editor is expected to survive, since
        // Save on the new instance stores Six as the sixth key.
        controller!!.recreate()
        idle()
        val b = controller!!.get()
        b.menu(R.id.save)
        assertTrue(b.screen() is KeysFragment)
        // New keys are appended in the order they were saved, and the renamed key keeps its place.
        assertEquals(listOf("Hi", "Later", "Now", "Four", "Five", "Six"), stored().map { it.key })
    }

    @Test
    fun opensTheDynamicVariablesHelp() {
        val a = start()
        a.menu(R.id.add)
        sheet().click("New Key")
        // The more-details button is expected to open the help page as a RawHtmlFragment.
        a.view().findViewById<View>(R.id.more_details_button).performClick()
        idle()
        assertTrue(a.screen() is RawHtmlFragment)
        // Reads the HTML last passed to loadDataWithBaseURL, through the WebView's shadow.
        val page = shadowOf(a.view().findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data
        // Each & in the example is written as &amp; in the HTML source.
        assertTrue(page.contains("\${sequential:text0@&amp;+text1@&amp;+text2}"))
    }

    @Test
    fun editModeReordersSelectsAllAndDeletes() {
        store("""[{"id":"a","key":"A","value":"1"},{"id":"b","key":"B","value":"2"},
            {"id":"f","key":"F","folder":[{"id":"x","key":"X","value":"1"},{"id":"y","key":"Y","value":"2"},{"id":"g","key":"G","folder":[]}]}]""")
        val a = start()
        // A quick drag stores the order shown, in folder F and then at the root.
        a.view().click("F")
        a.menu(R.id.edit)
        dragFirstBelowThird(a)
        // X moves from first to last, so X, Y, G becomes Y, G, X.
        assertEquals(listOf("Y", "G", "X"), a.view().titles())
        // F is the third entry at the root.
        assertEquals(listOf("Y", "G", "X"), stored()[2].folder!!.map { it.key })
        a.onBackPressedDispatcher.onBackPressed()
        idle()
        a.menu(R.id.edit)
        // In edit mode, rows show their drag handle.
        assertEquals(View.VISIBLE, a.view().rows()[0].findViewById<View>(R.id.reorder_view).visibility)
        dragFirstBelowThird(a)
        assertEquals(listOf("B", "F", "A"), a.view().titles())
        assertEquals(listOf("B", "F", "A"), stored().map { it.key })

        // Select All toggles: a full selection is cleared, which disables Delete.
        a.menu(R.id.select_all)
        // The second Select All clears the full selection, and with nothing selected Delete is
        // disabled.
        a.menu(R.id.select_all)
        assertFalse(a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.delete).isEnabled)
        a.menu(R.id.select_all)
        a.menu(R.id.delete)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), a.view().titles())
        assertEquals(View.VISIBLE, a.view().findViewById<View>(R.id.no_keys_view).visibility)
        // Deleting every root row also removes F and its keys, so nothing is stored and the
        // empty-list view shows.
        assertEquals(0, stored().size)
    }

    /** A quick drag of the first row's handle below the third: ItemTouchHelper reports one move, 0 to 2. */
    private fun dragFirstBelowThird(a: MainActivity) {
        val rows = a.view().rows()
        val list = a.view().findViewById<RecyclerView>(R.id.keys_view)
        // x is the handle's centre in list coordinates: the handle's left, plus the row's left,
        // plus half the handle's width.
        val x = rows[0].findViewById<View>(R.id.reorder_view).let { it.left + rows[0].left + it.width / 2f }
        // y is the centre of the first row.
        val y = rows[0].top + rows[0].height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // A 1 px move comes first, so the drag starts at the handle before the long move.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 1, 0))
        // With equal rows starting at 0, moving 2.3 row heights from the centre at 0.5 h ends at
        // 2.8 h. That is inside the third row, which spans 2 h to 3 h.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y + rows[0].height * 2.3f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y + rows[0].height * 2.3f, 0))
        // Runs what the drop posted, so the new order is in place before the checks.
        idle()
    }
}
