// Stands in for the desktop companion app: an HTTPS server (self-signed certificate made at start) that answers the device lookup and types the commands it gets.
package desktopapp

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import proto.Command
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The desktop app on [address]:[port]. GET /device answers its device info as JSON; POST /command
 * takes a protobuf Command, refused with 401 when [password] is set and the "password" header
 * differs. What was typed is kept in [received] ("text:…", "down:KEY", "up:KEY") and printed.
 */
class DesktopApp(
    val address: String = "127.0.0.1",
    val port: Int = 8083,
    val password: String? = null,
    val hostName: String = "Desktop",
    val operatingSystem: String = "Windows"
) {
    val received: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /** The "password" header of each command that came, null where it had none. */
    val passwordHeaders: MutableList<String?> = Collections.synchronizedList(mutableListOf())
    private var server: HttpsServer? = null
    private val executor = Executors.newFixedThreadPool(4)

    fun start(): DesktopApp {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val certificate = selfSignedCertificate(keys, InetAddress.getByName(address).address)
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("desktop", keys.private, CHARS, arrayOf(certificate))
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, CHARS) }.keyManagers
        val tls = SSLContext.getInstance("TLS").apply { init(keyManagers, null, SecureRandom()) }
        server = HttpsServer.create(InetSocketAddress(address, port), 50).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            executor = this@DesktopApp.executor
            createContext("/device") { answer(it, 200, deviceInfo().toByteArray()) }
            createContext("/command") { command(it) }
            start()
        }
        println("Desktop stand-in listening on https://$address:$port" + if (password != null) " (password set)" else "")
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        executor.shutdown()
    }

    private fun deviceInfo() = """{"hostName":"$hostName","operatingSystem":"$operatingSystem",""" +
        """"version":"1.0","buildNumber":"1","passwordEnabled":${password != null}}"""

    private fun command(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        passwordHeaders.add(exchange.requestHeaders.getFirst("password"))
        if (password != null && exchange.requestHeaders.getFirst("password") != password) {
            println("Desktop stand-in: command refused, password required")
            answer(exchange, 401, ByteArray(0))
            return
        }
        for (event in Command.parseFrom(body).eventsList) {
            val typed = if (event.hasKeyEvent()) "text:" + event.keyEvent.chars
            else (if (event.key.down) "down:" else "up:") + event.key.key
            println("Desktop stand-in typed $typed")
            received.add(typed)
        }
        answer(exchange, 200, ByteArray(0))
    }

    private fun answer(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    /** An X.509 v3 certificate for the key, valid for a year, naming the server's IP address. */
    private fun selfSignedCertificate(keys: KeyPair, ip: ByteArray): X509Certificate {
        val algorithm = der(0x30, der(0x06, SHA256_RSA), byteArrayOf(0x05, 0x00))
        val name = der(0x30, der(0x31, der(0x30, der(0x06, COMMON_NAME), der(0x0c, hostName.toByteArray()))))
        val time = SimpleDateFormat("yyMMddHHmmss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val now = System.currentTimeMillis()
        val validity = der(0x30, der(0x17, time.format(Date(now - DAY)).toByteArray()),
            der(0x17, time.format(Date(now + 365 * DAY)).toByteArray()))
        val altName = der(0x30, der(0x06, SUBJECT_ALT_NAME), der(0x04, der(0x30, der(0x87, ip))))
        val tbs = der(0x30, der(0xa0, der(0x02, byteArrayOf(2))), der(0x02, BigInteger(63, SecureRandom()).toByteArray()),
            algorithm, name, validity, name, keys.public.encoded, der(0xa3, der(0x30, altName)))
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(keys.private); update(tbs); sign()
        }
        val encoded = der(0x30, tbs, algorithm, der(0x03, byteArrayOf(0) + signature))
        return CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(encoded)) as X509Certificate
    }

    private fun der(tag: Int, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        val length = when {
            body.size < 0x80 -> byteArrayOf(body.size.toByte())
            body.size < 0x100 -> byteArrayOf(0x81.toByte(), body.size.toByte())
            else -> byteArrayOf(0x82.toByte(), (body.size shr 8).toByte(), body.size.toByte())
        }
        return byteArrayOf(tag.toByte()) + length + body
    }

    private companion object {
        val CHARS = "desktop".toCharArray()
        const val DAY = 86_400_000L
        val SHA256_RSA = byteArrayOf(0x2a, 0x86.toByte(), 0x48, 0x86.toByte(), 0xf7.toByte(), 0x0d, 1, 1, 11)
        val COMMON_NAME = byteArrayOf(0x55, 0x04, 0x03)
        val SUBJECT_ALT_NAME = byteArrayOf(0x55, 0x1d, 0x11)
    }
}

/** Starts the stand-in: `[address] [password]`, 127.0.0.1 and no password by default. */
fun main(args: Array<String>) {
    DesktopApp(args.getOrElse(0) { "127.0.0.1" }, password = args.getOrNull(1)).start()
}
