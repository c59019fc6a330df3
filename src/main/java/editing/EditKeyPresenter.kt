package editing

import app.keyboard.ColorConfig
import app.lists.ListCopies
import app.raltavo.WrapperHolder
import app.ui.keyedit.AddKeyPresenter
import com.zero.raltavo.view.keys.edit.AddKeyFragment

/**
 * Edits the stored key [keyId], wherever it sits in the folder tree.
 */
class EditKeyPresenter(
    private val fragment: AddKeyFragment,
    private val keyId: String,
    private val repository: WrapperHolder,
) : AddKeyPresenter {

    /**
     * Changes the key in place and saves the whole tree; false when the save is refused.
     */
    override fun addKey(title: String, value: String, color: String?): Boolean {
        val keys = repository.loadBoardKeys()
        val key = ListCopies.findById(keyId, keys) ?: return true
        key.key = title
        key.value = value
        key.color = color
        return repository.saveBoardKeys(keys)
    }

    override fun start() {
        val key = ListCopies.findById(keyId, repository.loadBoardKeys())
        fragment.titleField.setText(key?.key)
        fragment.phraseField.setText(key?.value)
        fragment.setColorConfig(ColorConfig.fromKey(key?.color) ?: ColorConfig.DEFAULT)
    }
}
