/*
 * Lists the keys of the root list or of one folder, chosen by the folderId navigation argument,
 * and lets the user add, select, delete and move them. A presenter holds and changes the data, and
 * refreshKeys copies its keys into the adapter after every change. The adapter's selectionMode and
 * selectedIds are the shared edit state: menu handlers change them and then invalidate the options
 * menu, so that onCreateOptionsMenu and onPrepareOptionsMenu rebuild the menu from that state. Add
 * choices come back from a bottom sheet through onActionSelected, and a KeysChangedEvent received
 * while started reloads the list.
 */
package com.zero.raltavo.view.keys

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder
import com.zero.raltavo.databinding.FragmentKeysBinding
import com.zero.raltavo.R
import com.zero.raltavo.view.BottomSheetFragment
import app.events.KeysChangedEvent
import app.keys.RootKeyList
import app.keys.FolderKeyList
import app.keys.KeysAdapter
import app.keys.KeysFragmentArgs
import app.keys.KeysTouchCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import presenters.KeysPresenter
import support.StartDragListener
import actions.AddKeyView
import util.setGone

class KeysFragment : Fragment(), AddKeyView {

    /**
     * Navigation arguments for this screen; only folderId is read from them.
     */
    private val viewModel: KeysFragmentArgs by navArgs()

    private lateinit var keysView: RecyclerView
    private lateinit var noKeysView: TextView

    lateinit var presenter: KeysPresenter
    /**
     * Null means the root list. Otherwise it holds the id of the folder being shown, which is also
     * passed as the parent for new keys and folders.
     */
    var folderId: String? = null
    private var binding: FragmentKeysBinding? = null
    val keysAdapter = KeysAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        folderId = viewModel.folderId
        // A null folderId picks the root list and any other value a list scoped to that folder.
        // This choice is made once, in onCreate, for the fragment's whole life.
        presenter = if (folderId == null) {
            RootKeyList(requireContext())
        } else {
            FolderKeyList(requireContext(), folderId!!)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Edit mode swaps in a different menu. Callers invalidate the options menu after changing
        // selectionMode so that this method runs again.
        val menuRes = if (keysAdapter.selectionMode) {
            R.menu.keys_editing_menu
        } else {
            R.menu.keys_menu
        }
        inflater.inflate(menuRes, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_keys, container, false)
        binding = FragmentKeysBinding.bind(rootView)
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Add is handled outside the when below. It opens a bottom sheet with two titles, and the
        // chosen title comes back through onActionSelected, whose branches must match these
        // strings exactly.
        if (item.itemId == R.id.add) {
            val actionTitles = listOf("New Key", "New Folder")
            val fragment = BottomSheetFragment()
            val args = Bundle()
            args.putString("titleParam", null)
            args.putStringArray("actionTitlesParam", actionTitles.toTypedArray())
            fragment.arguments = args
            fragment.show(childFragmentManager, null)
            return true
        }
        when (item.itemId) {
            R.id.edit -> {
                // With nothing listed, edit mode is not entered and the menu is not rebuilt.
                if (keysAdapter.keys.isEmpty()) {
                    keysAdapter.selectionMode = false
                } else {
                    keysAdapter.selectionMode = true
                    keysAdapter.notifyDataSetChanged()
                    activity?.invalidateOptionsMenu()
                }
            }
            R.id.select_all -> {
                val selectedIds = keysAdapter.selectedIds
                // Works as a toggle by comparing counts, not contents. If 3 of 3 keys are
                // selected, all are cleared; if 1 of 3 is selected, the set is rebuilt with all 3
                // ids.
                if (selectedIds.size == keysAdapter.keys.size) {
                    selectedIds.clear()
                } else {
                    selectedIds.clear()
                    keysAdapter.keys.forEach {
                        selectedIds.add(it.id)
                    }
                }
                keysAdapter.notifyDataSetChanged()
                activity?.invalidateOptionsMenu()
            }
            R.id.done -> {
                exitEditMode()
            }
            R.id.delete -> {
                AlertDialog.Builder(requireContext())
                    .setMessage("Are you sure to remove these items?")
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Remove", DialogInterface.OnClickListener { _, _ ->
                        presenter.removeKeys(keysAdapter.selectedIds)
                        // This runs only after the user confirms. selectedIds is handed to
                        // removeKeys before exitEditMode clears it, and the list is reloaded from
                        // the presenter before edit mode ends.
                        refreshKeys()
                        exitEditMode()
                    })
                    .show()
            }
            R.id.move -> {
                // With no top-level folder outside the selection there is nowhere to move to, so the
                // user is prompted to create a folder.
                val keys = presenter.wrapper.loadBoardKeys().toList()
                if (keys.none { it.folder != null && !keysAdapter.selectedIds.contains(it.id) }) {
                    AlertDialog.Builder(requireContext())
                        .setMessage("To move keys, you need to create a folder first")
                        .setPositiveButton("OK", null)
                        .show()
                } else {
                    // ArrayList copies the selection into the bundle, so clearing selectedIds
                    // later does not change the argument the sheet receives.
                    val copiedKeyIds = keysAdapter.selectedIds
                    val fragment = MoveKeysFragment()
                    val args = Bundle()
                    args.putStringArrayList("copiedKeyIdsKey", ArrayList(copiedKeyIds))
                    fragment.arguments = args
                    fragment.show(childFragmentManager, null)
                }
            }
            else -> {
                // Unhandled items return false, which leaves them to the activity or to other
                // fragments.
                return false
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Delete and Move are enabled only while at least one item is selected. Outside edit mode
        // the normal menu is left unchanged.
        if (keysAdapter.selectionMode) {
            if (keysAdapter.selectedIds.isEmpty()) {
                menu.findItem(R.id.delete).isEnabled = false
                menu.findItem(R.id.move).isEnabled = false
            } else {
                menu.findItem(R.id.delete).isEnabled = true
                menu.findItem(R.id.move).isEnabled = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop; a KeysChangedEvent posted while stopped
        // is missed.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onKeySaveEvent(event: KeysChangedEvent) {
        // Any reported change reloads the list and leaves edit mode.
        refreshKeys()
        exitEditMode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        keysView = binding!!.keysView
        noKeysView = binding!!.noKeysView
        // This must follow the noKeysView assignment above, because refreshKeys uses that view. It
        // also fills the adapter before the adapter is attached.
        refreshKeys()
        keysView.adapter = keysAdapter
        val itemTouchCallback = KeysTouchCallback(this)
        val touchHelper = ItemTouchHelper(itemTouchCallback)
        touchHelper.attachToRecyclerView(keysView)
        keysAdapter.fragmentRef = StartDragListener(this, touchHelper)
    }

    override fun onActionSelected(title: String) {
        when (title) {
            "New Key" -> {
                val navController = findNavController()
                // An IllegalArgumentException from navigate, such as when the action is not
                // available from the current destination, is swallowed. The analytics event below
                // is logged either way.
                try {
                    val args = Bundle()
                    args.putString("title", "New Key")
                    args.putString("key_id", null)
                    args.putString("folder_id", folderId)
                    navController.navigate(R.id.action_keys_fragment_to_add_key_fragment, args, null)
                } catch (e: IllegalArgumentException) {
                }
                PurchasesHolder.default.logEvent(AnalyticsEvent.ClickAddKey)
            }
            "New Folder" -> {
                // Unlike New Key, this branch logs its event before navigating.
                PurchasesHolder.default.logEvent(AnalyticsEvent.ClickAddFolder)
                val navController = findNavController()
                try {
                    val args = Bundle()
                    args.putString("title", "Add Folder")
                    args.putString("folder_id", null)
                    args.putString("parent_id", folderId)
                    navController.navigate(R.id.action_keys_fragment_to_folder_keys_fragment, args, null)
                } catch (e: IllegalArgumentException) {
                }
            }
        }
    }

    fun exitEditMode() {
        // Does nothing outside edit mode, so callers can invoke it without checking the mode
        // first.
        if (keysAdapter.selectionMode) {
            keysAdapter.selectionMode = false
            keysAdapter.selectedIds.clear()
            keysAdapter.notifyDataSetChanged()
            activity?.invalidateOptionsMenu()
        }
    }

    fun refreshKeys() {
        val keys = presenter.keys()
        keysAdapter.keys = keys
        keysAdapter.notifyDataSetChanged()
        noKeysView.setGone(keys.isNotEmpty())
        // An empty list forces selection mode off and rebuilds the menu, for example after every
        // key has been deleted. selectedIds is not cleared here.
        if (keys.isEmpty()) {
            keysAdapter.selectionMode = false
            activity?.invalidateOptionsMenu()
        }
    }
}
