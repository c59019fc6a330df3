// Stands in for Ktor's key-block slicing: the key block holds both MAC keys, then the client
// (write) key, then the server (read) key, then the two fixed IVs.
package tls

import javax.crypto.spec.SecretKeySpec

object KeyDerivation {
    fun writeKey(suite: CipherSuite, keyMaterial: ByteArray): SecretKeySpec =
        SecretKeySpec(keyMaterial, 2 * suite.macLength, suite.keyLength, suite.keyAlgorithm)

    fun readKey(suite: CipherSuite, keyMaterial: ByteArray): SecretKeySpec =
        SecretKeySpec(keyMaterial, 2 * suite.macLength + suite.keyLength, suite.keyLength, suite.keyAlgorithm)
}
