/*
 * Sends a request through the client's send pipeline at most 20 times per instance, cancelling the
 * previous call before each new send and keeping the latest HttpClientCall. A result that is not
 * an HttpClientCall ends in IllegalStateException.
 */
package app.network.client

import io.ktor.client.call.HttpClientCall as ClientCall
import io.ktor.client.plugins.SendCountExceedException
import kotlinx.coroutines.cancel
import httpclient.NetworkClient
import io.ktor.client.request.HttpRequestBuilder as RequestBuilder

class RequestSendPipeline(val client: NetworkClient) : Sender {
    var lastCall: ClientCall? = null
    var sendCount = 0

    override suspend fun execute(call: RequestBuilder): Any {
        lastCall?.let { it.cancel(null) }
        // sendCount is never reset, so the 21st execute throws.
        if (sendCount >= 20) {
            throw SendCountExceedException(
                "Max send count 20 exceeded. Consider increasing the property maxSendCount if more is required.",
            )
        }
        ++sendCount
        val result = client.sendPipeline.execute(call, call.body)
        return if (result is ClientCall) {
            lastCall = result
            result
        } else {
            error("Failed to execute send pipeline. Expected [HttpClientCall], but received $result")
        }
    }
}
