// Stands in for Ktor's list of the elliptic curves a TLS client offers: the served list.
package app.crypto.hash

import io.ktor.network.tls.extensions.SupportedNamedCurves

object NamedCurves {
    val supported = SupportedNamedCurves
}
