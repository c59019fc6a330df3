/*
 * Holds a version string with an integer. CURRENT is one fixed shared instance.
 */
package app.version

class AppVersion(val major: String, val minor: Int) {
  companion object {
    @JvmField
    val CURRENT = AppVersion("1.6.0", 0)
  }
}
