// Stands in for Ktor's packet write/size helpers (text, bytes, packets, remaining).
package ca

import kotlinx.io.writeString
import ob.a_2 as Packet

object a_2 {
    /** The empty packet. */
    @JvmField
    val a: Packet = Packet()

    /** Appends [text] as UTF-8. */
    @JvmStatic
    fun a(packet: Packet, text: String) = packet.buffer.writeString(text)

    /** Writes [text] from [fromIndex] to its end as UTF-8; [mask] tells which arguments were defaulted. */
    @JvmStatic
    fun g(packet: Packet, text: String, fromIndex: Int, mask: Int) =
        packet.buffer.writeString(text, fromIndex, text.length)

    /** Writes [length] bytes of [bytes] from [offset]. */
    @JvmStatic
    fun e(packet: Packet, bytes: ByteArray, offset: Int, length: Int) =
        packet.buffer.write(bytes, offset, offset + length)

    /** Bytes left to read. */
    @JvmStatic
    fun b(packet: Packet): Long = packet.buffer.size

    /** Moves every byte of [source] to the end of [packet]. */
    @JvmStatic
    fun f(packet: Packet, source: Packet) {
        packet.buffer.transferFrom(source.buffer)
    }
}
