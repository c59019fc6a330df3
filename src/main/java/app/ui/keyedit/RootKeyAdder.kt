/*
 * Adds a new key at the top level of the stored key list. It loads the list, appends a key with a
 * random UUID id and saves the list, unless the repository refuses another key.
 */
package app.ui.keyedit

import app.keyboard.ColorConfig
import app.raltavo.WrapperHolder
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.edit.AddKeyFragment
import java.util.UUID

class RootKeyAdder(
    private val fragment: AddKeyFragment,
    private val repository: WrapperHolder,
) : AddKeyPresenter {

    override fun addKey(title: String, value: String, label: String?): Boolean {
        val keys = repository.loadBoardKeys().toMutableList()
        val key = BoardKey.createKey(
            UUID.randomUUID().toString(),
            title,
            value,
            label,
        )
        if (!repository.canAddBoard()) {
            return false
        }
        // The key is appended last, so it follows every existing top-level key.
        keys.add(key)
        repository.saveBoardKeys(keys)
        return true
    }

    override fun start() {
        fragment.setColorConfig(ColorConfig.DEFAULT)
    }
}
