// Stands in for Ktor's handshake digest helpers.
package tls

object Digest {
    /** Adds the bytes of [packet] to [digest]. */
    @JvmStatic
    fun update(digest: ob.a_2, packet: ob.a_2) = ca.a_2.f(digest, packet)
}
