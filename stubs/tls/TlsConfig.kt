// Stands in for Ktor's built TLS config: cipher suites and server name.
package tls

class TlsConfig(
    /** Cipher suites, in order of preference. */
    @JvmField val cipherSuites: List<CipherSuite>,
    /** Server name sent in the client hello, if any. */
    @JvmField val serverName: String?,
)
