package app.melvenex

import app.raltavo.Wrapper
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.folder.FolderKeysFragment

/**
 * Creates or edits the folder [getFolderId] from a FolderKeysFragment. The description is the
 * colour key.
 */
interface FolderEditor {
    fun getListener(): Wrapper

    fun getFolderId(): String

    fun getFragment(): FolderKeysFragment

    fun saveFolder(title: String, description: String)

    fun addFolderKey(keys: ArrayList<BoardKey>, dataList: ArrayList<BoardKey>, name: String, description: String?)

    fun start()
}
