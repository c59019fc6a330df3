/*
 * Runs one of several coroutine bodies, picked by the taskId that each constructor fixes: parallel
 * device lookup, one command POST, a selector loop, inbound TLS handshake parsing and outbound TLS
 * record writing. Each constructor also decides what target holds, and invoke casts it to the type
 * its branch needs. The receiver is cast to the scope that branch runs in. Results go out through
 * the callbacks for tasks 0 and 1, a ProducerScope for task 3 and a ByteWriteChannel for the last
 * branch.
 */
package app.desktop

import com.zero.raltavo.entity.LocalDevice
import data.DeviceRepository
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.network.tls.TLSHandshakeType
import io.ktor.network.tls.TLSRecordType
import io.ktor.utils.io.ByteWriteChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.io.readByteArray
import app.selector.Selectable
import proto.Command
import r9.a0_2
import r9.f0
import tls.Digest
import tls.HandshakeTypes
import tls.TlsRecord
import tls.writeRecord
import tls.writeTLSHandshakeType
import java.util.ArrayList

/**
 * Coroutine bodies selected by [taskId]: looking up devices, posting a command to a device,
 * running the selector loop, reading TLS handshake messages and writing TLS records.
 */
class ConnectionLambda private constructor(
    private val taskId: Int,
    private val target: Any?,
    private val ip: String? = null,
    private val ips: ArrayList<String>? = null,
    private val devicesCallback: ((List<LocalDevice>) -> Any?)? = null,
    private val statusCallback: ((Int) -> Unit)? = null,
    private val command: Command? = null,
    private val session: a0_2? = null,
) {
    /**
     * Task 1: target is the repository, and ip, command and the callback must be set because that
     * branch unwraps them with !!.
     */
    constructor(repository: DeviceRepository, ip: String, callback: (Int) -> Unit, command: Command) :
        this(1, repository, ip = ip, statusCallback = callback, command = command)

    constructor(scope: CoroutineScope, taskId: Int) : this(taskId, scope)

    /**
     * Task 0: the branch unwraps both the ips and the device-list callback with !!.
     */
    constructor(ips: ArrayList<String>, callback: (List<LocalDevice>) -> Any?, repository: DeviceRepository) :
        this(0, repository, ips = ips, devicesCallback = callback)

    /**
     * Task 4 falls to the else branch: target is the output channel and session is the handshake
     * state it reads.
     */
    constructor(session: a0_2, output: ByteWriteChannel) : this(4, output, session = session)

    suspend fun invoke(receiver: Any?) {
        when (taskId) {
            0 -> {
                val scope = receiver as CoroutineScope
                val repository = target as DeviceRepository
                // One async lookup per address runs in the caller's scope. awaitAll keeps the
                // input order and rethrows the first failure, in which case the callback never
                // runs.
                val results = ips!!.map { address ->
                    scope.async { repository.findDevice(address) }
                }.awaitAll()
                // Addresses whose lookup returned null are dropped, so three ips with one miss
                // give a two-device list.
                devicesCallback!!.invoke(results.filterNotNull())
            }
            1 -> {
                val repository = target as DeviceRepository
                val callback = statusCallback!!
                // The password header is sent only when a stored device matches this ip and has
                // passwordEnabled true: its own password, else the one typed in the password dialog.
                val connectedDevice = repository.preferences.loadConnectedDevices().firstOrNull { it.ip == ip }
                val password = connectedDevice?.password ?: repository.preferences.desktopPassword
                // Any exception, a two-second connect, socket or request timeout included, reaches
                // the callback as status 500; otherwise the real HTTP status code is passed on.
                try {
                    val httpClient = repository.client
                    val response = httpClient.post {
                        method = HttpMethod.Post
                        url("https://$ip:8083/command")
                        setBody(command!!.toByteArray())
                        if (connectedDevice != null &&
                            connectedDevice.passwordEnabled == true &&
                            password != null
                        ) {
                            headers.append("password", password)
                        }
                        timeout {
                            requestTimeoutMillis = 2000L
                            connectTimeoutMillis = 2000L
                            socketTimeoutMillis = 2000L
                        }
                    }
                    callback(response.status.value)
                } catch (e: Exception) {
                    callback(500)
                }
            }
            2 -> {
                val manager = target as q9.d_2
                // A null selector ends the task before anything is handed to the manager.
                val selector = manager.k.openSelector()
                    ?: throw IllegalStateException("openSelector() = null")
                // The selector is given to the manager before the loop runs, and finally sets it
                // back to null.
                q9.d_2.h(manager, selector)
                selector.use {
                    try {
                        // A failure here is caught and not rethrown, so finally and the drain
                        // below run after both normal and failed exits.
                        q9.d_2.e(manager, manager.p, selector)
                    } catch (cause: Throwable) {
                        q9.d_2.g(manager)
                        manager.p.b()
                        q9.d_2.n(selector, cause)
                    } finally {
                        q9.d_2.g(manager)
                        manager.p.b()
                        q9.d_2.h(manager, null)
                        q9.d_2.n(selector, null)
                    }
                    // Fail the registrations still queued once the selector is closed
                    while (true) {
                        // The drain stops when d() returns null and fails each entry it yields. It
                        // runs inside use, which closes the selector only after the drain ends.
                        val selectable = manager.p.d() as Selectable? ?: break
                        q9.d_2.o(selectable, ClosedSendChannelException("Failed to apply interest: selector closed"))
                    }
                }
            }
            3 -> {
                val handshake = target as a0_2
                val producer = receiver as ProducerScope<f0>
                while (true) {
                    // Records are read one at a time until a Finished message arrives. A record of
                    // any other type closes its packet and aborts the handshake.
                    val record = handshake.r.receive()
                    val packet = record.packet
                    if (record.type != TLSRecordType.Handshake) {
                        packet.close()
                        throw IllegalStateException("TLS handshake expected, got ${record.type}")
                    }
                    // One record can carry several handshake messages, so parsing repeats until
                    // the packet is empty.
                    while (!packet.exhausted()) {
                        val message = f0()
                        message.a = TLSHandshakeType.HelloRequest
                        message.b = ca.a_2.a
                        // High byte holds the handshake type, the low three bytes the body length
                        val typeAndLength = packet.readInt()
                        // For typeAndLength 0x0100002A, code is 1 and the body length below is
                        // 0x2A, which is 42 bytes. A code with no entry in byCode throws.
                        val code = typeAndLength ushr 24
                        val type = (if (code in 0 until 256) HandshakeTypes.byCode[code] else null)
                            ?: throw IllegalArgumentException("Invalid TLS handshake type code: $code")
                        message.a = type
                        val body = ob.a_2()
                        val bytes = packet.readByteArray(typeAndLength and 0xffffff)
                        ca.a_2.e(body, bytes, 0, bytes.size)
                        message.b = body
                        // HelloRequest messages are dropped: they are not digested and not sent.
                        if (message.a == TLSHandshakeType.HelloRequest) {
                            continue
                        }
                        if (message.a != TLSHandshakeType.Finished) {
                            // Every handshake message except Finished goes into the digest
                            val digest = handshake.n
                            val messageType = message.a
                            check(messageType != TLSHandshakeType.HelloRequest)
                            val builder = ob.a_2()
                            // The four-byte header is rebuilt from the type and body length, and
                            // the body is appended only when it is not empty.
                            builder.buffer.writeTLSHandshakeType(messageType, ca.a_2.b(message.b).toInt())
                            if (ca.a_2.b(message.b) > 0L) {
                                ca.a_2.f(builder, message.b.e())
                            }
                            Digest.update(digest, builder)
                        }
                        producer.send(message)
                        // Finished is sent first, then the packet is closed and the task returns,
                        // ignoring any bytes left after it.
                        if (message.a == TLSHandshakeType.Finished) {
                            packet.close()
                            return
                        }
                    }
                }
            }
            else -> {
                val handshake = session!!
                val actor = receiver as ActorScope<TlsRecord>
                for (record in actor.channel) {
                    // A failure in transforming or writing closes the actor with that cause, and
                    // records still queued are never written.
                    try {
                        // s is checked before the ChangeCipherSpec record sets it, so that record
                        // is written unchanged and every later one goes through handshake.q.
                        val outgoing = if (handshake.s) handshake.q.value.a(record) else record
                        if (record.type == TLSRecordType.ChangeCipherSpec) {
                            handshake.s = true
                        }
                        (target as ByteWriteChannel).writeRecord(outgoing)
                    } catch (cause: Throwable) {
                        (actor as channels.ActorCoroutine).close(cause)
                        return
                    }
                }
            }
        }
    }
}
