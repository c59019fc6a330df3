// Stands in for Ktor's selector manager: one NIO selector serving queued selectables.
package q9

import app.selector.ContinuationSlots
import app.selector.InterestOp
import app.selector.Selectable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield
import java.nio.channels.Selector
import java.nio.channels.spi.SelectorProvider
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class d_2(override val coroutineContext: CoroutineContext) : CoroutineScope {
    @JvmField
    val k: SelectorProvider = SelectorProvider.provider()

    /** Selectables waiting to be registered with the selector. */
    @JvmField
    val p = Queue()

    @Volatile
    var selector: Selector? = null

    class Queue {
        private val items = ConcurrentLinkedQueue<Selectable>()

        @Volatile
        var closed = false

        /** Closes the queue. */
        fun b() {
            closed = true
        }

        /** The next waiting selectable, or null. */
        fun d(): Any? = items.poll()
    }

    companion object {
        /** Publishes the selector in use, or clears it. */
        @JvmStatic
        fun h(manager: d_2, selector: Selector?) {
            manager.selector = selector
        }

        /** Registers queued selectables and resumes the operations whose channels are ready, until the queue closes. */
        @JvmStatic
        suspend fun e(manager: d_2, queue: Queue, selector: Selector) {
            while (!queue.closed) {
                while (true) {
                    val selectable = queue.d() as Selectable? ?: break
                    selectable.channel.register(selector, selectable.interestedOps, selectable)
                }
                if (selector.select(100) > 0) {
                    val keys = selector.selectedKeys().iterator()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        keys.remove()
                        val selectable = key.attachment() as Selectable
                        for (interest in InterestOp.all) {
                            if (key.readyOps() and interest.value == 0) continue
                            selectable.updateInterest(interest, false)
                            ContinuationSlots.updaters[interest.ordinal].getAndSet(selectable.operations, null)?.resume(Unit)
                        }
                        key.interestOps(selectable.interestedOps)
                    }
                }
                yield()
            }
        }

        /** Closes the selection queue and wakes the selector. */
        @JvmStatic
        fun g(manager: d_2) {
            manager.p.b()
            manager.selector?.wakeup()
        }

        /** Fails the waiting operations of every selectable registered with [selector]. */
        @JvmStatic
        fun n(selector: Selector, cause: Throwable?) {
            for (key in selector.keys()) {
                (key.attachment() as? Selectable)?.let { o(it, cause ?: CancellationException("Selector closed")) }
                key.cancel()
            }
        }

        /** Fails every waiting operation of [selectable] with [cause]. */
        @JvmStatic
        fun o(selectable: Selectable, cause: Throwable) {
            for (interest in InterestOp.all) {
                ContinuationSlots.updaters[interest.ordinal].getAndSet(selectable.operations, null)?.resumeWithException(cause)
            }
        }
    }
}
