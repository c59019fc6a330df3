/*
 * Checks blocking waits on tasks and the skipping of cleared listeners. Robolectric runs the test
 * on the main thread, where waiting is refused, so offMain runs each wait on a new thread and
 * joins it. Tasks are completed from other threads after a 50 ms sleep, so the waits actually
 * block first. A listener's queued runnable is run by hand after the listener in its entry has
 * been cleared.
 */
package libinternals

import android.os.Looper
import app.measurement.DispatchTask
import app.support.TaskUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.ListenerEntry
import tasks.TaskImpl

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private fun <T> offMain(block: () -> T): Result<T> {
        var result: Result<T>? = null
        // join guarantees the block has finished and its write to result is visible here, and
        // runCatching catches every throwable, so the !! below cannot meet null.
        thread { result = runCatching(block) }.join()
        return result!!
    }

    @Test
    fun awaitReturnsTheResultOrThrows() {
        val pending = TaskImpl()
        thread { Thread.sleep(50); pending.setResult("later") }
        assertEquals("later", offMain { TaskUtils.await(pending) }.getOrThrow())
        assertEquals("now", offMain { TaskUtils.awaitWithTimeout(TaskUtils.completedTask("now")) }.getOrThrow())

        val failing = TaskImpl()
        thread { Thread.sleep(50); failing.setException(IllegalStateException("late failure")) }
        val failure = offMain { TaskUtils.awaitWithTimeout(failing) }.exceptionOrNull()
        // A failure arrives wrapped: the ExecutionException's cause is the original exception with
        // its message.
        assertTrue(failure is ExecutionException && failure.cause!!.message == "late failure")

        val cancelled = TaskImpl().also { it.cancel() }
        assertTrue(offMain { TaskUtils.await(cancelled) }.exceptionOrNull() is CancellationException)

        // The main thread is refused.
        assertSame(Looper.getMainLooper().thread, Thread.currentThread())
        assertTrue(runCatching { TaskUtils.await(TaskImpl()) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun aCompleteListenerClearedBeforeItsCallbackRunsIsSkipped() {
        val queued = mutableListOf<Runnable>()
        val task = TaskImpl()
        task.addOnCompleteListener({ queued += it }) { error("a cleared listener was called") }
        task.setResult("done")
        ((queued.single() as DispatchTask).second as ListenerEntry).listener = null
        queued.single().run()
    }
}
