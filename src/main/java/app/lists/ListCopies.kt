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
     * The key with this id, wherever it sits in the folder tree.
     */
    fun findById(id: String, keys: List<BoardKey>): BoardKey? = flatten(keys).firstOrNull { it.id == id }

    /**
     * Every key of the tree in list order, each folder followed by its contents.
     */
    fun flatten(keys: List<BoardKey>): List<BoardKey> =
        keys.flatMap { listOf(it) + (it.folder?.let { folder -> flatten(folder) } ?: emptyList()) }

    /**
     * Removes the keys with this id, at any depth.
     */
    fun removeKeyById(id: String, keys: MutableList<BoardKey>) {
        keys.removeAll { it.id == id }
        keys.forEach { it.folder?.let { folder -> removeKeyById(id, folder) } }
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
