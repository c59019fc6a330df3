/*
 * Robolectric tests of folder editing on the Keys screen, driven through the KeysSupport helpers.
 * Each test either seeds boardKeys with store or starts empty, then works the toolbar menu, bottom
 * sheets, rows and fields. It checks both the titles shown and the list read back with stored.
 * Saving a folder's editor returns to the list that holds that folder. A move goes through a sheet
 * where the target folder, the remove option and Done are chosen in turn.
 */
package keys

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zero.raltavo.R
import com.zero.raltavo.view.keys.KeysFragment
import com.zero.raltavo.view.keys.folder.FolderKeysFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FolderTest {
    /**
     * Destroys the activity after each test and clears controller.
     */
    @After fun tearDown() = finish()

    @Test
    fun createsNestedFoldersEditsOneAndAddsAKeyInside() {
        val a = start()
        a.menu(R.id.add)
        sheet().click("New Folder")
        // New Folder opens the folder editor, not the key editor.
        assertTrue(a.screen() is FolderKeysFragment)
        a.view().field(R.id.folder_name_field).setText("Work")
        a.menu(R.id.save)
        assertEquals(listOf("Work"), a.view().titles())

        // Inside the folder: a folder in it, then a key in it.
        a.view().click("Work")
        // Opening a folder shows its editor with the name filled in and its contents listed below.
        assertEquals("Work", a.view().field(R.id.folder_name_field).text.toString())
        a.menu(R.id.add)
        sheet().click("New Folder")
        a.view().field(R.id.folder_name_field).setText("Mail")
        a.menu(R.id.save)
        a.addKey("Sig", "Regards")
        assertEquals(listOf("Mail", "Sig"), a.view().titles())
        // single() also checks that the root holds only Work.
        val work = stored().single()
        assertEquals(listOf("Mail", "Sig"), work.folder!!.map { it.key })
        // A new folder is stored with an empty, non-null folder list.
        assertTrue(work.folder!![0].folder!!.isEmpty())

        // Rename and recolour it.
        a.view().field(R.id.folder_name_field).setText("Office")
        // A colour is picked by its tag, on a view inside color_selection_view.
        a.view().findViewById<View>(R.id.color_selection_view).findViewWithTag<View>("red").performClick()
        a.menu(R.id.save)
        assertEquals(listOf("Office"), a.view().titles())
        assertEquals("red", stored().single().color)
        // Renaming and recolouring keep both children.
        assertEquals(2, stored().single().folder!!.size)
    }

    @Test
    fun movesTwoKeysIntoAFolderAndCopiesOne() {
        store("""[{"id":"a","key":"A","value":"1"},{"id":"b","key":"B","value":"2"},{"id":"c","key":"C","value":"3"},
            {"id":"f","key":"F","folder":[]}]""")
        val a = start()
        a.menu(R.id.edit)
        a.view().click("A")
        a.view().click("B")
        a.menu(R.id.move)
        sheet().click("F")
        sheet().click("Remove from original location")
        sheet().click("Done")
        assertEquals(listOf("C", "F"), a.view().titles())
        // Index 1 is F, because C now comes first.
        val moved = stored()[1].folder!!
        assertEquals(listOf("A", "B"), moved.map { it.key })
        // Moved keys get new ids rather than keeping a and b.
        assertTrue(moved.none { it.id == "a" || it.id == "b" })

        a.menu(R.id.edit)
        a.view().click("C")
        a.menu(R.id.move)
        sheet().click("F")
        // Without "Remove from original location", C is copied. It stays at the root and is
        // appended after A and B in F.
        sheet().click("Done")
        assertEquals(listOf("C", "F"), a.view().titles())
        assertEquals(listOf("A", "B", "C"), stored()[1].folder!!.map { it.key })
    }

    @Test
    fun worksInsideANestedFolderAndGoesUp() {
        store("""[{"id":"w","key":"Work","folder":[{"id":"m","key":"Mail","folder":[{"id":"s","key":"Sig","value":"1"}]},
            {"id":"o","key":"Out","value":"2"}]},{"id":"h","key":"Home","folder":[]}]""")
        val a = start()
        a.view().click("Work")
        a.view().click("Mail")
        // Two levels down, the name field shows the innermost folder.
        assertEquals("Mail", a.view().field(R.id.folder_name_field).text.toString())
        assertEquals(listOf("Sig"), a.view().titles())
        a.addKey("Bye", "3")
        a.menu(R.id.add)
        sheet().click("New Folder")
        a.view().field(R.id.folder_name_field).setText("Old")
        a.menu(R.id.save)
        assertEquals(listOf("Sig", "Bye", "Old"), a.view().titles())
        a.view().field(R.id.folder_name_field).setText("Post")
        a.menu(R.id.save)
        // Saving the rename returns to Work's list, where Post keeps its place before Out.
        assertEquals(listOf("Post", "Out"), a.view().titles())
        val work = stored()[0].folder!!
        // The renamed folder keeps its id, m.
        assertEquals(listOf("m", "o"), work.map { it.id })
        assertEquals(listOf("Sig", "Bye", "Old"), work[0].folder!!.map { it.key })

        // Out leaves Work for Home.
        a.menu(R.id.edit)
        a.view().click("Out")
        a.menu(R.id.move)
        // Home, which sits at the root, is offered as a target from inside Work.
        sheet().click("Home")
        sheet().click("Remove from original location")
        sheet().click("Done")
        assertEquals(listOf("Post"), a.view().titles())
        assertEquals(listOf("Out"), stored()[1].folder!!.map { it.key })

        // The toolbar's Up arrow goes back to the root list.
        val toolbar = a.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        assertTrue(a.screen() is KeysFragment)
        assertEquals(listOf("Work", "Home"), a.view().titles())
    }

    @Test
    fun asksForAFolderBeforeMovingKeys() {
        store("""[{"id":"a","key":"A","value":"1"}]""")
        val a = start()
        a.menu(R.id.edit)
        a.view().click("A")
        a.menu(R.id.move)
        // With no folder stored, Move shows this alert.
        assertEquals("To move keys, you need to create a folder first", alert().findViewById<TextView>(android.R.id.message)!!.text)
    }
}
