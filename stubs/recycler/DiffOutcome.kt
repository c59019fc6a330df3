// Stands in for RecyclerView's DiffUtil result: per-item status flags and the runs of matching items.
package recycler

import java.util.ArrayDeque

/** Compares the items of an old and a new list by position. */
interface ItemCallback {
    fun sameItem(oldPos: Int, newPos: Int): Boolean

    fun sameContents(oldPos: Int, newPos: Int): Boolean

    fun changePayload(oldPos: Int, newPos: Int): Any?
}

class MatchRun(val oldStart: Int, val newStart: Int, val size: Int)

class DeferredUpdate(val posInOwnerList: Int, var currentPos: Int, val removal: Boolean)

/**
 * Flags: 1 kept unchanged, 2 kept changed, 4 moved changed, 8 moved unchanged; the position on the
 * other side is flag shr 4. Matches are a longest common subsequence of same items.
 */
class DiffOutcome(val oldSize: Int, val newSize: Int, val itemCallback: ItemCallback) {
    val oldFlags = IntArray(oldSize)
    val newFlags = IntArray(newSize)
    val diagonals = ArrayList<MatchRun>()

    init {
        val lcs = Array(oldSize + 1) { IntArray(newSize + 1) }
        for (o in oldSize - 1 downTo 0) {
            for (n in newSize - 1 downTo 0) {
                lcs[o][n] = if (itemCallback.sameItem(o, n)) lcs[o + 1][n + 1] + 1 else maxOf(lcs[o + 1][n], lcs[o][n + 1])
            }
        }
        var o = 0
        var n = 0
        while (o < oldSize && n < newSize) {
            if (itemCallback.sameItem(o, n) && lcs[o][n] == lcs[o + 1][n + 1] + 1) {
                val last = diagonals.lastOrNull()
                if (last != null && last.oldStart + last.size == o && last.newStart + last.size == n) {
                    diagonals[diagonals.size - 1] = MatchRun(last.oldStart, last.newStart, last.size + 1)
                } else {
                    diagonals.add(MatchRun(o, n, 1))
                }
                val flag = if (itemCallback.sameContents(o, n)) 1 else 2
                oldFlags[o] = (n shl 4) or flag
                newFlags[n] = (o shl 4) or flag
                o++
                n++
            } else if (lcs[o + 1][n] >= lcs[o][n + 1]) {
                o++
            } else {
                n++
            }
        }
        if (diagonals.isEmpty() || diagonals[0].oldStart != 0 || diagonals[0].newStart != 0) {
            diagonals.add(0, MatchRun(0, 0, 0))
        }
        diagonals.add(MatchRun(oldSize, newSize, 0))
        for (old in 0 until oldSize) {
            if (oldFlags[old] != 0) continue
            for (new in 0 until newSize) {
                if (newFlags[new] == 0 && itemCallback.sameItem(old, new)) {
                    val flag = if (itemCallback.sameContents(old, new)) 8 else 4
                    oldFlags[old] = (new shl 4) or flag
                    newFlags[new] = (old shl 4) or flag
                    break
                }
            }
        }
    }

    companion object {
        /** Takes the queued update for [pos] and shifts the ones queued after it. */
        @JvmStatic
        fun findPostponed(queue: ArrayDeque<DeferredUpdate>, pos: Int, removal: Boolean): DeferredUpdate? {
            var found: DeferredUpdate? = null
            val iterator = queue.iterator()
            while (iterator.hasNext()) {
                val update = iterator.next()
                if (update.posInOwnerList == pos && update.removal == removal) {
                    found = update
                    iterator.remove()
                    break
                }
            }
            while (iterator.hasNext()) {
                val update = iterator.next()
                if (removal) update.currentPos-- else update.currentPos++
            }
            return found
        }
    }
}
