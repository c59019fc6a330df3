// Stands in for Ktor's TLS cipher suite description.
package tls

class CipherSuite(
    val code: Short,
    /** JDK cipher name, e.g. "AES/GCM/NoPadding". */
    val cipherName: String,
    /** JDK key algorithm, e.g. "AES". */
    val keyAlgorithm: String,
    val keyLength: Int,
    val fixedIvLength: Int,
    val ivLength: Int,
    val tagLength: Int,
    val macLength: Int,
)
