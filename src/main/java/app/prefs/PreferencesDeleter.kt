/*
 * Deletes the named SharedPreferences file and returns the platform's success flag.
 */
package app.prefs

import android.content.Context

object PreferencesDeleter {
  @JvmStatic
  fun deletePreferences(context: Context, name: String): Boolean {
    return context.deleteSharedPreferences(name)
  }
}
