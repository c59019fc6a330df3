/*
 * Holds the arguments the add-key screen receives and reads them out of a Bundle, throwing
 * IllegalArgumentException as soon as a key is missing. All three keys must be present. The title
 * must also be non-null, while key_id and folder_id may be stored with a null value.
 */
package app.ui.keyedit

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddKeyFragmentArgs(
    val title: String,
    val keyId: String?,
    val folderId: String?,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddKeyFragmentArgs {
            // The class loader is set before any read so that the bundle can unparcel its
            // contents.
            bundle.setClassLoader(AddKeyFragmentArgs::class.java.classLoader)
            if (!bundle.containsKey("title")) {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val title = bundle.getString("title")
                ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
            // containsKey separates an absent key, which throws, from a key stored as null, which
            // gives a null id.
            val keyId = if (bundle.containsKey("key_id")) {
                bundle.getString("key_id")
            } else {
                throw IllegalArgumentException("Required argument \"key_id\" is missing and does not have an android:defaultValue")
            }
            val folderId = if (bundle.containsKey("folder_id")) {
                bundle.getString("folder_id")
            } else {
                throw IllegalArgumentException("Required argument \"folder_id\" is missing and does not have an android:defaultValue")
            }
            return AddKeyFragmentArgs(title, keyId, folderId)
        }
    }
}
