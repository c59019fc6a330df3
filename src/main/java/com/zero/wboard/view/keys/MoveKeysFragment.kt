package com.zero.wboard.view.keys

import app.desktop.MoveKeysAdapter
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
import com.zero.wboard.R
import com.zero.wboard.databinding.FragmentMoveKeysBinding
import java.util.UUID
import app.keys.DialogShowListener
import lists.ListCopies
import app.raltavo.WrapperHolder

class MoveKeysFragment : BottomSheetDialogFragment() {

  companion object {

    private var copiedKeyIdsKey = "copiedKeyIdsKey"
  }

  private var binding: FragmentMoveKeysBinding? = null
  private lateinit var preferences: WrapperHolder
  lateinit var recyclerView: RecyclerView
  val adapter = MoveKeysAdapter().apply {
    keys = emptyList()
    selectedKeyIds = hashSetOf()
  }
  lateinit var checkBox: CheckBox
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
    recyclerView = binding!!.recyclerView
    checkBox = binding!!.checkBox
    cancelButton = binding!!.cancelButton
    doneButton = binding!!.doneButton
    doneButton.isEnabled = false

    cancelButton.setOnClickListener {
      dismiss()
    }

    doneButton.setOnClickListener {
      // Selection is matched by id, so this must run before the ids are replaced below.
      val selectedKeys = adapter.keys.filter { adapter.selectedKeyIds.contains(it.id) }
      if(checkBox.isChecked){
        for(key in selectedKeys) {
          // With the box checked, each selected key is added under a fresh random id instead of
          // its current one.
          key.id = UUID.randomUUID().toString()
        }
      }
      preferences.addKeys(selectedKeys)
      dismiss()
    }

    // Keys whose ids were passed in copiedKeyIds are left out of the list.
    adapter.keys = ListCopies.copyList(preferences.loadBoardKeys().toList())
      .filter { !copiedKeyIds.contains(it.id) }
    adapter.notifyDataSetChanged()
    recyclerView.adapter = adapter
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
      setOnShowListener(DialogShowListener(this as BottomSheetDialog))
    }
  }
}
