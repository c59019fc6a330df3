package app.keys

import android.view.View
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.MoveKeysFragment
import app.keyboard.KeyListJson
import app.events.KeysChangedEvent
import org.greenrobot.eventbus.EventBus
import app.ids.KeyIdAssigner
import app.lists.ListCopies
import java.util.ArrayList

class MoveKeysClickListener(val fragment: MoveKeysFragment, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // kind 0 only leaves move mode; any other kind also copies the selected keys into each
        // chosen folder.
        if (kind == 0) {
            fragment.exitMoveMode()
        } else {
            val fragmentRef = fragment
            fragmentRef.exitMoveMode()
            val prefs = fragmentRef.preferences
            var keys = prefs.loadBoardKeys()
            val clone = keys.toMutableList()
            // Selected keys, at any depth and in list order, are taken from a copy made before any
            // removal, so they survive when the originals are removed.
            val keysCopy = ListCopies.copyKeys(clone)
            val copied = ArrayList<BoardKey>()
            ListCopies.flatten(keysCopy).forEach {
                if (fragmentRef.copiedKeyIds.contains(it.id)) {
                    copied.add(it)
                }
            }
            // When the checkbox is checked the originals are removed, making this a move instead
            // of a copy.
            if (fragmentRef.checkView.isChecked) {
                fragmentRef.copiedKeyIds.forEach {
                    ListCopies.removeKeyById(it, clone)
                }
            }
            val keysCopy2 = ListCopies.copyKeysForEdit(clone)
            val folderIds = fragmentRef.adapter.selectedIds
            folderIds.forEach {
                val folder = ListCopies.findById(it, keysCopy2)
                // A selected id with no matching folder adds nothing.
                val mutableKeys = folder?.folder
                // Each target folder gets its own copy of the keys with fresh ids.
                val json = KeyListJson.gson.toJson(copied)
                val list = KeyListJson.parseKeyList(json)
                KeyIdAssigner.assignIds(list)
                mutableKeys?.addAll(list)
            }
            fragmentRef.preferences.saveBoardKeys(clone)
            // Posted after saving, so receivers that reload see the new list.
            EventBus.getDefault().post(KeysChangedEvent())
        }
    }
}
