/*
 * Shows a bottom sheet listing board keys that can serve as move targets. onCreate creates the
 * preferences wrapper, links the adapter back to this fragment and reads the excluded ids from the
 * arguments. onViewCreated binds the views, fills the adapter from the loaded keys and wires the
 * buttons. Cancel and exitMoveMode both just dismiss the sheet, while Done is handed to a
 * MoveKeysClickListener.
 */
package com.zero.raltavo.view.keys

import app.keys.MoveKeysAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zero.raltavo.R
import com.zero.raltavo.databinding.FragmentMoveKeysBinding
import java.util.UUID
import app.keys.DialogShowListener
import app.lists.ListCopies
import app.keys.MoveKeysClickListener
import app.raltavo.WrapperHolder

class MoveKeysFragment : BottomSheetDialogFragment() {

  companion object {

    /**
     * Argument key for the excluded ids, which are read back with getStringArrayList.
     */
    private var copiedKeyIdsKey = "copiedKeyIdsKey"
  }

  private var binding: FragmentMoveKeysBinding? = null
  lateinit var preferences: WrapperHolder
  lateinit var recyclerView: RecyclerView
  /**
   * Starts with an empty list and an empty selection, so it is usable before onViewCreated
   * replaces the keys.
   */
  val adapter = MoveKeysAdapter().apply {
    keys = emptyList()
    selectedIds = hashSetOf()
  }
  lateinit var checkView: CheckBox
  lateinit var cancelButton: TextView
  lateinit var doneButton: TextView
  lateinit var copiedKeyIds: HashSet<String>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    preferences = WrapperHolder(requireContext())
    adapter.fragment = this

    arguments?.let {
      // Only set when arguments exist; onViewCreated reads copiedKeyIds, so the fragment must be
      // created with arguments.
      copiedKeyIds = HashSet(it.getStringArrayList(copiedKeyIdsKey) ?: emptyList())
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_move_keys, container, false)
    binding = FragmentMoveKeysBinding.bind(view)

    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Safe to unwrap because onCreateView always sets binding before this runs, and nothing here
    // clears it.
    recyclerView = binding!!.recyclerView
    checkView = binding!!.checkBox
    cancelButton = binding!!.cancelButton
    doneButton = binding!!.doneButton
    // Done starts disabled, and nothing in this class enables it.
    doneButton.isEnabled = false

    cancelButton.setOnClickListener {
      dismiss()
    }

    doneButton.setOnClickListener(MoveKeysClickListener(this, 1))

    // The target folders, leaving out those whose ids were passed in copiedKeyIds.
    adapter.keys = ListCopies.copyList(preferences.loadBoardKeys().toList())
      .filter { !copiedKeyIds.contains(it.id) && it.folder != null }
    // The whole list is replaced, so a full refresh is needed. For example, keys A and B with
    // folders, plus C without one, and copiedKeyIds {B} leave only A.
    adapter.notifyDataSetChanged()
    recyclerView.adapter = adapter
  }

  fun exitMoveMode() = dismiss()

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
      setOnShowListener(DialogShowListener(this as BottomSheetDialog))
    }
  }
}
