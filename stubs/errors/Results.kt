// Stands in for the Kotlin runtime's suppressed-exception helper.
package errors

object Results {
    @JvmStatic
    fun addSuppressed(target: Throwable, suppressed: Throwable) = target.addSuppressed(suppressed)
}
