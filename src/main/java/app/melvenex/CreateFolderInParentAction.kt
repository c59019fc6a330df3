/*
 * Creates a new folder with an empty child list inside an existing parent folder found by id.
 * Saving and refreshing the view are handed to FolderUtils with this action as the FolderEditor,
 * and addFolderKey attaches the new entry.
 */
package app.melvenex

import app.lists.ListCopies
import app.support.FolderUtils
import app.raltavo.Wrapper
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.folder.FolderKeysFragment

class CreateFolderInParentAction(
  private val fragment: FolderKeysFragment,
  private val parentId: String,
  private val folderId: String,
  private val listener: Wrapper,
) : FolderEditor {

  override fun getListener(): Wrapper = listener

  override fun getFolderId(): String = folderId

  override fun getFragment(): FolderKeysFragment = fragment

  override fun saveFolder(title: String, description: String) {
    FolderUtils.saveFolder(this@CreateFolderInParentAction, title, description)
  }

  override fun addFolderKey(
    keys: ArrayList<BoardKey>,
    dataList: ArrayList<BoardKey>,
    name: String,
    description: String?
  ) {
    val entityList = ArrayList<BoardKey>()
    // The new folder key reuses folderId, so the id given to this action becomes the created
    // folder's id.
    val boardKey = BoardKey.createFolder(folderId, name, entityList, description)
    // The parent is searched at any depth of dataList. If no entry matches, or the match has a
    // null folder, nothing is added.
    ListCopies.findById(parentId, dataList)?.folder?.add(boardKey)
  }

  override fun start() {
    FolderUtils.updateFolderView(this@CreateFolderInParentAction)
  }
}
