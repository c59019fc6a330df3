/*
 * Protects TLS records with AES-GCM-style AEAD, giving each direction its own key, fixed IV and
 * sequence counter, all taken from one key-material block. encrypt builds the nonce from the write
 * fixed IV and write counter, authenticates sequence, type, version 3.3 and length as additional
 * data, and then advances the counter. decrypt takes the explicit nonce from the record's first
 * eight bytes, rebuilds the same additional data from the read counter and the derived plaintext
 * length, and lets the cipher check the tag.
 */
package tls.crypto

import io.ktor.utils.io.core.remaining
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import tls.CipherSuite
import tls.KeyDerivation
import tls.TlsRecord

internal class GcmRecordCipher(
    private val cipherSuite: CipherSuite,
    private val keyMaterial: ByteArray
) : RecordCipher {

    /**
     * Per-direction counters starting at 0 and held without synchronization. Both go into the
     * additional data, so records must be encrypted and decrypted in wire order.
     */
    private var readSequence: Long = 0
    private var writeSequence: Long = 0

    override fun encrypt(record: TlsRecord): TlsRecord {
        val contentType = record.type
        val originalChannel = record.packet
        val content = originalChannel.remaining.toInt()
        // The counter is read here but advanced only after readBody returns, so an exception while
        // encrypting leaves it unchanged.
        val seq = writeSequence
        val cipher = Cipher.getInstance(cipherSuite.cipherName)
        val key = KeyDerivation.writeKey(cipherSuite, keyMaterial)
        // The fixed IV follows the MAC and cipher keys of both directions
        val macLength = cipherSuite.macLength * 2
        val ivOffset = cipherSuite.keyLength * 2 + macLength
        val fixedIvLength = cipherSuite.fixedIvLength
        // The fixed IV is zero-padded to ivLength, and the counter written at fixedIvLength fills
        // the rest. For example, 4 fixed bytes plus an 8-byte counter make a 12-byte nonce.
        val nonce = keyMaterial.copyOfRange(ivOffset, ivOffset + fixedIvLength).copyOf(cipherSuite.ivLength)
        RecordBytes.putLong(nonce, fixedIvLength, seq)
        // tagLength is in bytes and GCMParameterSpec takes bits, so 16 becomes 128.
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(cipherSuite.tagLength * 8, nonce))
        // Additional data: sequence number, content type, version 3.3 and content length
        val aad = ByteArray(13)
        RecordBytes.putLong(aad, 0, seq)
        aad[8] = contentType.code.toByte()
        aad[9] = 3
        aad[10] = 3
        RecordBytes.putShort(aad, content.toShort())
        cipher.updateAAD(aad)
        // The block passed to readBody writes seq as a long, matching the readLong at the start of
        // decrypt.
        val encryptedFragment = RecordReader.readBody(originalChannel, cipher, ({
            writeLong(seq)
        }))
        writeSequence++
        return TlsRecord(contentType, encryptedFragment)
    }

    override fun decrypt(record: TlsRecord): TlsRecord {
        val packet = record.packet
        val packetSize = packet.remaining
        // The first eight bytes of the record are the explicit nonce and are consumed before the
        // cipher sees the rest of the packet.
        val recordIv = packet.readLong()
        val contentType = record.type
        // Post-increment uses the current counter and advances it before decryption, so a record
        // that fails authentication still consumes a sequence number.
        val nextSequenceId = readSequence++
        val cipher = Cipher.getInstance(cipherSuite.cipherName)
        val key = KeyDerivation.readKey(cipherSuite, keyMaterial)
        val macLength = cipherSuite.macLength * 2
        val ivOffset = cipherSuite.keyLength * 2 + macLength
        val fixedIvLength = cipherSuite.fixedIvLength
        val ivLength = cipherSuite.ivLength
        // The read direction's fixed IV is the second slot, starting fixedIvLength bytes after the
        // write one.
        val nonce = keyMaterial.copyOfRange(ivOffset + fixedIvLength, fixedIvLength * 2 + ivOffset).copyOf(ivLength)
        RecordBytes.putLong(nonce, fixedIvLength, recordIv)
        val tagLength = cipherSuite.tagLength
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(tagLength * 8, nonce))
        // The plaintext length is the packet minus the explicit nonce (ivLength - fixedIvLength)
        // and the tag. For example, 40 bytes with ivLength 12, fixedIvLength 4 and tagLength 16
        // leave 40 - 8 - 16 = 16.
        val unpaddedSize = packetSize.toInt() - (ivLength - fixedIvLength) - tagLength
        // The length goes into two bytes of the additional data, so 65536 or more fails with
        // IllegalStateException.
        check(unpaddedSize < 65536) { "Content size should fit in 2 bytes, actual: $unpaddedSize" }
        val aad = ByteArray(13)
        RecordBytes.putLong(aad, 0, nextSequenceId)
        aad[8] = contentType.code.toByte()
        aad[9] = 3
        aad[10] = 3
        RecordBytes.putShort(aad, unpaddedSize.toShort())
        cipher.updateAAD(aad)
        val decryptedFragment = RecordReader.readBody(packet, cipher, ({
        }))
        // Unlike encrypt, the result keeps the incoming record's version.
        return TlsRecord(contentType, record.version, decryptedFragment)
    }
}
