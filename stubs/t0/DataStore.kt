// Stands in for DataStore internals: the actor's completion callback and an update message with its acknowledgement.
package t0

import kotlinx.coroutines.CompletableDeferred

/** Marks the store closed and keeps the failure that closed it. */
class v_2 : (Throwable?) -> Unit {
    var closed = false
    var failure: Throwable? = null

    override fun invoke(cause: Throwable?) {
        closed = true
        failure = cause
    }
}

class j0_2<T>(val value: T, @JvmField val b: UpdateAck)

class UpdateAck(val deferred: CompletableDeferred<Any?>) {
    fun k0(failure: Throwable) = deferred.completeExceptionally(failure)
}
