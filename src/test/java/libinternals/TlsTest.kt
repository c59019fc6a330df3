/*
 * Tests pieces of a TLS client built on Ktor types: a GCM record cipher, the ClientHello body, a
 * handshake reader and a record writer. The cipher must seal and open records and reject a
 * tampered one. The reader splits handshake records into messages and collects the bytes of every
 * message but Finished. The writer starts passing records through the cipher after
 * ChangeCipherSpec. Records travel through coroutine Channels, and the reader and writer are
 * started through ConnectionLambda with the shared handshake object, then checked byte for byte
 * against hand-written expectations.
 */
package libinternals

import app.crypto.hash.HashAndSign
import app.desktop.ConnectionLambda
import app.network.client.MultiCaseLambda
import io.ktor.network.tls.TLSHandshakeType
import io.ktor.network.tls.extensions.SupportedNamedCurves
import io.ktor.network.tls.extensions.SupportedPointFormats
import io.ktor.network.tls.TLSRecordType
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.readRemaining
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import kotlinx.io.readString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import r9.a0_2
import r9.f0
import tls.CipherSuite
import tls.TlsConfig
import tls.TlsRecord
import tls.TlsSession
import tls.crypto.GcmRecordCipher
import javax.crypto.AEADBadTagException
import kotlin.coroutines.EmptyCoroutineContext

// Robolectric: kotlinx.coroutines and Ktor look at android.os.Build, which needs the Android runtime.
@RunWith(RobolectricTestRunner::class)
class TlsTest {
    /**
     * Used by the cipher test and as the first entry of the ClientHello suite list, where its code
     * 0xC02F is expected first.
     */
    private val gcm = CipherSuite(0xC02F.toShort(), "AES/GCM/NoPadding", "AES", 16, 4, 12, 16, 0)

    /**
     * Writes each int as one byte, so values above 127 wrap into negative bytes.
     */
    private fun packet(vararg bytes: Int) = ob.a_2().apply { bytes.forEach { w(it.toByte()) } }

    /**
     * Reads, and so consumes, every byte left in the packet's buffer.
     */
    private fun bytesOf(packet: ob.a_2) = packet.buffer.readByteArray()

    @Test
    fun gcmRecordComesBackAndTamperedRecordIsRefused() {
        // No MAC keys; the same key and fixed IV for both directions, so this side can read its own records.
        val key = ByteArray(16) { (it + 1).toByte() }
        val iv = byteArrayOf(9, 8, 7, 6)
        // The key material is key, key, iv, iv concatenated, 40 bytes in all.
        val cipher = GcmRecordCipher(gcm, key + key + iv + iv)

        val sealed = cipher.encrypt(TlsRecord(TLSRecordType.ApplicationData, Buffer().apply { write("hello".toByteArray()) }))
        // Explicit nonce (the sequence number 0), the ciphertext, the 16-byte tag.
        assertEquals(8 + 5 + 16, sealed.packet.size)
        // copy() reads the nonce without consuming the packet, which decrypt still needs.
        assertEquals(0L, sealed.packet.copy().readLong())
        val opened = cipher.decrypt(sealed)
        assertEquals(TLSRecordType.ApplicationData, opened.type)
        assertEquals("hello", opened.packet.readString())

        val bytes = cipher.encrypt(TlsRecord(TLSRecordType.ApplicationData, Buffer().apply { write("again".toByteArray()) }))
            .packet.readByteArray()
        // The second record carries sequence number 1, so each encrypt advances the counter.
        assertEquals(1L, Buffer().apply { write(bytes) }.readLong())
        // Byte 10 lies past the 8-byte nonce, inside the 5 ciphertext bytes, so flipping one bit
        // there must make the tag check fail.
        bytes[10] = (bytes[10].toInt() xor 1).toByte()
        try {
            cipher.decrypt(TlsRecord(TLSRecordType.ApplicationData, Buffer().apply { write(bytes) }))
            fail("a tampered record was accepted")
        } catch (expected: AEADBadTagException) {
        }
    }

    @Test
    fun clientHelloLayout() {
        val random = ByteArray(32) { it.toByte() }
        val suites = listOf(gcm, CipherSuite(0xC02B.toShort(), "AES/GCM/NoPadding", "AES", 16, 4, 12, 16, 0))
        val hello = Buffer()
        // Writes the hello body into the buffer, which is then read field by field in wire order.
        MultiCaseLambda(15, TlsSession(TlsConfig(suites, "example.org"), random, EmptyCoroutineContext)).invoke(hello)

        assertEquals(0x0303.toShort(), hello.readShort())
        assertArrayEquals(random, hello.readByteArray(32))
        // The session id length is 32, followed by 32 zero bytes.
        assertEquals(32.toByte(), hello.readByte())
        assertArrayEquals(ByteArray(32), hello.readByteArray(32))
        // The suite list length is in bytes: 2 suites times 2.
        assertEquals(4.toShort(), hello.readShort())
        assertEquals(0xC02F.toShort(), hello.readShort())
        assertEquals(0xC02B.toShort(), hello.readShort())
        // Compression methods: a count of 1, then method 0.
        assertEquals(1.toByte(), hello.readByte())
        assertEquals(0.toByte(), hello.readByte())
        // The size is taken before readShort runs, so the extensions length must equal everything
        // after this two-byte field.
        assertEquals(hello.size - 2, hello.readShort().toLong())

        // Signature algorithms: type 13, data length, list length, hash/sign code pairs.
        val algorithms = HashAndSign.supported
        assertEquals(13.toShort(), hello.readShort())
        // The lengths nest: the extension data length is the list length plus the list's own
        // 2-byte length field; e.g. 5 algorithms would give 12 and 10.
        assertEquals((algorithms.size * 2 + 2).toShort(), hello.readShort())
        assertEquals((algorithms.size * 2).toShort(), hello.readShort())
        for (algorithm in algorithms) {
            assertEquals(algorithm.hash.code, hello.readByte())
            assertEquals(algorithm.sign.code, hello.readByte())
        }
        // Named curves: type 10, two bytes a curve.
        assertEquals(10.toShort(), hello.readShort())
        assertEquals((SupportedNamedCurves.size * 2 + 2).toShort(), hello.readShort())
        assertEquals((SupportedNamedCurves.size * 2).toShort(), hello.readShort())
        SupportedNamedCurves.forEach { assertEquals(it.code, hello.readShort()) }
        // Point formats: type 11, a one-byte count.
        assertEquals(11.toShort(), hello.readShort())
        // Point formats use a one-byte count, so the extension data length is the number of
        // formats plus 1.
        assertEquals((SupportedPointFormats.size + 1).toShort(), hello.readShort())
        assertEquals(SupportedPointFormats.size.toByte(), hello.readByte())
        SupportedPointFormats.forEach { assertEquals(it.code, hello.readByte()) }
        // Server name: type 0, 11 + 5, 11 + 3, host name type 0, 11, the name.
        assertEquals(0.toShort(), hello.readShort())
        assertEquals(16.toShort(), hello.readShort())
        assertEquals(14.toShort(), hello.readShort())
        assertEquals(0.toByte(), hello.readByte())
        assertEquals(11.toShort(), hello.readShort())
        // The name is the last thing written, so readString reads it to the end of the buffer.
        assertEquals("example.org", hello.readString())
    }

    @Test
    fun handshakeReaderSplitsRecordsDigestsAllButFinishedAndStopsAtFinished() = runBlocking<Unit> {
        // The unlimited capacity lets the test send every record up front without suspending
        // before the reader starts.
        val records = Channel<TlsRecord>(Channel.UNLIMITED)
        // The lazy cipher throws if it is ever forced, so any use of it while reading plain
        // handshake records fails the test.
        val handshake = a0_2(records, ob.a_2(), lazy { error("no cipher") }, coroutineContext)
        // HelloRequest (skipped), ServerHello with 3 body bytes, Certificate with 2.
        records.send(TlsRecord(TLSRecordType.Handshake, packet(0, 0, 0, 0, 2, 0, 0, 3, 1, 2, 3, 11, 0, 0, 2, 4, 5).buffer))
        // ServerDone, Finished with 4 bytes, then bytes after Finished that are dropped.
        records.send(TlsRecord(TLSRecordType.Handshake, packet(14, 0, 0, 0, 20, 0, 0, 4, 6, 7, 8, 9, 99, 99).buffer))

        // toList returns without the records channel being closed, so the reader must end on its
        // own at Finished, and the trailing 99 bytes are never emitted.
        val messages = produce<f0> { ConnectionLambda(handshake, 3).invoke(this) }.toList()

        assertEquals(listOf(TLSHandshakeType.ServerHello, TLSHandshakeType.Certificate, TLSHandshakeType.ServerDone, TLSHandshakeType.Finished), messages.map { it.a })
        assertArrayEquals(byteArrayOf(1, 2, 3), bytesOf(messages[0].b))
        assertArrayEquals(byteArrayOf(6, 7, 8, 9), bytesOf(messages[3].b))
        // The collected bytes hold the 4-byte header and body of each message from ServerHello
        // through ServerDone, leaving out the skipped HelloRequest and the Finished message.
        assertArrayEquals(
            byteArrayOf(2, 0, 0, 3, 1, 2, 3, 11, 0, 0, 2, 4, 5, 14, 0, 0, 0),
            bytesOf(handshake.n),
        )

        // Another record type ends the reader with an error.
        records.send(TlsRecord(TLSRecordType.Alert, packet(2, 40).buffer))
        try {
            // Inside coroutineScope, the producer's failure is rethrown here as the exception the
            // catch checks.
            coroutineScope { produce<f0> { ConnectionLambda(handshake, 3).invoke(this) }.toList() }
            fail("an alert was read as a handshake")
        } catch (expected: IllegalStateException) {
            assertEquals("TLS handshake expected, got Alert", expected.message)
        }
    }

    @Test
    fun recordWriterSwitchesToTheCipherAfterChangeCipherSpec() = runBlocking<Unit> {
        val output = ByteChannel()
        // The stand-in cipher adds 1 to every body byte.
        val handshake = a0_2(Channel(), ob.a_2(), lazy {
            a0_2.Cipher { record -> TlsRecord(record.type, packet(*record.packet.readByteArray().map { it + 1 }.toIntArray()).buffer) }
        }, coroutineContext)
        val mailbox = Channel<TlsRecord>(Channel.UNLIMITED)
        mailbox.send(TlsRecord(TLSRecordType.Handshake, packet(1, 2).buffer))
        mailbox.send(TlsRecord(TLSRecordType.ChangeCipherSpec, packet(1).buffer))
        mailbox.send(TlsRecord(TLSRecordType.ApplicationData, packet(5, 6).buffer))
        // The mailbox is closed after three records, so the writer returns once it has drained
        // them.
        mailbox.close()

        ConnectionLambda(handshake, output).invoke(channels.ActorCoroutine(this, mailbox))
        output.flushAndClose()

        assertTrue(handshake.s)
        // The first two bodies appear unchanged and the last, 5 and 6, appears as 6 and 7, so only
        // the record after ChangeCipherSpec went through the cipher.
        assertArrayEquals(
            byteArrayOf(22, 3, 3, 0, 2, 1, 2, 20, 3, 3, 0, 1, 1, 23, 3, 3, 0, 2, 6, 7),
            output.readRemaining().readByteArray(),
        )
    }
}
