// Stands in for Ktor's TLS handshake message: its type and its body packet.
package r9

import io.ktor.network.tls.TLSHandshakeType

class f0 {
    @JvmField
    var a: TLSHandshakeType = TLSHandshakeType.HelloRequest

    @JvmField
    var b: ob.a_2 = ca.a_2.a
}
