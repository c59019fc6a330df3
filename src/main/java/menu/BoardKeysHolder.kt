package menu

import com.zero.raltavo.entity.BoardKey

/** The keys of the last import read from a file or a QR code. */
object BoardKeysHolder {
    var lastImported: List<BoardKey> = emptyList()
        private set

    fun setKeys(keys: List<BoardKey>) {
        lastImported = keys
    }
}
