// Stands in for Ktor's TLS config builder.
package tls

import javax.net.ssl.TrustManager

class TlsConfig {
    /** Client certificates with their keys. */
    val entries: MutableList<Any?> = ArrayList()

    /** Cipher suites, in order of preference. */
    var items: List<CipherSuite> = emptyList()

    var serverName: String? = null

    /** The trust manager. */
    var setting: TrustManager? = null
        private set

    fun applySetting(value: TrustManager?) {
        setting = value
    }
}
