package com.zero.raltavo.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zero.raltavo.R
import app.util.DimensionUtils
import actions.AddKeyView

/**
 * Bottom sheet built entirely in code: an optional title, one button per action title, then a
 * cancel button.
 */
class BottomSheetFragment : BottomSheetDialogFragment() {

    internal var listener: AddKeyView? = null

    /**
     * The title of this Bottom Sheet.
     */
    private var title: String? = null

    /**
     * The titles of the buttons in this Bottom Sheet.
     */
    private lateinit var actionTitles: Array<String>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the host. Whichever is used must implement
        // AddKeyView, or the cast throws ClassCastException.
        listener = if (parentFragment != null) {
            parentFragment as AddKeyView?
        } else {
            context as AddKeyView?
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be set before onCreate. Without them actionTitles stays uninitialized and
        // onCreateView throws when reading it.
        arguments?.apply {
            title = getString("titleParam")
            // A missing array becomes empty, so the sheet then shows only the title and cancel.
            actionTitles = getStringArray("actionTitlesParam") ?: arrayOf()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no attached activity, no view is created.
        val thisContext = activity ?: return null


        val wrapper = LinearLayout(thisContext)
        wrapper.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        wrapper.orientation = LinearLayout.VERTICAL

        // Add the sheet title if it was provided
        if (title != null) {
            val titleText = TextView(thisContext, null, 0, R.style.SheetTitle)
            titleText.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            val padding = DimensionUtils.dpToPx(thisContext, 16)
            titleText.setPadding(padding, padding, padding, padding)
            titleText.text = title
            wrapper.addView(titleText)
            addSeparator(wrapper)
        }


        // Add a button for each action title
        for (i in actionTitles.indices) {
            val option = TextView(thisContext, null, 0, R.style.SheetButton)
            option.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimensionUtils.dpToPx(thisContext, 48)
                )
            val title = actionTitles[i]
            option.text = title
            option.setOnClickListener(SheetOptionClickListener(this, title, i))

            // Finally, add it to our layout
            wrapper.addView(option)
            addSeparator(wrapper)
        }

        val cancelButton = TextView(thisContext, null, 0, R.style.SheetCancelButton)
        cancelButton.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(thisContext, 48)
            )
        cancelButton.text = resources.getString(R.string.cancel)
        cancelButton.setOnClickListener { this@BottomSheetFragment.dismiss() }

        // Finally, add it to our layout
        wrapper.addView(cancelButton)

        return wrapper
    }

    override fun onDetach() {
        // Clean up the reference of the listener to prevent memory leaks
        listener = null
        super.onDetach()
    }

    /**
     * Adds a separator to the provided [layout]; that is, a visual boundary to separate Views.
     */
    private fun addSeparator(layout: LinearLayout) {
        // Create a separator
        val separator = View(requireContext())
        // The dimension is truncated to whole pixels, so a value below 1px gives a zero-height
        // separator.
        separator.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimension(R.dimen.separator).toInt()
        )
        // Set a color to it
        separator.setBackgroundColor(resources.getColor(R.color.separator))

        // Finally, add it to our layout
        layout.addView(separator)
    }
}
