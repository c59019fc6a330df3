package app.prefs

import android.content.Context

import com.google.android.gms.internal.play_billing.v0_2

import java.io.File

import kotlin.jvm.internal.Lambda

class PreferencesProvider(
  private val context: Context,
  private val input: Any,
  private val kind: Int
) : Lambda<Any>(0), Function0<Any> {

  /**
   * Kind 0 returns the private SharedPreferences named by input. Any other kind returns a File
   * path under filesDir/datastore, which is not created here.
   */
  override fun invoke(): Any {
    return when (kind) {
      0 -> (context.getSharedPreferences(input as String, Context.MODE_PRIVATE))
      else -> {
        File(context.applicationContext.filesDir, "datastore/${(input as v0_2).a}.preferences_pb")
      }
    }
  }
}
