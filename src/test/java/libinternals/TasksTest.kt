package libinternals

import android.os.Looper
import app.measurement.DispatchTask
import app.support.TaskUtils
import com.google.android.gms.tasks.RuntimeExecutionException
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.CompleteListener
import tasks.Continuation
import tasks.FailureListener
import tasks.SuccessListener
import tasks.Task
import tasks.TaskImpl

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private val direct = Executor { it.run() }

    /** Records which listeners a task reached, through DispatchTask kinds 8, 9 and 10. */
    private fun outcomes(task: TaskImpl): MutableList<String> {
        val seen = ArrayList<String>()
        task.addSuccessListener(direct, SuccessListener { seen += "success:$it" })
        task.addFailureListener(direct, FailureListener { seen += "failure:${it.message}" })
        task.addCompleteListener(direct, CompleteListener { seen += "complete:${it.wasSuccessful()}" })
        return seen
    }

    @Test
    fun completedFailedAndCancelledTasksReachTheirListeners() {
        val done = TaskImpl()
        val doneSeen = outcomes(done)
        assertTrue(doneSeen.isEmpty())
        done.setResult(42)
        assertEquals(listOf("success:42", "complete:true"), doneSeen)

        val failed = TaskImpl()
        val failedSeen = outcomes(failed)
        failed.setException(IllegalStateException("broken"))
        assertEquals(listOf("failure:broken", "complete:false"), failedSeen)

        val cancelled = TaskImpl()
        val cancelledSeen = outcomes(cancelled)
        assertTrue(cancelled.cancel())
        assertEquals(listOf("complete:false"), cancelledSeen)
        assertTrue(cancelled.wasCancelled())

        // A listener added after completion is still called.
        val late = ArrayList<Any?>()
        done.addSuccessListener(direct, SuccessListener { late += it })
        assertEquals(listOf<Any?>(42), late)

        // Kind 11 runs a callable into its task; a thrown exception fails it.
        val called = TaskImpl()
        DispatchTask(called, Callable { "value" }, 11, false).run()
        assertEquals("value", called.result())
        val thrown = TaskImpl()
        DispatchTask(thrown, Callable<Any> { throw java.io.IOException("io") }, 11, false).run()
        assertEquals("io", thrown.getError()!!.message)
    }

    @Test
    fun continuationChainsToTheReturnedTask() {
        val source = TaskImpl()
        val next = TaskImpl()
        val chained = source.continueWithTask(direct, Continuation { task -> next.also { assertSame(source, task) } })
        source.setResult("first")
        assertFalse(chained.isDone())
        next.setResult("second")
        assertEquals("second", chained.result())

        // A failure wrapped by the continuation reaches the chained task unwrapped.
        val failing = TaskImpl()
        val failedChain = failing.continueWithTask(direct, Continuation { throw RuntimeExecutionException(IllegalArgumentException("bad")) })
        failing.setResult(null)
        assertTrue(failedChain.getError() is IllegalArgumentException)

        // A null returned task fails the chain; a cancelled one cancels it.
        val nullSource = TaskImpl()
        val nullChain = nullSource.continueWithTask(direct, Continuation { null })
        nullSource.setResult(1)
        assertTrue(nullChain.getError() is NullPointerException)
        val cancelSource = TaskImpl()
        val cancelledNext = TaskImpl()
        val cancelChain = cancelSource.continueWithTask(direct, Continuation { cancelledNext })
        cancelSource.setResult(1)
        cancelledNext.cancel()
        assertTrue(cancelChain.wasCancelled())
    }

    private fun <T> offMain(block: () -> T): Result<T> {
        var result: Result<T>? = null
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
        assertTrue(failure is ExecutionException && failure.cause!!.message == "late failure")

        val cancelled = TaskImpl().also { it.cancel() }
        assertTrue(offMain { TaskUtils.await(cancelled) }.exceptionOrNull() is CancellationException)

        // The main thread is refused.
        assertSame(Looper.getMainLooper().thread, Thread.currentThread())
        assertTrue(runCatching { TaskUtils.await(TaskImpl()) }.exceptionOrNull() is IllegalStateException)
    }
}
