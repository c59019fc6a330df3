// Stands in for Ktor's TLS closer coroutine: flushes and closes the TLS output channel.
package tls

import io.ktor.utils.io.ByteWriteChannel
import kotlinx.coroutines.CoroutineScope

class TlsCloserBlock(
    private val session: TlsSession,
    private val output: ByteWriteChannel,
    unused: Any?,
    mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        output.flushAndClose()
    }
}
