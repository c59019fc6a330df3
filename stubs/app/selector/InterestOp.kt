// Stands in for Ktor's selector interests with their NIO operation bits.
package app.selector

import java.nio.channels.SelectionKey

enum class InterestOp(val value: Int) {
    READ(SelectionKey.OP_READ),
    WRITE(SelectionKey.OP_WRITE),
    ACCEPT(SelectionKey.OP_ACCEPT),
    CONNECT(SelectionKey.OP_CONNECT);

    companion object {
        val all: Array<InterestOp> = values()
    }
}
