// Stands in for the Play services Tasks API's executors.
package tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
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
class AwaitListener : OnSuccessListener<Any?>, OnFailureListener, OnCompleteListener<Any?> {
    val latch = CountDownLatch(1)

    override fun onSuccess(result: Any?) = latch.countDown()

    override fun onFailure(e: Exception) = latch.countDown()

    override fun onComplete(task: Task<Any?>) = latch.countDown()
}
