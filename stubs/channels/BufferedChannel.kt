// Stands in for kotlinx-coroutines' buffered channel: close with a cause (i) and raw try-receive (A).
package channels

import hb.l_2
import kotlinx.coroutines.channels.Channel

class BufferedChannel<E> {
    val channel = Channel<E>(Channel.UNLIMITED)

    fun i(cause: Throwable?, cancel: Boolean): Boolean = channel.close(cause)

    /** The next element, or an [l_2] when the channel is empty or closed. */
    fun A(): Any? {
        val result = channel.tryReceive()
        return if (result.isSuccess) result.getOrThrow() else l_2(result.exceptionOrNull())
    }
}
