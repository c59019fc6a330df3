// Stands in for the coroutines semaphore's constants.
package sync

object PermitConstants {
    /** Permits of a default pool. */
    const val defaultLimit = 100
}
