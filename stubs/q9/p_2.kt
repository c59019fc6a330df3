// Stands in for Ktor's selectable: an NIO channel with its interest bits and waiting operations.
package q9

import app.selector.ChannelBase
import java.nio.channels.SelectableChannel

abstract class p_2(val channel: SelectableChannel) : ChannelBase()
