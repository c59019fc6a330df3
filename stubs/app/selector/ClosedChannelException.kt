// Stands in for Ktor's closed-channel error.
package app.selector

class ClosedChannelException(message: String) : java.io.IOException(message)
