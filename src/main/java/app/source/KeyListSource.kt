package app.source

import android.content.Context
import app.lists.ListCopies
import app.raltavo.WrapperHolder
import com.zero.raltavo.entity.BoardKey

/**
 * The keys one Keys list shows: the root list or a folder's contents.
 */
abstract class KeyListSource(context: Context) {
    val wrapper = WrapperHolder(context)

    abstract fun loadKeys(): List<BoardKey>

    abstract fun swapKeys(from: Int, to: Int)

    fun keys(): List<BoardKey> = loadKeys()

    /**
     * Removes the keys with these ids from the stored tree, at any depth.
     */
    open fun removeKeys(ids: Set<String?>) {
        val keys = wrapper.loadBoardKeys().toMutableList()
        ids.filterNotNull().forEach { ListCopies.removeKeyById(it, keys) }
        wrapper.saveBoardKeys(keys)
    }
}
