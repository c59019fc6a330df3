// Stands in for Ktor's TLS render helpers: handshake header and record writing.
package android.support.v4.media.session

import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeByte
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writeShort
import kotlinx.io.readByteArray
import r9.g0_2
import r9.h0

object a_2 {
    /** Writes a handshake header: the type byte, then the body length in 3 bytes. */
    @JvmStatic
    fun r0(packet: ob.a_2, type: g0_2, length: Int) {
        require(length in 0..0xffffff) { "TLS handshake body too long: $length" }
        packet.buffer.writeInt((type.code shl 24) or length)
    }

    /** Writes one TLS 1.2 record: type, version 3.3, body length, body; then flushes. */
    suspend fun q0(output: ByteWriteChannel, record: h0) {
        val body = record.c.buffer.readByteArray()
        output.writeByte(record.a.code.toByte())
        output.writeShort(0x0303)
        output.writeShort(body.size.toShort())
        output.writeFully(body)
        output.flush()
    }
}
