package app.keys

import android.content.Context
import com.zero.raltavo.entity.BoardKey
import app.source.KeyListSource
import app.raltavo.WrapperHolder
import app.lists.ListCopies

class FolderKeyList(context: Context, val folderId: String) : KeyListSource(context) {
    val preferences = WrapperHolder(context)

    override fun loadKeys(): List<BoardKey> {
        var keyList = preferences.loadBoardKeys()
        keyList = ListCopies.copyBoardKeys(keyList)
        val folder = ListCopies.findById(folderId, keyList)
        // An unknown folderId, or a matching key with no folder list, gives an empty list.
        return folder?.folder ?: emptyList()
    }

    override fun swapKeys(from: Int, to: Int) {
        val sourceKeyList = preferences.loadBoardKeys()
        var keyList = sourceKeyList
        keyList = ListCopies.copyBoardKeys(keyList)
        val folder = ListCopies.findById(folderId, keyList)
        // Nothing is saved when the folder is missing; the key at from is moved to to, and removeAt
        // or add throws if from or to is out of range.
        folder?.folder?.let {
            it.add(to, it.removeAt(from))
            preferences.saveBoardKeys(sourceKeyList)
        }
    }
}
