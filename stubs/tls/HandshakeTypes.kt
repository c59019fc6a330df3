// Stands in for Ktor's table of TLS handshake message types by code.
package tls

import io.ktor.network.tls.TLSHandshakeType

object HandshakeTypes {
    /** Types by code; unknown codes hold null. */
    @JvmField
    val byCode: Array<TLSHandshakeType?> = arrayOfNulls<TLSHandshakeType>(256).also { table -> TLSHandshakeType.entries.forEach { table[it.code] = it } }
}
