// Stands in for Ktor's TLS record: type, protocol version and body.
package tls

import io.ktor.network.tls.TLSRecordType
import kotlinx.io.Buffer

class TlsRecord(val type: TLSRecordType, val version: Int, val packet: Buffer) {
    /** A TLS 1.2 record. */
    constructor(type: TLSRecordType, packet: Buffer) : this(type, 0x0303, packet)
}
