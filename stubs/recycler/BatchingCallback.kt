// Stands in for RecyclerView's BatchingListUpdateCallback: merges consecutive inserts, removes and changes.
package recycler

import w1.i0_2

class BatchingCallback(private val target: i0_2) {
    private var type = 0
    private var lastPos = -1
    private var lastCount = -1

    fun dispatchLastEvent() {
        when (type) {
            1 -> target.b(lastPos, lastCount)
            2 -> target.c(lastPos, lastCount)
            3 -> target.h(lastPos, lastCount)
        }
        type = 0
    }

    fun onInserted(position: Int, count: Int) {
        if (type == 1 && position >= lastPos && position <= lastPos + lastCount) {
            lastCount += count
            lastPos = minOf(position, lastPos)
            return
        }
        set(1, position, count)
    }

    fun onRemoved(position: Int, count: Int) {
        if (type == 2 && lastPos >= position && lastPos <= position + count) {
            lastCount += count
            lastPos = position
            return
        }
        set(2, position, count)
    }

    fun onMoved(fromPosition: Int, toPosition: Int) {
        dispatchLastEvent()
        target.d(fromPosition, toPosition)
    }

    fun onChanged(position: Int, count: Int) {
        if (type == 3 && position <= lastPos + lastCount && position + count >= lastPos) {
            val end = maxOf(lastPos + lastCount, position + count)
            lastPos = minOf(position, lastPos)
            lastCount = end - lastPos
            return
        }
        set(3, position, count)
    }

    private fun set(newType: Int, position: Int, count: Int) {
        dispatchLastEvent()
        type = newType
        lastPos = position
        lastCount = count
    }
}
