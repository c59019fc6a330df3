/*
 * Adds a new key inside an existing folder key. It loads the stored key tree, finds the folder by
 * id, appends a key with a random UUID id and saves the whole tree back.
 */
package app.ui.keyedit

import app.lists.ListCopies
import app.lists.toArrayList
import app.keyboard.ColorConfig
import app.raltavo.WrapperHolder
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.edit.AddKeyFragment
import java.util.UUID

class FolderKeyAdder(
    private val fragment: AddKeyFragment,
    private val folderId: String,
    private val repository: WrapperHolder,
) : AddKeyPresenter {

    override fun addKey(title: String, value: String, label: String?): Boolean {
        val keyTree = repository.loadBoardKeys()
        val keys = keyTree.toArrayList()
        // a folder that no longer exists is not reported as a failure
        val folderKey = ListCopies.findById(folderId, keys) ?: return true
        val key = BoardKey.createKey(
            UUID.randomUUID().toString(),
            title,
            value,
            label,
        )
        // The limit check runs after the folder lookup, so a missing folder returns true even when
        // no more keys may be added.
        if (!repository.canAddBoard()) {
            return false
        }
        // When the folder key has a null folder list, nothing is added, yet the tree is still
        // saved and true is returned.
        folderKey.folder?.add(key)
        repository.saveBoardKeys(keyTree)
        return true
    }

    override fun start() {
        fragment.setColorConfig(ColorConfig.DEFAULT)
    }
}
