/*
 * Makes an interceptor a Sender by running it with next as receiver, which lets it forward the
 * request.
 */
package app.network.client

import io.ktor.client.request.HttpRequestBuilder as RequestBuilder

class InterceptorChainLink(
    val interceptor: suspend Sender.(RequestBuilder) -> Any,
    val next: Sender
) : Sender {
    override suspend fun execute(call: RequestBuilder): Any {
        return interceptor(next, call)
    }
}
