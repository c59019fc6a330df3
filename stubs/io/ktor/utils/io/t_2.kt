// Stands in for Ktor's byte read channel as seen by a blocking reader: closed state and buffer.
@file:OptIn(InternalAPI::class)

package io.ktor.utils.io

import kotlinx.io.Source

class t_2(@JvmField val channel: ByteReadChannel) {
    /** True once the channel is closed and fully read. */
    fun h(): Boolean = channel.isClosedForRead

    /** The bytes already received. */
    fun e(): ReadBuffer = ReadBuffer(channel.readBuffer)

    class ReadBuffer(private val source: Source) {
        /** True when no received byte is left. */
        fun q(): Boolean = source.exhausted()

        fun readByte(): Byte = source.readByte()

        /** Reads into [target] from [startIndex] up to [endIndex]; -1 when nothing is left. */
        fun s(target: ByteArray, startIndex: Int, endIndex: Int): Int = source.readAtMostTo(target, startIndex, endIndex)
    }
}
