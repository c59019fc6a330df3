/*
 * Lets the user name and colour a folder and hands the save to a FolderEditor chosen once in
 * onCreate. onCreate picks the editor from the navigation arguments. onViewCreated finds the name
 * field and colour picker and then calls editor.start. The save menu item passes their values to
 * editor.saveFolder and leaves the screen. When folder_id was passed, a KeysFragment for that id
 * is also added as a child under keys_container.
 */
package com.zero.raltavo.view.keys.folder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.keyboard.ColorConfig
import app.melvenex.CreateFolderInParentAction
import app.melvenex.CreateRootFolderAction
import app.melvenex.FolderEditor
import app.melvenex.FolderKeysFragmentArgs
import app.raltavo.WrapperHolder
import com.zero.raltavo.R
import com.zero.raltavo.view.keys.KeysFragment
import com.zero.raltavo.view.keys.common.ColorSelectionView
import java.util.UUID
import util.hideKeyboard

/**
 * Creates a folder (at the root, or inside parent_id) or edits folder_id; an existing folder also
 * lists its contents below the name and colour.
 */
class FolderKeysFragment : Fragment() {

    private val args by navArgs<FolderKeysFragmentArgs>()
    private lateinit var editor: FolderEditor

    lateinit var folderNameField: EditText
    lateinit var colorSelectionView: ColorSelectionView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // A new folder gets a random UUID here, once per fragment instance, so the editor keeps
        // one id from start to save.
        val folderId = args.folderId ?: UUID.randomUUID().toString()
        val wrapper = WrapperHolder(requireContext())
        val parentId = args.parentId
        // A parent_id means the folder is created inside that parent; without one it goes at the
        // root. An existing folder_id is handed to these same two actions.
        editor = if (parentId != null) {
            CreateFolderInParentAction(this, parentId, folderId, wrapper)
        } else {
            CreateRootFolderAction(this, folderId, wrapper)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_key_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_folder_keys, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        folderNameField = view.findViewById(R.id.folder_name_field)
        colorSelectionView = view.findViewById(R.id.color_selection_view)
        // start runs only after both lateinit fields are set, since the editor is given this
        // fragment.
        editor.start()
        // The findFragmentById check stops a second KeysFragment from being added when the view is
        // rebuilt and the child manager has already restored one.
        if (args.folderId != null && childFragmentManager.findFragmentById(R.id.keys_container) == null) {
            val keysFragment = KeysFragment()
            keysFragment.arguments = bundleOf("folder_id" to args.folderId)
            childFragmentManager.beginTransaction().add(R.id.keys_container, keysFragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.save) {
            return false
        }
        // With no colour picked, the default colour's key is saved.
        editor.saveFolder(folderNameField.text.toString(), colorSelectionView.getSelectedColor() ?: ColorConfig.DEFAULT.key)
        hideKeyboard()
        // The screen closes right after saveFolder returns.
        findNavController().popBackStack()
        return true
    }
}
