// Stands in for EventBus's pending post queue (first in, first out).
package queue

class PostQueue(private val kind: Int) {
    private val posts = ArrayDeque<Any>()

    @Synchronized
    fun enqueue(post: Any) = posts.addLast(post)

    @Synchronized
    fun poll(): Any? = posts.removeFirstOrNull()
}
