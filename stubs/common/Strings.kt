// Stands in for a library close helper; what close throws reaches the caller.
package common

object Strings {
    @JvmStatic
    fun closeQuietly(closeable: AutoCloseable) = closeable.close()
}
