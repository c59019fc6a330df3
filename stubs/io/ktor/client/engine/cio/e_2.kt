// Stands in for Ktor's CIO engine config: its HTTPS (TLS) settings.
package io.ktor.client.engine.cio

import tls.TlsConfig

class e_2 {
    @JvmField
    val b: TlsConfig = TlsConfig()
}
