// Stands in for Ktor's HTTP client: its attributes, plugin configs and send pipeline.
package httpclient

import attributes.AttributeMap
import io.ktor.client.request.HttpSendPipeline

class NetworkClient {
    val attributes = AttributeMap()

    val config = Config()

    val sendPipeline = HttpSendPipeline()

    class Config {
        /** Each plugin's config block, by plugin key. */
        val pluginConfigs: MutableMap<Any, Any?> = LinkedHashMap()
    }
}
