// Stands in for Ktor's packet size helper.
package buffers

import kotlinx.io.Buffer

object LengthPrefix {
    /** Bytes left in [packet]. */
    fun size(packet: Buffer): Long = packet.size
}
