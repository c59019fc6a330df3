/*
 * Lazily supplies one of two things by kind. For 0 it returns the private SharedPreferences named
 * by input. For any other kind it returns the file datastore/<name>.preferences_pb under the app's
 * files directory, for a DataStore delegate.
 */
package app.prefs

import android.content.Context

import app.datastore.PreferenceDataStoreDelegate

import java.io.File

import kotlin.jvm.internal.Lambda

class PreferencesProvider(
  private val context: Context,
  private val input: Any,
  private val kind: Int
) : Lambda<Any>(0), Function0<Any> {

  override fun invoke(): Any {
    return when (kind) {
      0 -> (context.getSharedPreferences(input as String, Context.MODE_PRIVATE))
      else -> {
        File(context.applicationContext.filesDir, "datastore/${(input as PreferenceDataStoreDelegate).name}.preferences_pb")
      }
    }
  }
}
