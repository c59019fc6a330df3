package com.zero.raltavo.view.keys.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import app.billing.AnalyticsEvent
import app.billing.PurchasesHolder
import com.google.android.play.core.review.ReviewManagerFactory
import com.zero.raltavo.R
import com.zero.raltavo.view.keys.common.ColorSelectionView
import com.zero.raltavo.databinding.FragmentAddKeyBinding
import editing.EditKeyPresenter
import dialog.DialogBuilder
import app.keyboard.ColorConfig
import app.ui.keyedit.AddKeyClickListener
import app.ui.keyedit.AddKeyFragmentArgs
import app.ui.keyedit.AddKeyPresenter
import app.ui.keyedit.FolderKeyAdder
import app.ui.keyedit.ReservedTextWatcher
import app.ui.keyedit.RootKeyAdder
import actions.AddKeyView
import upgrade.UpgradeClickListener
import util.hideKeyboard
import util.mainActivity
import app.raltavo.WrapperHolder

class AddKeyFragment : Fragment(), AddKeyView {

    val viewModel by navArgs<AddKeyFragmentArgs>()
    lateinit var binding: FragmentAddKeyBinding
    lateinit var presenter: AddKeyPresenter

    lateinit var titleField: EditText
    lateinit var phraseField: EditText
    lateinit var addVariableButton: TextView
    lateinit var colorContainer: ColorSelectionView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // An existing key id wins over a folder id. With neither, the key is added at the root.
        presenter = when {
            viewModel.keyId != null -> EditKeyPresenter(this, viewModel.keyId!!, WrapperHolder(requireContext()))
            viewModel.folderId != null -> FolderKeyAdder(this, viewModel.folderId!!, WrapperHolder(requireContext()))
            else -> RootKeyAdder(this, WrapperHolder(requireContext()))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_key_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_key, container, false).also {
            // Kept for onViewCreated, which runs after this returns and reads binding.
            binding = FragmentAddKeyBinding.bind(it)
        }
    }

    override fun onStart() {
        super.onStart()
        hideKeyboard()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save -> {
                // This is logged before the add result is known, so it is also recorded for
                // refused adds.
                PurchasesHolder.default.logEvent(AnalyticsEvent.SaveNewKey)
                val addSuccessful = presenter.addKey(titleField.text.toString(), phraseField.text.toString(), colorContainer.getSelectedColor())
                // A refused add shows the upgrade dialog and returns early, so no navigation
                // happens and the rating counter is not advanced.
                if (!addSuccessful) {
                    hideKeyboard()
                    DialogBuilder(requireContext()).apply {
                        // Title and message of the upgrade dialog
                        params.title = "Upgrade to Pro Version"
                        params.message = "Only pro version can have more than 5 keys, do you want to upgrade ?"
                        setNegativeButton("Cancel", null)
                        setPositiveButton("Upgrade", UpgradeClickListener(2, this@AddKeyFragment))
                        show()
                    }
                    PurchasesHolder.default.logEvent(AnalyticsEvent.ShowProAlert)
                    return false
                }
                NavHostFragment.findNavController(this).popBackStack()
                hideKeyboard()

                val activity = mainActivity
                if (activity != null) {
                    // Mode 0 is Context.MODE_PRIVATE.
                    val sharedPreferences = activity.getSharedPreferences("com.zero.board.keys", 0)
                    val askRateTime = sharedPreferences.getInt("askRatingTimeKey", 0)

                    // Counting stops once the stored value reaches 101. A read of 100 passes and
                    // writes 101, and after that neither the counter nor the prompt changes again.
                    if (askRateTime <= 100) {
                        sharedPreferences.edit().putInt("askRatingTimeKey", askRateTime + 1).apply()

                        // The counter is read before it is incremented, so the prompt fires at
                        // counts 2, 22, 42, 62 and 82. A read of 100 gives 0 here, so no prompt
                        // comes on the last counted save.
                        if (askRateTime % 20 == 2) {
                            PurchasesHolder.default.logEvent(AnalyticsEvent.ShowRating)

                            // Falls back to the activity itself if its application context is
                            // null.
                            val manager = ReviewManagerFactory.create(activity.applicationContext ?: activity as Context)
                            val request = manager.requestReviewFlow()
                            request.addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    val reviewInfo = task.result
                                    // This is only launched when the request succeeds. A failed
                                    // request is dropped without a retry.
                                    manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener { _ ->
                                        // The flow has finished. The API does not indicate whether the user
                                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                                        // matter the result, we continue our app flow.
                                    }
                                } else {
                                    // There was some problem, continue regardless of the result.
                                }
                            }
                        }
                    }
                }
                false
            }
            else          -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.also {
            titleField = it.titleField
            phraseField = it.phraseField
            addVariableButton = it.addVariableButton
            colorContainer = it.colorContainer

            // The four view fields above are assigned before start() is called, because reading a
            // lateinit field before assignment throws.
            presenter.start()
            it.random.text = "Input random text from a list, using '@&+' as a separator \n\${random:text0@&+text1@&+text2@&+text3}."
            it.sequential.text = "Input sequential text from a list, using '@&+' as a separator\nDouble-click to reset the sequential index. \n\${sequential:text0@&+text1@&+text2@&+text3}."
            addVariableButton.setOnClickListener(AddKeyClickListener(this, 0))
            it.moreDetailsButton.setOnClickListener(AddKeyClickListener(this, 1))
            phraseField.addTextChangedListener(ReservedTextWatcher(this, view))
        }
    }

    fun setColorConfig(config: ColorConfig) {
        colorContainer.selectColor(config)
    }

    /**
     * A title matching none of these branches leaves the phrase unchanged. Entries that go through
     * replacePhraseText discard the whole phrase, and the rest insert at the selection start.
     */
    override fun onActionSelected(title: String) {
        when (title) {
            "Select All"      -> replacePhraseText("\${selectAll}")
            "Copy"            -> replacePhraseText("\${copy}")
            "Clipboard"       -> phraseField.text.insert(phraseField.selectionStart, "\${clipboard}")
            "New Line"        -> phraseField.text.insert(phraseField.selectionStart, "\${newLine}")
            "Arrow Keys"      -> replacePhraseText("\${up|down|left|right}")
            "Cursor Position" -> phraseField.text.insert(phraseField.selectionStart, "\${cursor}")
            "Date"            -> phraseField.text.insert(phraseField.selectionStart, "\${date:\"dd-MM-yyyy HH:mm\"}")
            "Relative Date"   -> phraseField.text.insert(phraseField.selectionStart, "\${date:\"dd-MM-yyyy HH:mm\", addSeconds: \"86400\"}")
            "Random"          -> phraseField.text.insert(phraseField.selectionStart, "\${random:text0@&+text1@&+text2@&+text3}")
            "Tab"             -> phraseField.text.insert(phraseField.selectionStart, "\${tab}")
            "Sequential"      -> phraseField.text.insert(phraseField.selectionStart, "\${sequential:text0@&+text1@&+text2@&+text3}")
        }
    }

    /**
     * Replaces the full content, from 0 to the current length, instead of inserting at the cursor.
     */
    fun replacePhraseText(text: String) {
        phraseField.text.also { editable ->
            editable.replace(0, editable.length, text)
        }
    }
}
