// Stands in for EventBus's async poster: posts queue and each run delivers one to the subscriber.
package events

import app.measurement.DispatchTask
import java.util.concurrent.Executor
import queue.PostQueue

class PostDispatcher(private val executor: Executor, private val subscriber: (Any) -> Unit) {
    private val poster = DispatchTask(this)

    fun enqueue(post: Any) {
        (poster.first as PostQueue).enqueue(post)
        executor.execute(poster)
    }

    fun deliver(post: Any) = subscriber(post)
}
