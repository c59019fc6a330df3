// Stands in for RecyclerView's AsyncListDiffer: diffs off the main thread and applies only the latest list.
package recycler

import app.measurement.DispatchTask
import app.measurement.PendingDiff
import java.util.concurrent.Executor
import androidx.recyclerview.widget.ListUpdateCallback

class ListDiffer(
    val updateCallback: ListUpdateCallback,
    private val same: (Any?, Any?) -> Boolean,
    private val background: Executor,
    private val main: Executor,
) {
    var generation = 0
    var list: List<*> = emptyList<Any?>()
    var readOnlyList: List<*> = emptyList<Any?>()
    val listeners = ArrayList<(List<*>) -> Unit>()

    fun submitList(newList: List<*>) {
        val runGeneration = ++generation
        val oldList = list
        background.execute {
            val outcome = DiffOutcome(oldList.size, newList.size, object : ItemCallback {
                override fun sameItem(oldPos: Int, newPos: Int) = same(oldList[oldPos], newList[newPos])

                // Contents are compared here with the elements' equals, whereas AsyncListDiffer
                // asks its item callback's areContentsTheSame.
                override fun sameContents(oldPos: Int, newPos: Int) = oldList[oldPos] == newList[newPos]

                override fun changePayload(oldPos: Int, newPos: Int): Any? = null
            })
            main.execute(DispatchTask(outcome, PendingDiff(this, runGeneration, newList), 5, false))
        }
    }

    fun notifyListChanged() {
        for (listener in listeners) listener(readOnlyList)
    }
}
