// Stands in for kotlinx-coroutines-android's handler dispatcher: runs coroutines on a Handler's
// thread and resumes delayed ones from posted runnables, removed again if the coroutine is cancelled.
@file:OptIn(InternalCoroutinesApi::class)

package app.handler

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

class HandlerContext(val handler: Handler, private val invokeImmediately: Boolean) : CoroutineDispatcher(), Delay {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || handler.looper.thread !== Thread.currentThread()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val resume = ResumeUndispatchedRunnable(continuation, this)
        handler.postDelayed(resume, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        val onCancel = DispatchFunction(this, 0, resume)
        continuation.invokeOnCancellation { onCancel.invoke(it) }
    }
}
