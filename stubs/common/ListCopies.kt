// Stands in for Firebase Storage's task scheduler (executor) and the view-binding lookup (findChildViewById).
package common

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.concurrent.Executor

object ListCopies {
    /** Runs storage work in order on the main thread, where its listeners' callers expect the results. */
    @JvmField
    val executor: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }

    fun findChildViewById(view: View, id: Int): View? = app.lists.ListCopies.findChildViewById(view, id)
}
