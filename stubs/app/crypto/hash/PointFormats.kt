// Stands in for Ktor's list of the EC point formats a TLS client offers: the served list.
package app.crypto.hash

import io.ktor.network.tls.extensions.SupportedPointFormats

object PointFormats {
    val supported = SupportedPointFormats
}
