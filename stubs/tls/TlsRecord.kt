// Stands in for Ktor's TLS record: type, protocol version and body.
package tls

import kotlinx.io.Buffer

class TlsRecord(val type: r9.j0_2, val version: Int, val packet: Buffer) {
    /** A TLS 1.2 record. */
    constructor(type: r9.j0_2, packet: Buffer) : this(type, 0x0303, packet)
}
