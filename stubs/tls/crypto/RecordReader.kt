// Stands in for Ktor's cipher loop: a header, then the packet run through the cipher.
package tls.crypto

import javax.crypto.Cipher
import kotlinx.io.Buffer
import kotlinx.io.readByteArray

object RecordReader {
    fun readBody(packet: Buffer, cipher: Cipher, header: Buffer.() -> Unit): Buffer {
        val out = Buffer()
        out.header()
        out.write(cipher.doFinal(packet.readByteArray()))
        return out
    }
}
