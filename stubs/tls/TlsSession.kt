// Stands in for Ktor's TLS client handshake session: its config and client random.
package tls

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class TlsSession(
    val config: TlsConfig,
    /** The 32-byte client random. */
    val clientRandom: ByteArray,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope
