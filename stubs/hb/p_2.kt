// Stands in for the coroutines' closed-send-channel error: the served class.
package hb

typealias p_2 = kotlinx.coroutines.channels.ClosedSendChannelException
