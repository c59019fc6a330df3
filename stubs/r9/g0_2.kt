// Stands in for Ktor's TLS handshake message type enum.
package r9

enum class g0_2(val code: Int) {
    HelloRequest(0),
    ClientHello(1),
    ServerHello(2),
    Certificate(11),
    ServerKeyExchange(12),
    CertificateRequest(13),
    ServerDone(14),
    CertificateVerify(15),
    ClientKeyExchange(16),
    Finished(20);

    companion object {
        /** Types by code; unknown codes hold null. */
        @JvmField
        val m: Array<g0_2?> = arrayOfNulls<g0_2>(256).also { table -> entries.forEach { table[it.code] = it } }
    }
}
