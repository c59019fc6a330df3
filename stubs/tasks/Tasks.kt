// Stands in for the Play services Tasks API's executors.
package tasks

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

object Tasks {
    /** Runs await's latch listener on the thread that completes the task. */
    @JvmField
    val callbackExecutor: Executor = Executor { it.run() }
}

object DirectExecutors {
    @JvmField
    val immediate: Executor = Executor { it.run() }
}

/** Opens its latch on any outcome. */
class AwaitListener : SuccessListener, FailureListener, CompleteListener {
    val latch = CountDownLatch(1)

    override fun onSuccess(result: Any?) = latch.countDown()

    override fun onFailure(e: Exception) = latch.countDown()

    override fun onComplete(task: Task) = latch.countDown()
}

/** The completion source the app holds for a download; its [task] follows [b] or [setException]. */
class CompletionSource : y3.h_2()
