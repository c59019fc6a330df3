package app.lists

import android.view.View
import com.zero.raltavo.entity.BoardKey

/**
 * List helpers for the key tree. Every copy is shallow: a new list holding the same BoardKey
 * objects, so an edit made through a copy is saved with the original list.
 */
object ListCopies {

    fun findChildViewById(view: View, id: Int): View? = view.findViewById(id)

    fun copyBoardKeys(keys: List<*>): List<BoardKey> = app.lists.toArrayList(keys)

    fun copyKeys(keys: MutableList<BoardKey>): List<BoardKey> = ArrayList(keys)

    fun copyKeysForEdit(keys: MutableList<BoardKey>): List<BoardKey> = ArrayList(keys)

    fun copyList(keys: List<BoardKey>): List<BoardKey> = ArrayList(keys)

    fun copy(keys: List<BoardKey>): ArrayList<BoardKey> = ArrayList(keys)

    fun toArrayList(keys: List<BoardKey>): ArrayList<BoardKey> = ArrayList(keys)

    /**
     * Removes the top-level keys with this id.
     */
    fun removeKeyById(id: String, keys: MutableList<BoardKey>) {
        keys.removeAll { it.id == id }
    }

    /**
     * The keys the free limit counts: every key that is not a folder, including those inside
     * folders.
     */
    fun countedKeys(keys: List<*>): Collection<*> =
        keys.flatMap { (it as BoardKey).folder?.let { folder -> countedKeys(folder) } ?: listOf(it) }
}

@Suppress("UNCHECKED_CAST")
fun toArrayList(keys: List<*>): ArrayList<BoardKey> = ArrayList(keys as List<BoardKey>)

@JvmName("asArrayList")
fun List<*>.toArrayList(): ArrayList<BoardKey> = toArrayList(this)
