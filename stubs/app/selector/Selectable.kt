// Stands in for Ktor's selectable: an NIO channel with its interest bits and waiting operations.
package app.selector

import java.nio.channels.SelectableChannel

abstract class Selectable(val channel: SelectableChannel) : ChannelBase()
