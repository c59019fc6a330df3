// Stands in for Ktor's packet write helpers used by the TLS client hello.
package byteio

import kotlinx.io.Buffer
import kotlinx.io.Source
import kotlinx.io.writeString

object LengthPrefix {
    fun writeFully(packet: Buffer, bytes: ByteArray, offset: Int, length: Int) =
        packet.write(bytes, offset, offset + length)

    /** Writes [text] from [fromIndex] as UTF-8; [mask] tells which arguments were defaulted. */
    fun writeText(packet: Buffer, text: String, fromIndex: Int, mask: Int) =
        packet.writeString(text, fromIndex, text.length)

    fun remaining(packet: Source): Long = (packet as Buffer).size

    /** Moves every byte of [source] to the end of [packet]. */
    fun transfer(packet: Buffer, source: Source) {
        packet.transferFrom(source)
    }
}
