/*
 * Every InputStream override switches on selector and casts source to the type that case expects,
 * so a wrong pairing fails with ClassCastException on first use. Reads from a channel block the
 * calling thread with runBlocking whenever its buffer is empty. Only selector 3 cancels the
 * channel on close.
 */
@file:OptIn(InternalAPI::class)

package app.network.client

import kotlinx.coroutines.runBlocking
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import io.ktor.utils.io.availableForRead
import io.ktor.utils.io.cancel
import streams.AwaitReadTask
import streams.ByteArrayReader
import java.io.IOException
import java.io.InputStream
import java.util.zip.DataFormatException
import java.util.zip.Inflater

/**
 * An InputStream whose behaviour is chosen by selector: 0 delegates to another WrappedInputStream,
 * 1 inflates, 2 reads through a ByteArrayReader, and any other value reads from a channel.
 */
class WrappedInputStream(val selector: Int, val source: Any?) : InputStream() {

    /**
     * The Inflater is dropped; the stream reads from the ByteArrayReader as selector 2.
     */
    constructor(inflaterSource: Inflater, source: ByteArrayReader) : this(2, source)

    override fun read(): Int = when (selector) {
        0 -> {
            val inner = source as WrappedInputStream

            inner.read()
        }

        1 -> {
            val b: ByteArray = ByteArray(1)
            // Single-byte reads go through the array read and are masked to 0..255, so a 0xFF byte
            // is not confused with the -1 end of stream.
            if (read(b, 0, 1) != -1) b[0].toInt() and 0xFF else -1
        }

        2 -> {
            val b: ByteArray = ByteArray(1)
            val reader = source as ByteArrayReader
            if (reader.read(b, 0, 1) != -1) b[0].toInt() and 0xFF else -1
        }

        else -> {
            val channel = source as ByteReadChannel
            if (!channel.isClosedForRead) {
                if (channel.readBuffer.exhausted()) {
                    // An empty buffer makes the calling thread block on AwaitReadTask. Closure is
                    // checked again afterwards, since the channel may have closed instead of
                    // receiving data.
                    runBlocking(block = AwaitReadTask(channel, null, 0))
                }
                if (!channel.isClosedForRead) channel.readBuffer.readByte()
                    .toInt() and 0xFF else -1
            } else -1
        }
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int = when (selector) {
        0 -> {
            val inner = source as WrappedInputStream
            inner.read(b, off, len)
        }

        1 -> {
            try {
                val inflater = source as Inflater
                val read: Int = inflater.inflate(b, off, len)
                // Zero bytes inflated means end of stream only when the inflater has no input
                // left. A zero-length request just returns 0, and pending input with no output
                // raises IOException.
                if (read > 0) read
                else if (len == 0) 0 else {
                    if (inflater.remaining == 0) {
                        -1
                    } else {
                        throw IOException(
                            "Read no bytes (requested up to $len) but did not reach end of stream, had ${inflater.remaining}"
                        )
                    }
                }
            } catch (e: DataFormatException) {
                // Corrupt compressed data surfaces as an IOException, which InputStream callers
                // expect.
                throw IOException(e)
            }

        }

        2 -> {
            val reader = source as ByteArrayReader
            reader.read(b, off, len)
        }

        else -> {
            val channel = source as ByteReadChannel
            if (channel.isClosedForRead) {
                -1
            } else {
                if (channel.readBuffer.exhausted()) {
                    runBlocking(block = AwaitReadTask(channel, null, 0))
                }

                // Reads at most what is buffered: with 10 bytes available, len 4 and off 2, b[2]
                // to b[5] are filled and 4 is returned.
                val count = channel.availableForRead.coerceAtMost(len)
                val read: Int = (channel.readBuffer.readAtMostTo(b, off, off + count))
                // A negative result means end of stream only if the channel is closed; otherwise 0
                // bytes were read.
                if (read >= 0) read else if (channel.isClosedForRead) -1 else 0
            }
        }
    }


    override fun available(): Int = when (selector) {
        0 -> {
            val inner = source as WrappedInputStream
            inner.available()
        }

        else -> super.available()
    }

    override fun close() {
        when (selector) {
            0 -> {
                val inner = source as WrappedInputStream
                // Closes this stream before the wrapped one.
                super.close()
                inner.close()
            }

            3 -> {
                val channel = source as ByteReadChannel
                channel.cancel()
            }

            else -> super.close()
        }
    }

    override fun skip(n: Long): Long = when (selector) {
        2 -> {
            val reader = source as ByteArrayReader
            if (n <= 0) 0L else {
                // Requests above Int.MAX_VALUE are capped, and the return value is that capped
                // count.
                val skipped = if (n > Int.MAX_VALUE) Int.MAX_VALUE else n.toInt()
                reader.skip(skipped)
                skipped.toLong()
            }
        }

        else -> {
            super.skip(n)
        }
    }


}
