/*
 * Covers several small helpers under Robolectric. They include a consent string with one code per
 * purpose, combination and composition counting, a byte-buffer copy and Bundle accessors. They
 * also include multimap merging, closing with suppressed exceptions, a main-looper handler that
 * sends asynchronous messages, a config cache that loads from a store on a miss once initialized,
 * and a Blockstore client talking to a local Binder. In the Binder test, the parcel layout is
 * checked both ways: the fake service reads each request off the parcel and answers through the
 * callback binder, and the completion sources end up holding the answer bytes.
 */
package libinternals

import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Parcel
import app.blockstore.BlockstoreServiceClient
import app.blockstore.BlockstoreServiceProxy
import app.blockstore.RetrieveBytesRequest
import app.blockstore.StoreBytesData
import app.blockstore.TaggedDelegate
import app.handler.MainHandlerProvider
import app.measurement.AppServiceHub
import app.measurement.ConfigStore
import app.measurement.MeasurementService
import app.measurement.ServiceRequest
import app.measurement.e2_2
import app.raltavo.WrapperHolder
import app.support.FolderUtils
import app.support.TaskUtils
import app.support.TaskUtils.Companion.hasNullValue
import com.google.android.gms.internal.measurement.r6
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.IOException
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import values.MapBuilder

@RunWith(RobolectricTestRunner::class)
class ValuesTest {

    @Test
    fun consentStringHasOneCodePerPurpose() {
        val consent = TaggedDelegate(5)
        assertEquals("1----", consent.toString())
        consent.setConsentFromCode(e2_2.AD_STORAGE, -30)
        consent.setConsentFromCode(e2_2.ANALYTICS_STORAGE, -20)
        consent.setConsentFromCode(e2_2.AD_PERSONALIZATION, 0)
        consent.setConsentFromCode(e2_2.AD_USER_DATA, 99)
        assertEquals("1ta-a", consent.toString())
        consent.setConsentStatus(e2_2.AD_USER_DATA, v3.h_2.MANIFEST)
        // Only the fourth character changes, so that slot belongs to AD_USER_DATA, and code 99
        // above had left it as a dash.
        assertEquals("1tama", consent.toString())
    }

    @Test
    fun countingAndByteHelpers() {
        // These match n choose k: 5·4/2 = 10, 10·9·8/6 = 120, and 4 of 4 gives 1.
        assertEquals(10, TaskUtils.countCombinations(5, 2))
        assertEquals(120, TaskUtils.countCombinations(10, 3))
        assertEquals(1, TaskUtils.countCombinations(4, 4))
        // Without limits, the value is the pattern's index among all n-part compositions of the total,
        // in lexicographic order.
        val widths = intArrayOf(2, 2, 1, 3)
        // Total 8 in 4 parts gives 7 choose 3 = 35 compositions, listed in lexicographic order by
        // the helper below.
        val all = compositions(widths.sum(), widths.size)
        assertEquals(all.indexOfFirst { it.contentEquals(widths) }, TaskUtils.countCompositions(widths, widths.sum(), false))

        val data = ByteArray(20000) { (it * 31).toByte() }
        assertArrayEquals(data, TaskUtils.readAllBytes(ByteArrayInputStream(data)))

        val source = ByteBuffer.wrap(ByteArray(10) { it.toByte() })
        val destination = ByteBuffer.allocate(4)
        // Copies only the destination's 4 free bytes of the 8 requested, advancing the source
        // position by 4 and leaving its limit at 10.
        assertEquals(4, TaskUtils.writeToParcel(source, destination, 8))
        assertEquals(4, source.position())
        assertEquals(10, source.limit())
        // Here the limit of 2 is the tighter bound, so only 2 bytes are copied.
        assertEquals(2, TaskUtils.writeToParcel(source, ByteBuffer.allocate(8), 2))

        val bundle = Bundle().apply {
            putString("none", null)
            putInt("min", Int.MIN_VALUE)
            putParcelableArrayList("list", arrayListOf(Bundle()))
        }
        // True only for a key that is present and holds null; a missing key gives false.
        assertTrue(bundle.hasNullValue("none"))
        assertFalse(bundle.hasNullValue("missing"))
        assertEquals(Int.MIN_VALUE, TaskUtils.getIntOrThrow(bundle, "min"))
        // getIntOrThrow rejects a missing key, and the list getter below rejects a key that holds
        // null, both with IllegalArgumentException.
        assertTrue(runCatching { TaskUtils.getIntOrThrow(bundle, "missing") }.exceptionOrNull() is IllegalArgumentException)
        assertEquals(1, TaskUtils.getParcelableArrayListOrThrow(bundle, "list").size)
        assertTrue(runCatching { TaskUtils.getParcelableArrayListOrThrow(bundle, "none") }.exceptionOrNull() is IllegalArgumentException)
        // toMap keeps keys whose value is null as entries; the list entry is left out of the
        // comparison.
        assertEquals(mapOf("none" to null, "min" to Int.MIN_VALUE), TaskUtils.toMap(bundle).filterKeys { it != "list" })
    }

    /**
     * The first part rises from 1 and the rest recurse, which gives lexicographic order; e.g.
     * compositions(3, 2) is [1, 2] then [2, 1].
     */
    private fun compositions(total: Int, parts: Int): List<IntArray> =
        if (parts == 1) listOf(intArrayOf(total))
        else (1..total - parts + 1).flatMap { first -> compositions(total - first, parts - 1).map { intArrayOf(first) + it } }

    @Test
    fun folderHelpersMergeAndCloseWithSuppressed() {
        val target = MapBuilder().apply { put("a", listOf(1)) }
        FolderUtils.putAll(target, MapBuilder().apply { put("a", listOf(2)); put("b", listOf(3)) })
        // Values under a shared key are appended rather than replaced, so "a" becomes [1, 2].
        assertEquals(mapOf("a" to listOf(1, 2), "b" to listOf(3)), target.entries().associate { it.key to it.value })

        val failing = Closeable { throw IOException("close") }
        val pending = IllegalStateException("first")
        // With a pending exception, the close failure is attached to it as suppressed instead of
        // thrown; with null, the close failure is thrown.
        FolderUtils.closeSuppressed(failing, pending)
        assertEquals("close", pending.suppressed.single().message)
        assertTrue(runCatching { FolderUtils.closeSuppressed(failing, null) }.exceptionOrNull() is IOException)
    }

    @Test
    fun mainHandlerIsAsynchronousOnItsLooper() {
        val handler = MainHandlerProvider.createMainHandler(Looper.getMainLooper())
        assertSame(Looper.getMainLooper(), handler.looper)
        val message = Message.obtain(handler, Runnable { })
        handler.sendMessage(message)
        // The handler built for the looper marks the messages it sends as asynchronous.
        assertTrue(message.isAsynchronous)
    }

    @Test
    fun configCacheLoadsFromTheStoreOnAMiss() {
        val store = ConfigStore()
        store.rows["app1"] = byteArrayOf(1, 2, 3)
        val request = ServiceRequest(MeasurementService(store), AppServiceHub(RuntimeEnvironment.getApplication()))
        // Before initialize, lookups are refused with IllegalStateException.
        assertTrue(runCatching { request.configCache.get("app1") }.exceptionOrNull() is IllegalStateException)
        request.initialize()
        val loaded = request.configCache.get("app1") as r6
        assertArrayEquals(byteArrayOf(1, 2, 3), loaded.data)
        // A second lookup returns the same object, so the first miss was stored in the cache; a
        // key absent from the store gives null.
        assertSame(loaded, request.configCache.get("app1"))
        assertNull(request.configCache.get("app2"))
    }

    /** A local Blockstore service: records each call and answers through the callback binder. */
    private class FakeService : Binder() {
        /**
         * Each entry holds the transaction code and what was read from the parcel, so the order
         * and content of calls can be checked.
         */
        val calls = ArrayList<Pair<Int, String>>()

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // enforceInterface throws when the token differs, so the client must write this exact
            // descriptor first.
            data.enforceInterface("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
            val callback = data.readStrongBinder()
            // Request layout: the callback binder, an int, then for code 12 a byte array and a
            // string, otherwise a string list.
            val present = data.readInt()
            val request = if (code == 12) "${String(data.createByteArray()!!)}@${data.readString()}" else data.createStringArrayList().toString()
            calls += code to "$present $request"
            // Answers the callback with transaction 1, an int 0 followed by the request text as
            // bytes, which becomes the task result checked in the test.
            val answer = Parcel.obtain()
            answer.writeInt(0)
            answer.writeByteArray(request.toByteArray())
            callback.transact(1, answer, null, 0)
            answer.recycle()
            reply?.writeNoException()
            return true
        }
    }

    @Test
    fun blockstoreClientTalksToTheServiceInterface() {
        val context = RuntimeEnvironment.getApplication()
        val callbacks = object : googleapi.ConnectionCallbacks {
            override fun onConnected(hint: Bundle?) {}

            override fun onConnectionSuspended(cause: Int) {}
        }
        val client = BlockstoreServiceClient(context, Looper.getMainLooper(), 258, null, callbacks, googleapi.ConnectionFailedListener { })
        val service = FakeService()
        val proxy = client.createServiceInterface(service) as BlockstoreServiceProxy
        assertSame(service, proxy.asBinder())
        assertEquals("com.google.android.gms.auth.blockstore.service.START", client.startServiceAction)

        val stored = TaskCompletionSource<Any?>()
        // Store goes out as code 12 carrying the bytes and the key, and the echoed answer
        // completes the source with "secret@key".
        TaggedDelegate(app.blockstore.a_2(), StoreBytesData("secret".toByteArray(), "key")).accept(app.blockstore.d_2(service), stored)
        assertEquals("secret@key", String(stored.task.result as ByteArray))
        val read = TaskCompletionSource<Any?>()
        WrapperHolder(q3.a_2(), RetrieveBytesRequest(listOf("k1", "k2"))).accept(q3.d_2(service), read)
        // Both calls arrive in order, each with 1 in the int read after the callback.
        assertEquals(listOf(12 to "1 secret@key", 13 to "1 [k1, k2]"), service.calls)
        assertEquals("[k1, k2]", String(read.task.result as ByteArray))

        // A downloaded stream completes its completion source with every byte.
        val download = TaskCompletionSource<Any?>()
        val bytes = ByteArray(40000) { it.toByte() }
        // The whole 40000-byte stream must end up in the completion source's result.
        WrapperHolder(5, download).readStreamBytes(BufferedInputStream(ByteArrayInputStream(bytes)))
        assertArrayEquals(bytes, download.task.result as ByteArray)
    }
}
