/*
 * Shows the app's "More" settings list and handles the results of scan, backup and restore
 * requests. onCreate must assign preferences before onViewCreated builds the list from it.
 * onCreateView must set binding before onViewCreated dereferences it. onActivityResult routes a
 * scan result to a storage stream download and a created document to a backup write. It routes an
 * opened document to importKeys. When keys already exist, importKeys stores the parsed keys in
 * importedKeys and shows a bottom sheet, and the chosen title comes back through onActionSelected.
 * isPro and versionHintView track pro status, which ProManager callbacks push in through
 * setProStatus.
 */
package com.zero.raltavo.view.more

import runnable.DelayedRunnable
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.AnalyticsEvent
import app.billing.ProManager
import app.billing.PurchasesHolder
import billing.RestoreCallback
import app.keyboard.KeyListJson
import app.raltavo.WrapperHolder
import app.theme.ThemeUtils
import com.zero.raltavo.entity.BoardKey
import snackbar.MessageBar
import com.google.firebase.storage.DownloadFailureListener
import com.google.firebase.storage.DownloadSuccessListener
import com.google.firebase.storage.StreamDownloadTask
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.restorePurchasesWith
import com.zero.raltavo.R
import com.zero.raltavo.view.BottomSheetFragment
import fragment.BaseFragment
import dialog.DialogBuilder
import alert.DialogParams
import com.zero.raltavo.databinding.FragmentMoreBinding
import actions.AddKeyView
import menu.BoardKeysHolder
import menu.MoreAdapter
import menu.MoreItem
import moreactions.MoreItemAction
import moreactions.MorePreferenceCallback
import moreactions.ToggleCallbacks
import moreactions.QrCodeLoadListener
import diff.ItemDiffCallback
import click.ClickHandler
import refs.StorageRefs
import com.google.android.gms.tasks.TaskCompletionSource
import backoff.BackoffSender
import appcheck.TokenProvider
import common.ListCopies
import java.io.IOException

class MoreFragment : BaseFragment(), AddKeyView {
    /**
     * Set only in onCreateView once both child views are found; onViewCreated uses it with !!, so
     * it must run afterwards.
     */
    var binding: FragmentMoreBinding? = null
    /**
     * setProStatus may run before onViewCreated assigns this, in which case the safe call skips
     * the text while isPro still records the status.
     */
    var versionHintView: TextView? = null

    /**
     * Built at construction, so it already exists whenever buildSettingsItems submits a list.
     */
    val adapter = MoreAdapter(ItemDiffCallback(12))
    /**
     * Holds the keys parsed by importKeys until onActionSelected handles "Keep Both" or "Replace";
     * it is not cleared afterwards.
     */
    var importedKeys: List<BoardKey>? = null
    /**
     * Assigned in onCreate; buildSettingsItems, importKeys and onActionSelected read it, so none
     * of them may run before onCreate.
     */
    lateinit var preferences: WrapperHolder
    /**
     * Read by onViewCreated to choose the version label and kept in step by setProStatus.
     */
    var isPro = false

    /**
     * Handles three kinds of result: a scan string, a created document for backup and an opened
     * document for restore.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scan string is taken only for request code 49374 with RESULT_OK, and data!! assumes
        // the intent is present on success.
        val resultContents = if (requestCode == 49374) {
            if(resultCode == Activity.RESULT_OK) data!!.getStringExtra("SCAN_RESULT")
            else null
        }else null

        // A non-null scan result is treated as a storage URL, and the early return keeps the file
        // branches from running.
        if (resultContents !== null) {
            val reference = StorageRefs.fromUrl(resultContents)
            val completionSource = TaskCompletionSource<Any?>()
            // Queue a stream download of the scanned storage reference; the bytes arrive through completionSource
            val task = StreamDownloadTask()
            task.inputStream = null
            task.bytesDownloaded = 0
            task.storageRef = reference
            val storage = reference.storage
            val app = storage.app
            app.checkNotDeleted()
            val appContext = app.applicationContext
            val authProvider = storage.authProvider
            if (authProvider != null && authProvider.get() != null) {
                throw ClassCastException()
            }
            val appCheckProvider = storage.appCheckProvider
            val appCheck = if (appCheckProvider != null) appCheckProvider.get() as TokenProvider? else null
            task.sender = BackoffSender(appContext, appCheck)
            val streamProcessor = WrapperHolder(5, completionSource)
            // The processor may be assigned only once; a task that already has one throws
            // IllegalStateException here.
            if (task.processor != null) {
                throw IllegalStateException()
            }
            task.processor = streamProcessor
            // Both listeners complete the same completionSource, so the QrCodeLoadListener below
            // is notified on success and on failure.
            task.successManager.addListener(null, DownloadSuccessListener(completionSource))
            task.failureManager.addListener(null, DownloadFailureListener(completionSource))
            // The task is queued on the executor only when tryChangeState(2) returns true.
            if (task.tryChangeState(2)) {
                ListCopies.executor.execute(DelayedRunnable(9, task))
            }
            completionSource.task.addOnCompleteListener(QrCodeLoadListener(this))
            return
        }
        // Backup writes the stored board-keys preference string to the chosen document as UTF-8
        // bytes.
        if (requestCode ==CREATE_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.data?.also { uri ->
                context?.contentResolver?.openOutputStream(uri)?.use { out ->
                    try {
                        val boardKeys = (preferences.value as SharedPreferences).getString(BOARD_KEYS_PREF_KEY, "")?: ""
                        out.write(boardKeys.toByteArray(Charsets.UTF_8))
                        PurchasesHolder.default.logEvent(AnalyticsEvent.BackupSuccess)
                        showSnackbar(this, "Backup successfully.")
                    }  catch (e: IOException) {
                        showSnackbar(this, "Error occurred, please try again later.")
                    } }
                }

        } else if (requestCode == OPEN_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            data.data?.also { uri ->
                // Perform operations on the document using its URI.
                try {
                    // The inner catch handles read errors; the outer catch handles anything else,
                    // including failures to open the stream and exceptions thrown inside
                    // importKeys.
                    context?.contentResolver?.openInputStream(uri)?.use {
                        try {
                            val bytes = it.readBytes()
                            // Logged before parsing, so a restore counts as successful even when
                            // importKeys then finds no keys.
                            PurchasesHolder.default.logEvent(AnalyticsEvent.RestoreSuccess)
                            importKeys(bytes)
                        } catch (e: IOException) {
                            showSnackbar(this, "Error occurred, please try again later.")
                        } }

                } catch (e: Exception) {
                    showSnackbar(this, "Error occurred, please try again later.")

                }
            }
        }
    }

    /**
     * Creates the preferences wrapper, then runs a one-time purchase restore.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()

        preferences = WrapperHolder(context)
        val proManager = ProManager.shared
        val callback = MoreItemAction(this, 15)
        // Restore purchases once until the RevenueCat sync flag is stored
        if (!(proManager.preferences.value as SharedPreferences).getBoolean("isRevenueCatSyncKey", false)) {
            Purchases.sharedInstance.restorePurchasesWith(onSuccess = RestoreCallback(proManager, callback, 0))
        }
    }

    /**
     * Binds the layout by hand; missingId tracks which lookup failed, e.g. a found recycler view
     * but no version hint gives a message naming version_hint_view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_more, group, false)
        var missingId = R.id.recycler_view
        val recyclerView = ListCopies.findChildViewById(view, R.id.recycler_view) as RecyclerView?
        if (recyclerView != null) {
            missingId = R.id.version_hint_view
            val textView = ListCopies.findChildViewById(view, R.id.version_hint_view) as TextView?
            if (textView != null) {
                // The cast assumes the layout root is a FrameLayout.
                val frameLayout: FrameLayout = view as FrameLayout
                binding = FragmentMoreBinding(frameLayout, recyclerView, textView)
                return frameLayout
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    /**
     * Requests the current pro status, builds the list and sets the label from isPro; a later
     * setProStatus call replaces the label.
     */
    override fun onViewCreated(view: View) {
        ProManager.shared.checkStatus(MorePreferenceCallback(this, 0))
        buildSettingsItems()
        versionHintView = binding!!.versionHintView
        binding!!.recyclerView.adapter = adapter
        versionHintView?.setOnClickListener(ClickHandler(7,this))
        if(isPro){
            versionHintView?.setText(R.string.pro_version)
        }else {
            versionHintView?.setText(R.string.basic_version)
        }

    }

    /**
     * Rebuilds the whole item list on each call; the Dark Mode entry reads the stored mode with
     * "System" as default, so calling this again after saveDarkMode shows the new value.
     */
    fun buildSettingsItems() {
        val bottomSheetItems = listOf(
            MoreItem("Export", null, true, MoreItemAction(this,16), null, null),
            MoreItem("Import", null, true, MoreItemAction(this,5), null, null),
            MoreItem("Backup", null, true, MoreItemAction(this,9), null, null),
            MoreItem("Restore", null, false, MoreItemAction(this,10), null, null),
            ToggleCallbacks("Settings"),
            MoreItem("Delete All Keys", null, true, MoreItemAction(this,11), null, null),
            MoreItem("Pin System Buttons", null, true, null, MoreItemAction(this,12), MorePreferenceCallback(this,1)),
            MoreItem("Put BackButton At Bottom", null, true, null, MoreItemAction(this,13), MorePreferenceCallback(this,2)),
            MoreItem("Replace Language Button with SelectAll button", null, true, null, MoreItemAction(this,14), MorePreferenceCallback(this,8)),
            MoreItem("Back to root automatically", null, true, null, MoreItemAction(this,17), MorePreferenceCallback(this,9)),
            MoreItem("Keyboard Height", null, false, MoreItemAction(this,18), null, null),
            ToggleCallbacks("Advanced"),
            MoreItem("JSON Format", null, true, MoreItemAction(this,19), null, null),
            MoreItem("Long Click", null, true, MoreItemAction(this,0), null, null),
            MoreItem("Fix Input", null, false, MoreItemAction(this,1), MoreItemAction(this,2), null),
            ToggleCallbacks("Other"),
            MoreItem("Dark Mode", (preferences.value as SharedPreferences).getString(DARK_MODE_KEY, "System")?: "System", true, MoreItemAction(this,3), null, null),
            MoreItem(getString(R.string.feedback), null, true, MoreItemAction(this,4), null, null),
            MoreItem(getString(R.string.go_pro), null, true, MoreItemAction(this,6), null, null),
            MoreItem("Restore Purchases", null, true, MoreItemAction(this,7), null, null),
            MoreItem(getString(R.string.rate_us), null, true, MoreItemAction(this,8), null, null),
        )
        adapter.submitList(bottomSheetItems)
    }


    /**
     * Parses the bytes as a key list. An empty result shows a "Not imported" dialog. If the device
     * already has keys, a bottom sheet asks how to merge. Otherwise the keys are saved directly.
     * String(bytes) decodes with the platform default charset.
     */
    fun importKeys(bytes: ByteArray) {
        val jsonString = String(bytes)
        val keys = KeyListJson.parse(jsonString)
        if (keys.isEmpty()) {
            // Without a context the dialog is skipped silently.
            context?.let {
                DialogBuilder(it).apply {
                    val alertParams = params as DialogParams
                    alertParams.title = "Not imported"
                    alertParams.message = "No keys found or your backup file is broken."
                    setPositiveButton("OK", null)
                }.show()
            }
        } else {
            importedKeys = keys

            BoardKeysHolder.setKeys(keys)
            if (preferences.loadKeys().isNotEmpty()) {
                // These titles must match the "Keep Both" and "Replace" cases in onActionSelected
                // exactly, or the choice is ignored.
                val someStrings = listOf("Keep Both", "Replace")
                val bottomSheetFragment = BottomSheetFragment()
                val bundle = Bundle()
                bundle.putString(
                    "titleParam",
                    "Some keys already exists in this device. Do you want to replace it ?"
                )
                bundle.putStringArray("actionTitlesParam", someStrings.toTypedArray())
                bottomSheetFragment.setArguments(bundle)
                bottomSheetFragment.show(childFragmentManager, null)
            } else {
                // A false result from saveKeys is treated as exceeding the key limit and leads to
                // the upgrade dialog.
                if (preferences.saveKeys(keys)) {
                    PurchasesHolder.default.logEvent(AnalyticsEvent.ImportSuccess)
                    rootView?.let {
                        MessageBar.make(null, it, "Imported successfully", SNACKBAR_LENGTH_SHORT).show()
                    }
                } else {
                    showTooManyKeysDialog()
                }
            }
        }
    }

    /**
     * Logs the upgrade click, then asks ProManager for the status through a
     * MorePreferenceCallback.
     */
    fun upgradeToPro() {
        PurchasesHolder.default.logEvent(AnalyticsEvent.ClickUpgradePro)
        ProManager.shared.checkStatus(MorePreferenceCallback(this, 4))
    }
    /**
     * Handles titles from the merge sheet and the dark-mode choices; any other title does nothing.
     */
    override fun onActionSelected(title: String) {
        when (title) {
            "Keep Both" -> {
                importedKeys?.let {
                    // Existing keys come first, followed by the imported ones, with duplicates
                    // kept; e.g. 3 stored plus 4 imported gives 7, and if saveKeys refuses that
                    // list the too-many dialog appears.
                    val newKeys = preferences.loadKeys() + it
                    if (preferences.saveKeys(
                            newKeys
                        )
                    ) {
                        PurchasesHolder.default.logEvent(AnalyticsEvent.ImportKeepBoth)
                        rootView?.let { it ->
                            MessageBar.make(null, it, "Imported successfully", SNACKBAR_LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        showTooManyKeysDialog()
                    }
                }
            }
            "Replace" -> {
                importedKeys?.let {
                    if (preferences.saveKeys(it)) {
                        PurchasesHolder.default.logEvent(AnalyticsEvent.ImportReplaced)
                        rootView?.let { it ->
                            MessageBar.make(null, it, "Imported successfully", SNACKBAR_LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        showTooManyKeysDialog()
                    }
                }
            }
            "Dark" -> {
                preferences.saveDarkMode("Dark")
                buildSettingsItems()
                ThemeUtils.applyDarkMode(requireContext(), "Dark")

            }
            "Light" -> {
                preferences.saveDarkMode("Light")
                buildSettingsItems()
                ThemeUtils.applyDarkMode(requireContext(), "Light")

            }
            "System" -> {
                preferences.saveDarkMode("System")
                buildSettingsItems()
                ThemeUtils.applyDarkMode(requireContext(), "System")

            }
        }
    }

    /**
     * Logs the event and offers an upgrade; requireContext throws if the fragment is detached,
     * unlike the context?.let guard in importKeys.
     */
    fun showTooManyKeysDialog() {
        PurchasesHolder.default.logEvent(AnalyticsEvent.ImportTooMany)
        DialogBuilder(requireContext()).apply {
            val alertParams = params as DialogParams
            alertParams.title = "Too many keys"
            alertParams.message = "Only pro version can have more than 5 keys, do you want to upgrade ?"
            setNegativeButton("Cancel", null)
            setPositiveButton("Upgrade") { _, _ ->
                upgradeToPro()

            }
        }.show()
    }


    /**
     * Updates the label when the view exists, logs only transitions to true, and stores the status
     * for onViewCreated.
     */
    fun setProStatus(status: Boolean) {
        versionHintView?.setText(if (status) R.string.pro_version else R.string.basic_version)
        if (status) PurchasesHolder.default.logEvent(AnalyticsEvent.SetProToTrue)
        isPro = status
    }
    companion object {
        /**
         * Request codes compared in onActivityResult to tell a backup result from a restore
         * result.
         */
        private const val CREATE_FILE_REQUEST_CODE = 191
        private const val OPEN_FILE_REQUEST_CODE = 192
        private const val BOARD_KEYS_PREF_KEY = "boardKeys"
        private const val DARK_MODE_KEY = "darkModeKey"
        private const val SNACKBAR_LENGTH_SHORT = -1

        /**
         * Does nothing when the fragment has no context or no root view.
         */
        fun showSnackbar(fragment: MoreFragment, text: String) {
            val context = fragment.context
            val view = fragment.rootView
            if (context != null && view != null) {
                MessageBar.make(context, view, text, SNACKBAR_LENGTH_SHORT).show()
            }
        }

    }


}
