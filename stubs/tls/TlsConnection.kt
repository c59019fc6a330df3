// Stands in for Ktor's TLS connection: the channel it writes records to.
package tls

import kotlinx.coroutines.channels.SendChannel

class TlsConnection(val channel: SendChannel<*>)
