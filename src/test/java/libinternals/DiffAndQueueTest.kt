/*
 * Checks ListDiffer and PostDispatcher. The differ's update calls are replayed onto a copy of the
 * old list through a recording ListUpdateCallback, and the dispatcher's posts are captured as
 * runnables and run by hand. The replay helper gives the differ an id-only identity check and a
 * synchronous executor. It sets the old list, registers a listener and then submits the new list,
 * so the listener must be in place before submitList to see the result.
 */
package libinternals

import androidx.recyclerview.widget.ListUpdateCallback
import events.PostDispatcher
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import recycler.ListDiffer

class DiffAndQueueTest {
    private data class Item(val id: Int, val text: String)

    /** Applies the update calls to a copy of the old list; inserted slots stay null until checked. */
    private class Replay(old: List<Item>) : ListUpdateCallback {
        /**
         * Starts as a copy of the old list, and each call edits it in turn, so every position a
         * later call reports refers to the list as already changed by the earlier calls.
         */
        val items = ArrayList<Item?>(old)
        val calls = ArrayList<String>()
        val changed = HashSet<Item>()

        override fun onInserted(position: Int, count: Int) {
            calls += "insert $position $count"
            repeat(count) { items.add(position, null) }
        }

        override fun onRemoved(position: Int, count: Int) {
            calls += "remove $position $count"
            repeat(count) { items.removeAt(position) }
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            calls += "move $fromPosition $toPosition"
            // The item is removed first and then inserted at toPosition, so toPosition counts from
            // the list after the removal; e.g. [a, b] with move 0 1 becomes [b] and then [b, a].
            items.add(toPosition, items.removeAt(fromPosition))
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            calls += "change $position $count"
            // Records the items standing in those slots at call time; the !! fails the test if a
            // change is reported on a slot that an insert has just filled with null.
            for (i in position until position + count) changed += items[i]!!
        }
    }

    /**
     * Runs each task at once on the calling thread; it is passed for both executor arguments, so
     * the listener's result can be checked as soon as submitList returns.
     */
    private val direct = Executor { it.run() }

    private fun replay(old: List<Item>, new: List<Item>): Replay {
        val replay = Replay(old)
        // Identity is the id alone, so Item(2, "B") replacing Item(2, "b") counts as the same item
        // with new contents and is not reported as a removal plus an insert.
        val differ = ListDiffer(replay, { a, b -> (a as Item).id == (b as Item).id }, direct, direct)
        // Setting the old list directly before submitting means the recorded calls describe only
        // the step from old to new, as the exact-call assertions below require.
        differ.list = old
        var shown: List<*>? = null
        differ.listeners += { shown = it }
        differ.submitList(new)
        assertEquals(new, shown)
        return replay
    }

    @Test
    fun diffReplayGivesInsertRemoveMoveAndChangeCalls() {
        val a = Item(1, "a")
        val b = Item(2, "b")
        val c = Item(3, "c")
        // Dropping b, at index 1 of [a, b, c], is one removal of one item at position 1.
        assertEquals(listOf("remove 1 1"), replay(listOf(a, b, c), listOf(a, c)).calls)
        assertEquals(listOf("insert 2 1"), replay(listOf(a, b), listOf(a, b, c)).calls)
        assertEquals(listOf("change 1 1"), replay(listOf(a, b, c), listOf(a, Item(2, "B"), c)).calls)
        // Swapping two items needs only one move, so exactly one move call is expected, whichever
        // of the two items is moved.
        assertEquals(1, replay(listOf(a, b), listOf(b, a)).calls.count { it.startsWith("move") })

        // A mixed edit: applying the calls to the old list gives the new list's layout, and exactly the
        // kept items whose contents differ are reported changed.
        val old = (1..8).map { Item(it, "v$it") }
        // Ids 4, 5 and 7 are dropped, 9 and 10 are new, 8 moves to the front, 1 and 3 change
        // order, and 2 and 6 keep their ids with new text.
        val new = listOf(Item(8, "v8"), Item(2, "v2*"), Item(9, "v9"), Item(3, "v3"), Item(1, "v1"), Item(6, "v6*"), Item(10, "v10"))
        val result = replay(old, new)
        assertEquals(new.size, result.items.size)
        for ((i, item) in result.items.withIndex()) {
            // Null slots must fall where the new list has ids above 8, that is 9 and 10, and every
            // other slot must hold the item whose id matches the new list at that index.
            if (item == null) assertTrue(new[i].id > 8) else assertEquals(new[i].id, item.id)
        }
        assertEquals(setOf(2, 6), result.changed.map { it.id }.toSet())
    }

    @Test
    fun postQueueDeliversInOrder() {
        val runs = ArrayList<Runnable>()
        val delivered = ArrayList<Any>()
        val dispatcher = PostDispatcher(Executor { runs += it }, { delivered += it })
        listOf("first", "second", "third").forEach { dispatcher.enqueue(it) }
        // Each enqueue hands the executor exactly one runnable.
        assertEquals(3, runs.size)
        // Running the runnables in submission order delivers the posts in the order they were
        // enqueued.
        runs.forEach { it.run() }
        assertEquals(listOf<Any>("first", "second", "third"), delivered)
        // One run per queued post: a further run finds the queue empty.
        assertTrue(runCatching { runs[0].run() }.exceptionOrNull() is IllegalStateException)
    }
}
