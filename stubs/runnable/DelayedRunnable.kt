// Stands in for Firebase Storage's task runner; kind 9 runs a queued download task.
package runnable

import com.google.firebase.storage.StreamDownloadTask

class DelayedRunnable(private val kind: Int, private val task: StreamDownloadTask) : Runnable {
    override fun run() = task.run()
}
