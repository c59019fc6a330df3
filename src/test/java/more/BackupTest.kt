/*
 * Robolectric tests for the More tab's Backup, Restore, Export and Import rows, run end to end.
 * The document picker and the QR scanner are never launched: pickDocument and scan click a row,
 * check the intent the activity started for a result, and hand back a RESULT_OK intent carrying a
 * URI or scan text. They then idle the main looper so the result handlers run before any
 * assertion. Keys live as JSON in the shared preferences that Screens.storeKeys writes and
 * storedTitles reads, so each test seeds that string first and checks it afterwards. Each restore
 * also goes through a bottom sheet offering Keep Both or Replace.
 */
package more

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zero.raltavo.MainActivity
import com.zero.raltavo.R
import more.Screens.click
import more.Screens.current
import more.Screens.dialog
import more.Screens.idle
import more.Screens.open
import more.Screens.press
import more.Screens.row
import more.Screens.sheetChoice
import more.Screens.snackbar
import more.Screens.storeKeys
import more.Screens.storedTitles
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * The tall screen qualifier lets the More list lay out its lower rows, because Screens.row only
 * searches the children the RecyclerView has actually created.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class BackupTest {

    /** Taps [row], checks the document screen it starts, and answers it with [document]. */
    private fun pickDocument(activity: MainActivity, row: String, action: String, document: Uri) {
        click(row(activity, row))
        // Taking the next started-for-result intent removes it from the shadow's queue, so every
        // click is checked against its own request.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // The same started intent is passed back so the shadow can match the result to the request
        // code the activity used.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(document))
        // Idling runs the result callback and posts any snackbar or sheet before the caller looks
        // for them.
        idle()
    }

    private fun restore(activity: MainActivity, json: String) {
        // The file name includes the payload's hash, so different payloads get different URIs,
        // while restoring the same text twice reuses one URI.
        val file = Uri.parse("content://documents/restore${json.hashCode()}.txt")
        // A fresh stream is registered on every call because a ByteArrayInputStream is exhausted
        // once it has been read.
        shadowOf(activity.contentResolver).registerInputStream(file, ByteArrayInputStream(json.toByteArray()))
        pickDocument(activity, "Restore", Intent.ACTION_OPEN_DOCUMENT, file)
    }

    @Test
    fun backupIsWrittenAndRestoredWithKeepBothOrReplace() {
        val activity = open(R.id.more_fragment)
        click(row(activity, "Backup"))
        // With nothing stored, Backup answers with a snackbar and never opens the create-document
        // screen.
        assertEquals("You don't have any keys yet.", snackbar(activity))

        storeKeys(activity, "a", "b")
        val backup = ByteArrayOutputStream()
        val file = Uri.parse("content://documents/backup.txt")
        // The registered output stream captures whatever the app writes to the chosen document.
        shadowOf(activity.contentResolver).registerOutputStream(file, backup)
        pickDocument(activity, "Backup", Intent.ACTION_CREATE_DOCUMENT, file)
        assertEquals("Backup successfully.", snackbar(activity))
        // The backup file must equal the stored boardKeys string exactly, compared as UTF-8 text.
        assertEquals(Screens.prefs(activity).getString("boardKeys", null), backup.toString("UTF-8"))

        storeKeys(activity, "c")
        restore(activity, backup.toString("UTF-8"))
        sheetChoice(current(activity), "Keep Both")
        // Keep Both leaves the existing "c" first and appends the restored "a" and "b" after it.
        assertEquals(listOf("c", "a", "b"), storedTitles(activity))

        restore(activity, backup.toString("UTF-8"))
        sheetChoice(current(activity), "Replace")
        // Replace discards "c" and leaves only the backup's keys.
        assertEquals(listOf("a", "b"), storedTitles(activity))
        assertEquals("Imported successfully", snackbar(activity))
    }

    @Test
    fun brokenOrTooLargeRestoresAreRefused() {
        val activity = open(R.id.more_fragment)
        storeKeys(activity, "a", "b", "c")
        restore(activity, "{ not a key list")
        // Text that is not a key list is refused with a "Not imported" alert, which is dismissed
        // before the next restore.
        assertEquals("Not imported", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        press(DialogInterface.BUTTON_POSITIVE)

        restore(activity, Screens.keysJson("d", "e", "f"))
        sheetChoice(current(activity), "Keep Both")
        // Three stored keys plus three restored ones under Keep Both raise "Too many keys", and
        // the stored list stays unchanged.
        assertEquals("Too many keys", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals(listOf("a", "b", "c"), storedTitles(activity))
    }

    /** Scans [text] as the QR scanner would answer the Import row. */
    private fun scan(activity: MainActivity, text: String) {
        click(row(activity, "Import"))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The Import row asks for the ZXing scanner's SCAN action, and its reply is read from the
        // SCAN_RESULT extra.
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.action)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
        idle()
    }

    @Test
    fun exportedQrCodeImportsTheKeysAndAnUnknownOneHasExpired() {
        val activity = open(R.id.more_fragment)
        storeKeys(activity, "a", "b")
        click(row(activity, "Export"))
        assertEquals(R.id.export_fragment, Screens.navHost(activity).navController.currentDestination!!.id)
        // The QR image is taken from the export screen's ImageView and converted to ARGB pixels,
        // so ZXing can read back what the app encoded.
        val bitmap = (current(activity).requireView().findViewById<ImageView>(R.id.qr_view).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        // PURE_BARCODE tells the reader the image holds nothing but an undistorted code, which
        // matches a freshly generated bitmap.
        val url = QRCodeReader().decode(image, mapOf(DecodeHintType.PURE_BARCODE to true)).text
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        // Clearing the keys first proves that the scan restores "a" and "b" from the code's URL,
        // not from what was already stored.
        Screens.prefs(activity).edit().remove("boardKeys").commit()
        scan(activity, url)
        assertEquals(listOf("a", "b"), storedTitles(activity))
        assertEquals("Imported successfully", snackbar(activity))

        // Swapping the URL's last path segment for an unknown file yields the expired-code
        // snackbar instead of an import.
        scan(activity, url.substringBeforeLast('/') + "/unknown.json")
        assertEquals("QR code expired, please generate a new one.", snackbar(activity))
    }
}
