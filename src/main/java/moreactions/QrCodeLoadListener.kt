/*
 * Finishes a download of shared keys: on success the result bytes go to importKeys, and on failure
 * a short message is shown.
 */
package moreactions

import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.storage.StorageException
import com.zero.raltavo.view.more.MoreFragment
import messages.MessageBar
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

// Imports the downloaded keys, or shows why the download failed.
class QrCodeLoadListener(
    private val fragment: MoreFragment
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful()) {
            val bytes = task.getResult() as ByteArray
            fragment.importKeys(bytes)
        } else {
            // Only a StorageException with HTTP code 404 gets the expiry message. Any other
            // StorageException, another exception type, or no exception ends in the generic one.
            val errorMsg = (task.getException() as? StorageException)?.run {
                if (httpResultCode == 404) "QR code expired, please generate a new one."
                else "Error occurred, please try again later"
            } ?: "Error occurred, please try again later"
            // When the fragment's view is gone, neither the error event nor the message bar
            // appears.
            fragment.view?.run {
                PurchasesHolder.default.logEvent(AnalyticsEvent.ImportError)
                MessageBar.make(null, this, errorMsg, Snackbar.LENGTH_SHORT).show()
            }
        }
    }
}
