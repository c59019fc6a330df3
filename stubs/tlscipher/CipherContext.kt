// Stands in for Ktor's CBC record cipher state: the cipher whose IV goes ahead of each record.
package tlscipher

import javax.crypto.Cipher

class CipherContext(val cipher: Cipher)
