// Stands in for Ktor's handshake digest helpers.
package r9

object d_2 {
    /** Adds the bytes of [packet] to [digest]. */
    @JvmStatic
    fun e(digest: ob.a_2, packet: ob.a_2) = ca.a_2.f(digest, packet)
}
