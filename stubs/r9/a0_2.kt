// Stands in for Ktor's TLS client handshake state: incoming records, the handshake digest, the
// record cipher and whether outgoing records go through it.
package r9

import tls.TlsRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlin.coroutines.CoroutineContext

class a0_2(
    /** Records read from the server. */
    @JvmField val r: ReceiveChannel<TlsRecord>,
    /** Bytes of every handshake message but Finished, in order. */
    @JvmField val n: ob.a_2,
    /** The cipher records go through once the change-cipher-spec record is sent. */
    @JvmField val q: Lazy<Cipher>,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope {
    /** Set once the change-cipher-spec record is sent. */
    @JvmField
    var s: Boolean = false

    fun interface Cipher {
        fun a(record: TlsRecord): TlsRecord
    }
}
