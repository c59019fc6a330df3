// Stands in for Ktor's TLS closer coroutine: flushes and closes the TLS output channel.
package tasks

import io.ktor.utils.io.ByteWriteChannel
import kotlinx.coroutines.CoroutineScope
import tls.TlsSession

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
