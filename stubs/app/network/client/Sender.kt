// Stands in for Ktor's request sender.
package app.network.client

import io.ktor.client.request.HttpRequestBuilder

interface Sender {
    suspend fun execute(call: HttpRequestBuilder): Any
}
