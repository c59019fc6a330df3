// Stands in for Ktor's TLS handshake message: its type and its body packet.
package r9

class f0 {
    @JvmField
    var a: g0_2 = g0_2.HelloRequest

    @JvmField
    var b: ob.a_2 = ca.a_2.a
}
