// Stands in for Ktor's blocking-stream wait: suspends until the channel has bytes or is closed.
package streams

import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.CoroutineScope

class AwaitReadTask(private val channel: ByteReadChannel, unused: Any?, mode: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        channel.awaitContent()
    }
}
