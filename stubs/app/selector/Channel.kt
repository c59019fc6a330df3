// Stands in for Ktor's selectable channel.
package app.selector

interface Channel {
    fun shutdown()
    fun close()
}
