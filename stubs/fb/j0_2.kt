// Stands in for kotlinx-coroutines' Deferred as read once complete.
package fb

interface j0_2<T> {
    /** The completed value. */
    fun M(): T
}
