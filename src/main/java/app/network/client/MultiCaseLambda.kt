/*
 * Packs many one-argument callbacks into one class: selector picks a branch, payload holds the
 * captured object, and the argument is cast to what that branch expects, so a mismatched pairing
 * fails with ClassCastException. Branches cover completion handlers, device comparisons, URL byte
 * escaping, type and descriptor formatting, preference pruning, plugin installation and writing a
 * TLS client hello into a buffer.
 */
package app.network.client

import app.crypto.hash.HashAndSign
import io.ktor.client.engine.HttpClientEngine
import io.ktor.network.tls.extensions.SupportedNamedCurves
import io.ktor.network.tls.extensions.SupportedPointFormats
import app.desktop.DesktopDeviceCallback
import app.selector.NIOSocketImpl
import app.state.CacheStore
import byteio.LengthPrefix
import kotlinx.io.Buffer as ByteBuilder
import kotlinx.io.Source
import com.revenuecat.purchases.PurchasesError
import com.zero.raltavo.entity.ConnectedDevice
import com.zero.raltavo.entity.LocalDevice
import kotlinx.coroutines.Job
import kotlinx.coroutines.DisposableHandle
import kotlinx.serialization.descriptors.SerialDescriptor as Descriptor
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder as DescriptorBuilder
import encoding.UrlEncoding
import kotlin.Function1 as Consumer1
import httpclient.NetworkClient
import attributes.AttributeMap
import json.JsonNode
import jsonencoding.TreeEncoder
import androidx.navigation.NavBackStackEntry as NavEntry
import navstate.EntryObserver
import androidx.navigation.fragment.FragmentNavigator
import preferences.MutablePrefs
import preferences.PrefKey
import reflect.TypeReference
import serializers.SingletonSerializer
import sync.LockOwner
import kotlinx.coroutines.sync.Mutex as MutexLock
import tls.TlsConfig
import tls.TlsConnection
import tls.TlsSession
import tlscipher.CipherContext
import kotlin.reflect.KTypeProjection as TypeProjection

class MultiCaseLambda(val selector: Int, val payload: Any?) : Consumer1<Any?, Any?> {

    /**
     * Selects the unlock branch, case 13, with the lock as payload; the owner is not kept.
     */
    constructor(lock: MutexLock, owner: LockOwner) : this(13, lock)

    override fun invoke(param: Any?): Any? = when (selector) {
        // The completion handlers in cases 0, 1, 4, 5, 13, 16 and 21 ignore the Throwable cause
        // and act on the payload alone.
        0 -> {
            val handle = payload as DisposableHandle
            val cause = param as Throwable?
            handle.dispose()
            Unit
        }

        1 -> {
            val task = payload as Job
            val cause = param as Throwable?
            task.cancel(null)
            Unit
        }

        2 -> {
            val groups = payload as MatchGroupCollection
            val index = param as Int
            // Returns null when the group at that index took no part in the match.
            groups.get(index)
        }

        3 -> {
            val collection = payload as AbstractCollection<*>
            // Prints a self-reference as a marker, so a collection that contains itself does not
            // recurse endlessly when turned into a string.
            if (param === collection) "(this Collection)" else param.toString()
        }

        4 -> {
            val task = payload as Job
            val cause = param as Throwable?
            task.cancel(null)
            Unit
        }

        5 -> {
            val socket = payload as NIOSocketImpl
            val cause = param as Throwable?
            socket.checkChannels()
            Unit
        }

        6 -> {
            val device = payload as ConnectedDevice
            val other = param as ConnectedDevice
            // Calls isEqual with the argument as receiver and the captured device as the compared
            // value.
            other.isEqual(device)
        }

        7 -> {
            val localDevice = payload as LocalDevice
            val device = param as ConnectedDevice
            // Matches a connected device to the local one by comparing its name with the local
            // host name.
            device.name == localDevice.hostName
        }


        8 -> {

            val builder = payload as StringBuilder
            val byte = param as Byte
            // A space always becomes %20. A byte outside safeBytes is percent-encoded unless it is
            // in reservedBytes, and every other byte is appended as its character.
            if (byte.toInt() == 0x20) builder.append("%20")
            else if (byte !in UrlEncoding.safeBytes) {
                if (byte !in UrlEncoding.reservedBytes) {
                    builder.append(UrlEncoding.percentEncode(byte))
                } else {
                    builder.append(byte.toInt().toChar())
                }
            } else {
                builder.append(byte.toInt().toChar())
            }
            Unit
        }

        9 -> {
            val typeReference = payload as TypeReference
            val projection = param as TypeProjection
            val variance = projection.variance
            val type = projection.type
            // A null variance marks a star projection. Otherwise ordinals 0, 1 and 2 follow
            // KVariance's INVARIANT, IN and OUT order, so an OUT projection of String yields out
            // String.
            when (variance) {
                null -> "*"
                else -> {
                    // A type that is a TypeReference prints through asString(true); any other type
                    // falls back to toString.
                    val typeName = (type as? TypeReference)?.asString(true) ?: type.toString()
                    when (variance.ordinal) {
                        0 -> typeName
                        1 -> "in $typeName"
                        2 -> "out $typeName"
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }

        10 -> {
            val store = payload as CacheStore

            val prefs = param as MutablePrefs

            val counterKey = CacheStore.counterKey
            var count = 0L

            // Each set preference keeps only the current key; the kept sets are counted
            for (entry in prefs.asMap().entries) {
                // Entries whose value is not a Set are left untouched.
                if (entry.value is Set<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val key = entry.key as PrefKey<Any>
                    val values = entry.value as Set<*>
                    val currentKey = store.formatTime(System.currentTimeMillis())
                    if (values.contains(currentKey)) {
                        prefs.set(key, setOf(currentKey))
                        count++
                    } else {
                        prefs.remove(key)
                    }
                }
            }

            // Example: three set entries, one of them holding the current key, leave that entry as
            // a one-element set, remove the other two and store 1 under counterKey. When none are
            // kept, the counter is removed rather than set to zero.
            if (count == 0L) prefs.remove(counterKey) else prefs.set(counterKey, count)
            null
        }

        11 -> {
            @Suppress("UNCHECKED_CAST")
            val callback = payload as Consumer1<Any?, Any?>

            val error = param as PurchasesError

            // The PurchasesError is not passed on; the callback always receives null.
            callback.invoke(null)
            Unit
        }

        12 -> {
            val owner = payload as FragmentNavigator

            val entry = param as NavEntry
            EntryObserver(owner, entry)
        }

        13 -> {
            val lock = payload as MutexLock


            val cause = param as Throwable?
            lock.unlock(null)
            Unit
        }

        14 -> {
            val callback = payload as DesktopDeviceCallback
            val devices = param as List<*>
            // An empty device list is dropped without calling the callback.
            if (!devices.isEmpty()) callback.invoke(devices)
            Unit
        }

        15 -> {
            val session = payload as TlsSession
            val packet = param as ByteBuilder
            val config: TlsConfig = session.config

            val suites = config.cipherSuites
            val random = session.clientRandom
            val sessionId = ByteArray(32)
            val serverName = config.serverName

            // Client hello body: version, random, session id, cipher suites, compression, then extensions
            packet.writeShort(771.toShort())

            var extensionsLength = 0
            LengthPrefix.writeFully(packet, random, 0, random.size)
            packet.writeByte(32.toByte())
            LengthPrefix.writeFully(packet, sessionId, 0, 32)
            // The cipher suite list length is in bytes, two per suite, so five suites give 10.
            packet.writeShort((suites.size * 2).toShort())
            for (suite in suites) {
                packet.writeShort(suite.code)
            }
            // The compression methods are a count of one, followed by a single method byte.
            packet.writeByte(1.toByte())
            packet.writeByte(0.toByte())
            val extensions = ArrayList<Source>()

            val signatureAlgorithms = HashAndSign.supported

            val signatureExtension = ByteBuilder()
            signatureExtension.writeShort(13.toShort())
            // Each extension is laid out as a type, the length of the rest, then the inner list
            // length. With 4 algorithms signatureLength is 8, so 10 and then 8 are written,
            // followed by a hash byte and a sign byte per algorithm.
            val signatureLength = signatureAlgorithms.size * 2
            signatureExtension.writeShort((signatureLength + 2).toShort())
            signatureExtension.writeShort(signatureLength.toShort())
            for (algorithm in signatureAlgorithms) {
                signatureExtension.writeByte(algorithm.hash.code)
                signatureExtension.writeByte(algorithm.sign.code)
            }
            extensions.add(signatureExtension)
            val curves = SupportedNamedCurves
            val curvesExtension = ByteBuilder()
            // Caps the list so that curvesLength + 2 fits in a signed Short: 16382 curves give
            // 32766, just under 32767.
            if (curves.size > 16382) {
                throw IllegalArgumentException("Too many named curves provided: at most 16382 could be provided")
            }
            curvesExtension.writeShort(10.toShort())
            val curvesLength = curves.size * 2
            curvesExtension.writeShort((curvesLength + 2).toShort())
            curvesExtension.writeShort(curvesLength.toShort())
            for (curve in curves) {
                curvesExtension.writeShort(curve.code)
            }
            extensions.add(curvesExtension)

            val formats = SupportedPointFormats
            val formatsExtension = ByteBuilder()

            formatsExtension.writeShort(11.toShort())
            val formatCount = formats.size
            // Point formats use a one-byte count, so the extension length is count + 1: three
            // formats write 4, then 3.
            formatsExtension.writeShort((formatCount + 1).toShort())
            formatsExtension.writeByte(formatCount.toByte())
            for (format in formats) {
                formatsExtension.writeByte(format.code)
            }

            extensions.add(formatsExtension)

            if (serverName != null) {

                val nameExtension = ByteBuilder()
                // Keeps serverName.length + 5 within a Short; the longest allowed name, 32761
                // characters, writes 32766.
                if (serverName.length >= 32762) {
                    throw IllegalArgumentException("Server name length limit exceeded: at most 32762 characters allowed")
                }
                nameExtension.writeShort(0.toShort())
                // The outer length covers the list length short (2), the name type byte (1), the
                // name length short (2) and the name itself, so an 11-character name writes 16,
                // 14, 0 and then 11.
                nameExtension.writeShort((serverName.length + 5).toShort())
                nameExtension.writeShort((serverName.length + 3).toShort())
                nameExtension.writeByte(0.toByte())
                nameExtension.writeShort(serverName.length.toShort())
                LengthPrefix.writeText(nameExtension, serverName, 0, 14)
                extensions.add(nameExtension)
            }
            for (extension in extensions) {
                // Extensions are built in separate buffers so that their total size is known
                // before it is written as the length that precedes them.
                extensionsLength += LengthPrefix.remaining(extension).toInt()
            }
            packet.writeShort(extensionsLength.toShort())
            for (extension in extensions) {
                // Copies the extensions in the order they were added: signature algorithms,
                // curves, point formats, then the server name when present.
                LengthPrefix.transfer(packet, extension)
            }
            Unit
        }

        16 -> {
            val connection = payload as TlsConnection

            val cause = param as Throwable?

            connection.channel.close()
            Unit
        }

        17 -> {

            val context = payload as CipherContext
            val packet = param as ByteBuilder

            val iv = context.cipher.iv

            // Appends every byte of the cipher's current IV to the packet.
            LengthPrefix.writeFully(packet, iv, 0, iv.size)
            Unit
        }

        18 -> {

            val serializer = payload as SingletonSerializer
            val builder = param as DescriptorBuilder

            @Suppress("UNCHECKED_CAST")
            val annotations = serializer.annotations as List<Annotation>

            builder.annotations = annotations
            Unit
        }

        19 -> {

            val index = param as Int

            val descriptor = payload as Descriptor

            // Formats one element as name: serialName, for example id: kotlin.Int.
            descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName


        }

        20 -> {
            val plugin = payload as ClientPlugin
            val client = param as NetworkClient

            // Creates the installed-plugin map on first use through DefaultValueFactory(15), which
            // returns a new AttributeMap.
            val installed = client.attributes.computeIfAbsent(ClientPlugins.installedKey, DefaultValueFactory(15))
                    as AttributeMap

            val pluginConfig = client.config.pluginConfigs[plugin.key]
            @Suppress("UNCHECKED_CAST")
            val prepared = plugin.prepare(pluginConfig!! as Consumer1<Any?, Any?>)
            plugin.install(prepared, client)

            // The prepared value is recorded only after install returns, so a failing install
            // leaves no entry.
            installed.put(plugin.key, prepared)
            Unit
        }

        21 -> {
            val engine = payload as HttpClientEngine
            val cause = param as Throwable?
            engine.close()
            Unit
        }

        22 -> {
            (payload as Function0<*>).invoke()
        }

        23 -> {
            val encoder = payload as TreeEncoder
            val node = param as JsonNode
            // Stores the node under the most recent tag; tags must be non-empty, or last() throws
            // NoSuchElementException.
            encoder.putElement(encoder.tags.last(), node)
            Unit
        }

        else -> {
            @Suppress("UNCHECKED_CAST")
            val ref = payload as kotlin.jvm.internal.Ref.ObjectRef<Any?>
            val node = param as JsonNode
            // Hands the node back to the caller by writing it into the shared ObjectRef.
            ref.element = node
            Unit
        }
    }
}
