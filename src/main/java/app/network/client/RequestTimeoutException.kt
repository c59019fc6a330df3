package app.network.client

import kotlinx.coroutines.CopyableThrowable
import java.io.IOException

/**
 * A request has been terminated because the [url] request timeout has expired.
 */
class RequestTimeoutException(
    /**
     * A failed request.
     */
    public val url: String,
    /**
     * Timeout that has expired.
     */
    public val timeoutMillis: Long?,
    cause: Throwable?
) : IOException("Request timeout has expired [url=$url, request_timeout=${timeoutMillis ?: "unknown"} ms]", cause), CopyableThrowable<RequestTimeoutException> {
    /**
     * The copy keeps url, timeout and cause; a null timeout prints as "unknown".
     */
    override fun createCopy(): RequestTimeoutException =
        RequestTimeoutException(url, timeoutMillis, cause)
}
