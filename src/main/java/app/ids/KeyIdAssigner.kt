package app.ids

import com.zero.raltavo.entity.BoardKey
import java.util.UUID

object KeyIdAssigner {
    /**
     * Gives every key a fresh id, keys inside folders included.
     */
    fun assignIds(keys: List<BoardKey>) {
        for (key in keys) {
            key.id = UUID.randomUUID().toString()
            key.folder?.let { assignIds(it) }
        }
    }
}
