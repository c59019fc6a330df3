package app.crypto.hash

import app.crypto.OID

data class HashAndSign(
    val hash: HashAlgorithm,
    val sign: SignatureAlgorithm,
    val oid: OID?,
) {
    /**
     * A hash named "SHA256" with a sign named "RSA" gives "SHA256withRSA".
     */
    val description: String = hash.name + "with" + sign.name
}
