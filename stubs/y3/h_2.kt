// Stands in for the Play services Tasks API's TaskCompletionSource.
package y3

import tasks.TaskImpl

open class h_2 {
    val task = TaskImpl()

    /** Sets the result. */
    fun b(result: Any?) = task.setResult(result)

    fun setException(e: Exception) = task.setException(e)
}
