/*
 * Creates a folder at the top level. Unlike the parent variant, it adds the new key to keys
 * directly rather than into another folder in dataList, and leaves saving and view refresh to
 * FolderUtils.
 */
package app.melvenex

import app.support.FolderUtils
import app.raltavo.Wrapper
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.folder.FolderKeysFragment

class CreateRootFolderAction(
  private val fragment: FolderKeysFragment,
  private val folderId: String,
  private val listener: Wrapper,
) : FolderEditor {

  override fun getListener(): Wrapper = listener

  override fun getFolderId(): String = folderId

  override fun getFragment(): FolderKeysFragment = fragment

  override fun saveFolder(title: String, description: String) {
    FolderUtils.saveFolder(this@CreateRootFolderAction, title, description)
  }

  override fun addFolderKey(
    keys: ArrayList<BoardKey>,
    dataList: ArrayList<BoardKey>,
    name: String,
    description: String?
  ) {
    val entityList = ArrayList<BoardKey>()
    val boardKey = BoardKey.createFolder(folderId, name, entityList, description)
    // Appended at the end, so the new folder comes after the existing top-level keys.
    keys.add(boardKey)
  }

  override fun start() {
    FolderUtils.updateFolderView(this@CreateRootFolderAction)
  }
}
