// Stands in for Ktor's TLS render helpers: handshake header and record writing.
package tls

import io.ktor.network.tls.TLSHandshakeType
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeByte
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writeShort
import kotlinx.io.Sink
import kotlinx.io.readByteArray

/** Writes a handshake header: the type byte, then the body length in 3 bytes. */
fun Sink.writeTLSHandshakeType(type: TLSHandshakeType, length: Int) {
    require(length in 0..0xffffff) { "TLS handshake body too long: $length" }
    writeInt((type.code shl 24) or length)
}

/** Writes one TLS 1.2 record: type, version 3.3, body length, body; then flushes. */
suspend fun ByteWriteChannel.writeRecord(record: TlsRecord) {
    val body = record.packet.readByteArray()
    writeByte(record.type.code.toByte())
    writeShort(0x0303)
    writeShort(body.size.toShort())
    writeFully(body)
    flush()
}
