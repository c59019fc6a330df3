// Stands in for the handler dispatcher's delayed-resume runnable: resumes the waiting coroutine
// on the dispatcher's thread.
package app.handler

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

class ResumeUndispatchedRunnable(private val continuation: CancellableContinuation<Unit>, private val dispatcher: CoroutineDispatcher) : Runnable {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun run() {
        with(continuation) { dispatcher.resumeUndispatched(Unit) }
    }
}
