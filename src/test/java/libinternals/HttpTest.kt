/*
 * Exercises network helpers under Robolectric. The tests cover header-value formatting and
 * parameter lookup, the request line and URL percent-encoding, and a send pipeline that refuses a
 * 21st send. They also cover an interceptor link, a multi-mode input stream wrapper (byte reader,
 * delegate stream, Inflater, Ktor channel) and a channel base that fails parked continuations on
 * close. Each test builds its subject directly, feeds it literal input and compares exact strings,
 * counts or flags, so any change to formatting or limits shows up as a mismatch.
 */
package libinternals

import android.content.IntentFilter
import app.network.client.InterceptorChainLink
import app.network.client.MultiCaseLambda
import app.network.client.RequestSendPipeline
import app.network.client.Sender
import app.network.client.WrappedInputStream
import app.raltavo.WrapperHolder
import app.selector.ChannelBase
import app.selector.ClosedChannelException
import app.selector.ContinuationSlots
import app.selector.InterestOp
import app.ui.ParameterizedValue
import httpclient.NetworkClient
import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.SendCountExceedException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpSendPipeline
import io.ktor.http.HeaderValueParam
import io.ktor.http.HttpMethod
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.io.readString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parts.Part
import streams.ByteArrayReader
import java.nio.channels.SelectionKey
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

// Robolectric: kotlinx.coroutines and Ktor look at android.os.Build, which needs the Android runtime.
@RunWith(RobolectricTestRunner::class)
class HttpTest {
    /**
     * Fills every abstract member with a constant or an empty body, so only the
     * value-and-parameter formatting and lookup inherited from ParameterizedValue is exercised.
     */
    private fun header(value: String, vararg parameters: Pair<String, String>) =
        object : ParameterizedValue(value, parameters.map { HeaderValueParam(it.first, it.second) }) {
            override fun getType() = 1
            override fun getValue() = value
            override fun createIntentFilter() = IntentFilter()
            override fun onStart() {}
            override fun onStop() {}
            override fun pause() {}
            override fun resume() {}
            override fun release() {}
            override fun update() {}
            override fun handle(part: Part) {}
        }

    @Test
    fun headerValueFormattingQuotingAndParameterLookup() {
        assertEquals("text/plain", header("text/plain").toString())
        val plain = header("text/plain", "charset" to "utf-8")
        assertEquals("text/plain; charset=utf-8", plain.toString())
        // Lookup ignores the case of the name, so "CharSet" finds "charset", while a name that is
        // absent gives null.
        assertEquals("utf-8", plain.findParameter("CharSet"))
        assertNull(plain.findParameter("boundary"))
        // Separators and empty values are quoted; quotes, backslashes and control characters escaped.
        assertEquals("a; n=\"a b\"; e=\"\"", header("a", "n" to "a b", "e" to "").toString())
        // The raw value x\y, then a tab, then "z" comes out quoted as x\\y\t\"z\": the backslash
        // is doubled, the tab is written as backslash-t and each quote is escaped.
        assertEquals("a; n=\"x\\\\y\\t\\\"z\\\"\"", header("a", "n" to "x\\y\t\"z\"").toString())
        // A value already quoted with escaped inner quotes is kept; one with a bare inner quote is quoted again.
        assertEquals("a; n=\"x \\\" y\"", header("a", "n" to "\"x \\\" y\"").toString())
        assertEquals("a; n=\"\\\"x\\\"y\\\"\"", header("a", "n" to "\"x\"y\"").toString())
    }

    @Test
    fun requestLineHeaderLinesAndUrlEncoding() {
        val holder = WrapperHolder(18)
        holder.writeRequestLine(HttpMethod.Post, "/command", "HTTP/1.1")
        holder.appendHeader("password", "secret")
        // The holder's value is cast so its buffer can be read back; the request line and each
        // header line end with CRLF.
        val buffer = holder.value as ob.a_2
        assertEquals(
            "POST /command HTTP/1.1\r\npassword: secret\r\n",
            buffer.buffer.readString(),
        )

        val url = StringBuilder()
        val encode = MultiCaseLambda(8, url)
        "a b/?é~".toByteArray().forEach { encode.invoke(it) }
        // Bytes are fed one at a time: "/", "?" and "~" pass through, the space becomes %20, and
        // the two UTF-8 bytes of é become two uppercase percent escapes.
        assertEquals("a%20b/?%C3%A9~", url.toString())
    }

    @Test
    fun sendPipelineRefusesThe21stSendAndChainLinkRunsItsInterceptor() = runBlocking<Unit> {
        HttpClient(CIO).use { http ->
            val calls = ArrayList<Job>()
            val client = NetworkClient()
            // Each send through the Engine phase records a fresh Job and proceeds with a call
            // whose coroutine context is that job, so the test can see which earlier calls were
            // cancelled.
            client.sendPipeline.intercept(HttpSendPipeline.Engine) {
                val job = Job()
                calls += job
                proceedWith(object : HttpClientCall(http) {
                    override val coroutineContext = job
                })
            }
            val pipeline = RequestSendPipeline(client)
            // Each of the 20 permitted sends returns the same call it stores in lastCall.
            repeat(20) { assertSame(pipeline.execute(HttpRequestBuilder()), pipeline.lastCall) }
            // Each send cancelled the call before it.
            assertEquals(listOf(true, false), listOf(calls[18].isCancelled, calls[19].isCancelled))
            try {
                pipeline.execute(HttpRequestBuilder())
                fail("a 21st send went out")
            } catch (expected: SendCountExceedException) {
                // The refused send never reached the engine interceptor, since still only 20 jobs
                // were recorded.
                assertEquals(20, calls.size)
            }

            val next = object : Sender {
                override suspend fun execute(call: HttpRequestBuilder): Any = "sent " + call.url.host
            }
            // Inside the interceptor lambda, execute(request) forwards to the next sender, so the
            // result is the interceptor's prefix around the next sender's answer.
            val link = InterceptorChainLink({ request -> "intercepted, " + execute(request) }, next)
            assertEquals("intercepted, sent example.org", link.execute(HttpRequestBuilder().apply { url.host = "example.org" }))
        }
    }

    @Test
    fun wrappedInputStreamReadsInflatesAndSkips() {
        val data = "0123456789".toByteArray()
        // Mode 2 reads through the byte reader and skips in it.
        val reader = WrappedInputStream(Inflater(), ByteArrayReader(data))
        assertEquals('0'.code, reader.read())
        // Skipping 3 moves past "123", so the next four-byte read returns "4567".
        assertEquals(3L, reader.skip(3))
        val chunk = ByteArray(4)
        assertEquals(4, reader.read(chunk, 0, 4))
        assertArrayEquals("4567".toByteArray(), chunk)
        assertEquals(0L, reader.skip(0))
        // Mode 0 delegates to the stream it wraps.
        val outer = WrappedInputStream(0, reader)
        // Only "89" remains in the inner reader, so a four-byte request gets 2 bytes and the
        // single read after it sees end of stream.
        assertEquals(2, outer.read(chunk, 0, 4))
        assertEquals(-1, outer.read())

        // Mode 1 inflates.
        val deflater = Deflater().apply { setInput(data); finish() }
        // deflate fills the 64-byte array and returns the compressed length, and copyOf trims the
        // array to that length.
        val compressed = ByteArray(64).let { it.copyOf(deflater.deflate(it)) }
        val inflating = WrappedInputStream(1, Inflater().apply { setInput(compressed) })
        assertEquals('0'.code, inflating.read())
        val rest = ByteArray(20)
        // Asking for 20 bytes gets only the 9 inflated bytes that are left.
        assertEquals(9, inflating.read(rest, 0, 20))
        assertEquals("123456789", String(rest, 0, 9))
        assertEquals(-1, inflating.read())

        // Mode 3 reads a channel until it is closed, and its close cancels the channel.
        val channel = ByteReadChannel(data)
        val fromChannel = WrappedInputStream(3, channel)
        assertEquals('0'.code, fromChannel.read())
        assertEquals(9, fromChannel.read(rest, 0, 20))
        assertEquals(-1, fromChannel.read())
        // Once the end has been reached, both read forms keep returning -1.
        assertEquals(-1, fromChannel.read(rest, 0, 20))
        fromChannel.close()
        assertTrue(channel.isClosedForRead)
    }

    @Test
    fun channelFailsWaitingOperationsOnceOnCloseAndKeepsOtherInterestBits() {
        val channel = object : ChannelBase() {}
        channel.updateInterest(InterestOp.READ, true)
        channel.updateInterest(InterestOp.WRITE, true)
        channel.updateInterest(InterestOp.READ, false)
        // Bits are set and cleared one op at a time: READ on, WRITE on, then READ off leaves only
        // OP_WRITE.
        assertEquals(SelectionKey.OP_WRITE, channel.interestedOps)

        val outcomes = ArrayList<Result<Unit>>()
        for (interest in listOf(InterestOp.READ, InterestOp.CONNECT)) {
            // Parks a recording continuation in the READ and CONNECT slots of the channel's
            // operations, using the shared updaters indexed by op ordinal.
            ContinuationSlots.updaters[interest.ordinal].set(channel.operations, Continuation(EmptyCoroutineContext) { outcomes += it })
        }
        channel.close()
        channel.shutdown()
        // Calling close and then shutdown resumes each parked continuation exactly once, each with
        // ClosedChannelException, and clears every interest bit.
        assertEquals(2, outcomes.size)
        assertTrue(outcomes.all { it.exceptionOrNull() is ClosedChannelException })
        assertEquals(0, channel.interestedOps)
        assertTrue(channel.closed.get())
    }
}
