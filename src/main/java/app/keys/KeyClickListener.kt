/*
 * Handles a tap on one key row, with kind 0 for the keys list and any other kind for the move-keys
 * picker. In the keys list in selection mode, a tap toggles the key's id in the adapter's
 * selectedIds, swaps the check icon and refreshes the options menu. Outside selection mode, it
 * opens the editor for a plain key or the folder screen for a folder, passing ids in a Bundle. In
 * the picker, a tap toggles the id, enables the done button only while something is selected, and
 * syncs the checkbox.
 */
package app.keys

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.view.keys.KeysFragment

class KeyClickListener(

  val holder: RecyclerView.Adapter<*>,

  val key: BoardKey,
  position: Int,
  val viewHolder: RecyclerView.ViewHolder,
  val kind: Int
) : View.OnClickListener {
  override fun onClick(v: View?) {
    if (kind == 0) {
      val adapterSelection = holder as KeysAdapter;
      val vh = viewHolder as KeysViewHolder;
      if (adapterSelection.selectionMode) {
        if (adapterSelection.selectedIds.contains(key.id)) {
          adapterSelection.selectedIds.remove(key.id)
        } else {
          adapterSelection.selectedIds.add(key.id)
        }
        // The icon is chosen after the toggle, so it reflects the new state: an id just added
        // shows ic_check_circle.
        val view = vh.checkView;
        if (adapterSelection.selectedIds.contains(key.id)) {
          view.setImageResource(R.drawable.ic_check_circle)
        } else {
          view.setImageResource(R.drawable.ic_radio)
        }
        adapterSelection.fragmentRef?.let {
          (it.value as KeysFragment).activity?.invalidateOptionsMenu()
        }
      } else {
        val fragmentRef = adapterSelection.fragmentRef
        // Without a fragment reference, a tap outside selection mode does nothing.
        if (fragmentRef == null) return
        val fragment = fragmentRef.value as KeysFragment;
        // A null folder marks a plain key. For a folder, the key's own id is sent as folder_id and
        // the current folderId as parent_id, so the next screen knows its parent.
        if (key.folder == null) {
          val keyId = key.id;
          val folderId = fragment.folderId;
          val navController = fragment.findNavController()
          try {
            val bundle = Bundle()
            bundle.putString("title", "Edit Key")
            bundle.putString("key_id", keyId)
            bundle.putString("folder_id", folderId)
            navController.navigate(
              R.id.action_keys_fragment_to_add_key_fragment,
              bundle,
              null
            )
          } catch (e: IllegalArgumentException) {
          }
        } else {
          val title = key.key;
          val keyId = key.id;
          val folderId = fragment.folderId;
          val navController = fragment.findNavController()
          try {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("folder_id", keyId)
            bundle.putString("parent_id", folderId)
            navController.navigate(
              R.id.action_keys_fragment_to_folder_keys_fragment,
              bundle,
              null
            )
          } catch (e: IllegalArgumentException) {
          }
        }
      }
    } else {
      val adapter = holder as MoveKeysAdapter;
      val vhSel = viewHolder as MoveKeysViewHolder;
      val ids = adapter.selectedIds
      if (ids.contains(key.id)) {
        ids.remove(key.id)
      } else {
        ids.add(key.id)
      }
      val f = adapter.fragment
      if (f != null) {
        val b = f.doneButton
        // The button stays disabled until at least one id is selected, so deselecting the last one
        // disables it again.
        b.isEnabled = f.adapter.selectedIds.isEmpty().not()
      }
      vhSel.checkBox.isChecked = ids.contains(key.id)
    }
  }
}
