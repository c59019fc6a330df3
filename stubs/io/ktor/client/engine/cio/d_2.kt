// Stands in for a Ktor CIO engine part that holds a resource and releases it when closed.
package io.ktor.client.engine.cio

class d_2(private val resource: AutoCloseable) {
    fun close() = resource.close()
}
