/*
 * Reads the folder screen's navigation arguments from a Bundle. title must be present and
 * non-null, or IllegalArgumentException is thrown. folder_id and parent_id are optional and become
 * null when absent or stored as null.
 */
package app.melvenex

import android.os.Bundle

import androidx.navigation.NavArgs

data class FolderKeysFragmentArgs(
  val title: String,
  val folderId: String?,
  val parentId: String?
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FolderKeysFragmentArgs {
      // Makes the bundle read its values with this class's loader.
      bundle.classLoader = FolderKeysFragmentArgs::class.java.classLoader
      val title: String
      if (bundle.containsKey("title")) {
        title = bundle.getString("title") ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }

      val folderId: String? = if (bundle.containsKey("folder_id")) {
        bundle.getString("folder_id")
      } else {
        null
      }

      val parentId: String? = if (bundle.containsKey("parent_id")) {
        bundle.getString("parent_id")
      } else {
        null
      }

      return FolderKeysFragmentArgs(title, folderId, parentId)
    }
  }
}
