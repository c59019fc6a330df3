// Stands in for DataStore internals: the actor's completion callback and an update message with its acknowledgement.
package app.datastore

import kotlinx.coroutines.CompletableDeferred

/** Marks the store closed and keeps the failure that closed it. */
class ActorCompletion : (Throwable?) -> Unit {
    var closed = false
    var failure: Throwable? = null

    override fun invoke(cause: Throwable?) {
        closed = true
        failure = cause
    }
}

class UpdateMessage<T>(val value: T, @JvmField val ack: CompletableDeferred<Any?>)
