// Stands in for Ktor's packet builder/packet (a byte buffer that is written, then read).
package ob

import kotlinx.io.Buffer

class a_2(@JvmField val buffer: Buffer = Buffer()) {
    /** Writes one byte. */
    fun w(value: Byte) = buffer.writeByte(value)

    /** True once every byte has been read. */
    fun q(): Boolean = buffer.exhausted()

    fun readInt(): Int = buffer.readInt()

    fun close() = buffer.close()

    /** A copy holding the unread bytes; this packet is left as it is. */
    fun e(): a_2 = a_2(buffer.copy())
}
