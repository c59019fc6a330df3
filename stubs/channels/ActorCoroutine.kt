// Stands in for the coroutines' actor: a scope with a mailbox that can be closed with a cause.
package channels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

class ActorCoroutine<E>(scope: CoroutineScope, override val channel: Channel<E>) :
    ActorScope<E>, CoroutineScope by scope, ReceiveChannel<E> by channel {
    /** Closes the mailbox with [cause]. */
    fun close(cause: Throwable) {
        channel.close(cause)
    }
}
