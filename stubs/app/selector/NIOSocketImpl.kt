// Stands in for Ktor's NIO socket: the socket is closed once both its reader and writer are done.
package app.selector

import java.nio.channels.SocketChannel
import java.util.concurrent.atomic.AtomicInteger

class NIOSocketImpl(private val channel: SocketChannel) {
    private val finishedSides = AtomicInteger()

    /** Called when the reader or the writer finishes; the second call closes the socket. */
    fun checkChannels() {
        if (finishedSides.incrementAndGet() == 2) channel.close()
    }
}
