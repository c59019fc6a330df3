// Stands in for Ktor's CIO endpoint: the engine config its TLS connections are opened with.
package httpclient

import io.ktor.client.engine.cio.CIOEngineConfig

class Endpoint(@JvmField val config: CIOEngineConfig)
