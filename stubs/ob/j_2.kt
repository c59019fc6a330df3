// Stands in for Ktor's packet read helpers.
package ob

import kotlinx.io.readByteArray

object j_2 {
    /** Reads exactly [count] bytes; fails when the packet holds fewer. */
    @JvmStatic
    fun f(packet: a_2, count: Int): ByteArray = packet.buffer.readByteArray(count)
}
