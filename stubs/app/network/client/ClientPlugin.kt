// Stands in for Ktor's client plugin: builds its state from a config block, then hooks into a client.
package app.network.client

import httpclient.NetworkClient

interface ClientPlugin {
    val key: Any

    fun prepare(block: (Any?) -> Any?): Any

    fun install(prepared: Any, client: NetworkClient)
}
