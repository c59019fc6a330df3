/*
 * Pairs a SharedPreferences instance with an optional mutable set of key names.
 */
package app.prefs

import android.content.SharedPreferences

class PreferencesSnapshot(val prefs: SharedPreferences, val keys: MutableSet<String>?)
