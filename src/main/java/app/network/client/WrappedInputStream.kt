package app.network.client

import com.google.android.gms.internal.measurement.ic
import com.google.android.gms.internal.measurement.x0_2
import kotlinx.coroutines.runBlocking
import io.ktor.utils.io.l0_2
import io.ktor.utils.io.t_2
import streams.AwaitReadTask
import java.io.IOException
import java.io.InputStream
import java.util.zip.DataFormatException

/**
 * An InputStream whose behaviour is chosen by selector: 0 delegates to another WrappedInputStream,
 * 1 inflates, 2 reads through x0_2, and any other value reads from a channel.
 */
class WrappedInputStream(val selector: Int, val source: Any?) : InputStream() {

    /**
     * inflaterSource is not kept; only source is stored, under selector 2.
     */
    constructor(inflaterSource: ic, source: x0_2) : this(2, source)

    override fun read(): Int = when (selector) {
        0 -> {
            val inner = source as WrappedInputStream

            inner.read()
        }

        1 -> {
            val b: ByteArray = ByteArray(1)
            // Masking with 0xFF keeps a 0xFF byte as 255, so only end of stream returns -1.
            if (read(b, 0, 1) != -1) b[0].toInt() and 0xFF else -1
        }

        2 -> {
            val b: ByteArray = ByteArray(1)
            val reader = source as x0_2
            if (reader.m(b, 0, 1) != -1) b[0].toInt() and 0xFF else -1
        }

        else -> {
            val channel = source as t_2
            if (!channel.h()) {
                if (channel.e().q()) {
                    runBlocking(block = AwaitReadTask(channel, null, 0))
                }
                if (!channel.h()) channel.e().readByte()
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
                val inflaterSource = source as ic
                val read: Int = inflaterSource.k.inflate(b, off, len)
                if (read > 0) read
                else if (len == 0) 0 else {
                    if (inflaterSource.k.remaining == 0) {
                        -1
                    } else {
                        throw IOException(
                            "Read no bytes (requested up to $len) but did not reach end of stream, had ${inflaterSource.k.remaining}"
                        )
                    }
                }
            } catch (e: DataFormatException) {
                throw IOException(e)
            }

        }

        2 -> {
            val reader = source as x0_2
            reader.m(b, off, len)
        }

        else -> {
            val channel = source as t_2
            if (channel.h()) {
                -1
            } else {
                // Blocks the calling thread until data arrives.
                if (channel.e().q()) {
                    runBlocking(block = AwaitReadTask(channel, null, 0))
                }

                val count = l0_2.j(channel).coerceAtMost(len)
                val read: Int = (channel.e().s(b, off, off + count))
                // A failed read returns 0 while the channel is still open and -1 once it is
                // closed.
                if (read >= 0) read else if (channel.h()) -1 else 0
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
                // This stream is closed before the one it wraps.
                super.close()
                inner.close()
            }

            3 -> {
                val channel = source as t_2
                l0_2.a(channel)
            }

            else -> super.close()
        }
    }

    override fun skip(n: Long): Long = when (selector) {
        2 -> {
            val reader = source as x0_2
            if (n <= 0) 0L else {
                // Skips are clamped to Int.MAX_VALUE, and that clamped count is what gets
                // reported.
                val skipped = if (n > Int.MAX_VALUE) Int.MAX_VALUE else n.toInt()
                reader.n(skipped)
                skipped.toLong()
            }
        }

        else -> {
            super.skip(n)
        }
    }


}
