package app.keys

import android.content.Context
import app.source.KeyListSource
import com.zero.raltavo.entity.BoardKey

/**
 * The root Keys list: the top level of the stored keys.
 */
class RootKeyList(context: Context) : KeyListSource(context) {

    override fun loadKeys(): List<BoardKey> = wrapper.loadBoardKeys()

    override fun swapKeys(from: Int, to: Int) {
        val keys = wrapper.loadBoardKeys().toMutableList()
        keys.add(to, keys.removeAt(from))
        wrapper.saveBoardKeys(keys)
    }
}
