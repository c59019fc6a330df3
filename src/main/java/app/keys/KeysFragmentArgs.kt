/*
 * Reads the folder_id navigation argument from a Bundle. The result is null when the key is
 * absent, and also when the key is present with a null value.
 */
package app.keys

import android.os.Bundle
import androidx.navigation.NavArgs

data class KeysFragmentArgs(val folderId: String?) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): KeysFragmentArgs {
      bundle.classLoader = KeysFragmentArgs::class.java.classLoader
      val __folderId: String? = if (bundle.containsKey("folder_id")) {
        bundle.getString("folder_id")
      } else {
        null
      }
      return KeysFragmentArgs(folderId = __folderId)
    }
  }
}
