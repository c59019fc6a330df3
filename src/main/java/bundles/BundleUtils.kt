/*
 * Returns an empty Bundle through androidx.core's bundleOf, given no pairs.
 */
package bundles

object BundleUtils {
    fun bundleOf() = androidx.core.os.bundleOf()
}
