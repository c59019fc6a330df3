/*
 * Pairs a TLS hash algorithm with a signature algorithm and an optional OID, and builds the list
 * of such pairs from the signature algorithms the ktor library supports.
 */
package app.crypto.hash

import io.ktor.network.tls.OID
import io.ktor.network.tls.extensions.HashAlgorithm
import io.ktor.network.tls.extensions.SignatureAlgorithm
import io.ktor.network.tls.extensions.SupportedSignatureAlgorithms

data class HashAndSign(
    val hash: HashAlgorithm,
    val sign: SignatureAlgorithm,
    val oid: OID?,
) {
    /**
     * Joins the two enum names, so SHA256 with RSA gives "SHA256withRSA".
     */
    val description: String = hash.name + "with" + sign.name

    companion object {
        /** The algorithms the client hello offers. */
        val supported: List<HashAndSign> = SupportedSignatureAlgorithms.map { HashAndSign(it.hash, it.sign, it.oid) }
    }
}
