// Stands in for Firebase Storage's request sender (retries with back-off): it reads objects from the local store.
package backoff

import android.content.Context
import appcheck.TokenProvider
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.StorageException
import java.io.InputStream

class BackoffSender(private val context: Context?, private val appCheck: TokenProvider?) {
    /** The object's content; a missing object fails as the service's 404 does. */
    fun send(reference: StorageReference): InputStream {
        val file = reference.file
        if (!file.isFile) throw StorageException(404, "Object does not exist at location.")
        return file.inputStream()
    }
}
