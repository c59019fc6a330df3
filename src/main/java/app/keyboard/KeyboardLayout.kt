/*
 * Builds and updates the keyboard's view tree. It has a scrollable key grid (a FlexboxLayout
 * inside frameLayout inside a KeyScrollView), a bottom row of system buttons, and a header that
 * starts hidden and holds a back button. Key lists come from prefs.loadBoardKeys(). The open
 * folder's id is saved in prefs under boardId, so buildView can reopen it, and KeyGestureListener
 * clears it when returning to root. buildView must run before openFolder, addKeyViews or
 * resetTopContainer, because it assigns the lateinit views and bottomRow that they share.
 */
package app.keyboard

import android.content.Context
import android.content.res.ColorStateList
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.lists.ListCopies
import com.google.android.flexbox.FlexboxLayout.LayoutParams as FlexItemParams
import app.listeners.KeyboardScrollListener
import app.prefs.PrefsWrapper
import app.review.LongPressTouchListener
import app.touch.GestureTouchListener
import app.util.DimensionUtils
import app.view.KeyScrollView
import com.google.android.flexbox.FlexboxLayout
import com.zero.raltavo.R
import com.zero.raltavo.entity.BoardKey

class KeyboardLayout(
    val context: Context,
    val boardId: String?,
    val keyboardHeight: Int?
) {
    companion object {
        /**
         * KeyLongClickListener uses this as the delay before its posted runnable.
         */
        const val KEY_HIGHLIGHT_MS: Long = 250
    }
    /**
     * Assigned only in buildView. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var flexBox: FlexboxLayout
    lateinit var frameLayout: FrameLayout
    lateinit var container: FrameLayout
    lateinit var topContainer: FrameLayout
    fun buildView(): FrameLayout {
        flexBox = FlexboxLayout(context, null).apply {
            setAlignContent(2)
            setAlignItems(2)
            setFlexWrap(1)
            setJustifyContent(2)
        }
        container = FrameLayout(context).apply { applyLightBackground(this) }
        val padding = DimensionUtils.dpToPx(context, 8)
        // 44 + 12 = 56 dp gives room for a 44 dp back button plus padding.
        val headerHeight = DimensionUtils.dpToPx(context, 44 + 12)
        val topParams = FrameLayout.LayoutParams(-1, headerHeight, 48)
        topContainer = FrameLayout(context).apply {
            setLayoutParams(topParams)
            setPadding(padding, padding, 0, 0)
            // The header starts hidden. openFolder shows it, and addKeyViews reads its visibility.
            setVisibility(8)
            applyLightBackground(this@apply)
        }
        // height counts key rows: the constructor value wins, otherwise the saved preference,
        // defaulting to 5.
        val height: Int =
            if (keyboardHeight != null) keyboardHeight else prefs.value.getInt("keyboardHeightKey", 5)
        // With 5 rows: 44·5 + 4·4 + 16 = 252 dp, which is used for the frame's minimum height, the
        // scroll view and the container.
        val buttonHeight = 44
        val gapHeight = 4
        val containerRowHeight = 16
        // rows of keys with gaps between them, plus the vertical padding
        val containerHeight = buttonHeight * height + gapHeight * (height - 1) + containerRowHeight
        frameLayout = FrameLayout(context)
        val frameParams = FrameLayout.LayoutParams(-2, -2).apply { this.gravity = 17 }
        flexBox.setLayoutParams(frameParams)
        // The minimum height keeps the grid frame as tall as the scroll viewport even when there
        // are only a few keys.
        frameLayout.setMinimumHeight(DimensionUtils.dpToPx(context, containerHeight))
        frameLayout.addView(flexBox)
        applyLightBackground(frameLayout)
        frameLayout.setPadding(padding, padding, padding, padding)
        val returnParams = LinearLayout.LayoutParams(DimensionUtils.dpToPx(context, 44), DimensionUtils.dpToPx(context, 44))
        val returnButton = ImageButton(context).apply {
            setColorFilter(context.resources.getColor(R.color.colorPrimary))
            setImageResource(R.drawable.keyboard_return)
            setBackgroundResource(R.drawable.system_button_key)
            setLayoutParams(returnParams)
            // Each system button passes its own int code to KeyButtonClickListener. buildView uses
            // codes 0 to 6, and openFolder uses 7 for the back button.
            setOnClickListener(KeyButtonClickListener(this@KeyboardLayout, 0))
        }
        val deleteParams = LinearLayout.LayoutParams(DimensionUtils.dpToPx(context, 44), DimensionUtils.dpToPx(context, 44))
        val deleteButton = ImageButton(context).apply {
            setBackgroundResource(R.drawable.system_button_key)
            setColorFilter(context.resources.getColor(R.color.colorPrimary))
            setImageResource(R.drawable.backspace)
            setLayoutParams(deleteParams)
            setOnClickListener(KeyButtonClickListener(this@KeyboardLayout, 1))
            setOnTouchListener(LongPressTouchListener())
        }
        val undoParams = LinearLayout.LayoutParams(DimensionUtils.dpToPx(context, 44), DimensionUtils.dpToPx(context, 44))
        val undoButton = ImageButton(context).apply {
            setBackgroundResource(R.drawable.system_button_key)
            setColorFilter(context.resources.getColor(R.color.colorPrimary))
            setImageResource(R.drawable.ic_undo)
            setLayoutParams(undoParams)
            setOnClickListener(KeyButtonClickListener(this@KeyboardLayout, 2))
        }
        val redoParams = LinearLayout.LayoutParams(DimensionUtils.dpToPx(context, 44), DimensionUtils.dpToPx(context, 44))
        val redoButton = ImageButton(context).apply {
            setBackgroundResource(R.drawable.system_button_key)
            setColorFilter(context.resources.getColor(R.color.colorPrimary))
            setImageResource(R.drawable.ic_redo)
            setLayoutParams(redoParams)
            setOnClickListener(KeyButtonClickListener(this@KeyboardLayout, 3))
        }
        // Width 0 with weight 1 lets the space key fill whatever width the fixed 44 dp buttons
        // leave.
        val spaceParams = LinearLayout.LayoutParams(0, DimensionUtils.dpToPx(context, 44), 1.0f)
        val spaceButton = ImageButton(context).apply {
            setBackgroundResource(R.drawable.system_button_key)
            setImageResource(R.drawable.space)
            setColorFilter(context.resources.getColor(R.color.colorPrimary))
            setLayoutParams(spaceParams)
            setOnClickListener(KeyButtonClickListener(this@KeyboardLayout, 4))
        }
        val languageParams = FrameLayout.LayoutParams(DimensionUtils.dpToPx(context, 44), DimensionUtils.dpToPx(context, 44))
        val languageButton = ImageButton(context).apply {
            setBackgroundResource(R.drawable.system_button_key)
            setColorFilter(context.resources.getColor(R.color.colorPrimary))
            setLayoutParams(languageParams)
            // When set, this button becomes select-all, with code 5 and a
            // BackspaceLongClickListener. Otherwise it shows the language icon with code 6.
            val replaceLanguageButton = prefs.value.getBoolean("replaceLanguageButtonKey", false)
            if (replaceLanguageButton) {
                setImageResource(R.drawable.select_all)
                setOnClickListener(KeyButtonClickListener(this@KeyboardLayout, 5))
                setOnLongClickListener(BackspaceLongClickListener(this@KeyboardLayout))
            } else {
                setImageResource(R.drawable.language)
                setOnClickListener(KeyButtonClickListener(this@KeyboardLayout, 6))
            }
        }

        val scrollView = KeyScrollView(context, DimensionUtils.dpToPx(context, containerHeight))
        scrollView.setOverScrollMode(2)
        scrollView.addView(frameLayout)
        val scrollParams =
            FrameLayout.LayoutParams(-1, DimensionUtils.dpToPx(context, containerHeight), 80)
        scrollView.setLayoutParams(scrollParams)
        container.addView(scrollView)
        val containerParams =
            FrameLayout.LayoutParams(-1, DimensionUtils.dpToPx(context, containerHeight), 80)
        container.setLayoutParams(containerParams)
        // The bottom row is 44 + 12 = 56 dp tall, matching the header.
        val bottomParams = FrameLayout.LayoutParams(-1, DimensionUtils.dpToPx(context, buttonHeight + 12), 80)
        val horizontalPadding = DimensionUtils.dpToPx(context, 8)
        val verticalPadding = DimensionUtils.dpToPx(context, 4)
        val layout = LinearLayout(context)
        // Kept in a field so openFolder can insert the back button into this row and
        // resetTopContainer can remove it.
        bottomRow = layout
        layout.apply {
            setDividerDrawable(context.getDrawable(R.drawable.bottom_spacer))
            setShowDividers(2)
            applyLightBackground(this@apply)
            setLayoutParams(bottomParams)
            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                0
            )
            // The add order sets left-to-right order. A back button inserted at index 1 lands
            // between the language and space buttons.
            addView(languageButton)
            addView(spaceButton)
            addView(redoButton)
            addView(undoButton)
            addView(deleteButton)
            addView(returnButton)
        }
        container.addView(layout)
        // Added last, so the header draws above the scroll view and the bottom row.
        container.addView(topContainer)
        scrollView.setListener(KeyboardScrollListener(this, layout, 28, false))
        // The saved id is searched only among the top-level keys. An id that is missing there
        // falls back to showing the root keys.
        val rootKeyId = if (boardId != null) {
            prefs.value.getString(boardId, null as String?)
        } else {
            null
        }
        val keyList = prefs.loadBoardKeys()
        if (rootKeyId != null) {
            val foundKey = ListCopies.toArrayList(keyList).find { rootKeyId == it.id }
            if (foundKey != null) {
                openFolder(foundKey)
            } else {
                addKeyViews(keyList)
            }
        } else {
            addKeyViews(keyList)
        }
        return container
    }

    /**
     * Created when the object is constructed, so buildView can read preferences.
     */
    val prefs = PrefsWrapper(context)
    var bottomRow: LinearLayout? = null
    var backButton: ImageButton? = null
    val keyTextExpander = KeyTextExpander(context)
    /**
     * Appends to flexBox and never clears it. Callers that replace the keys clear it first through
     * resetTopContainer.
     */
    fun addKeyViews(keys: List<BoardKey>) {
        val topVisibility = topContainer.getVisibility()
        val flexVisibility: Int = topVisibility
        // When the header is shown, a leading spacer pushes the first key row below it.
        if (flexVisibility == 0) {
            val spacer = View(context).apply {
                // A width of the full screen in pixels forces the spacer onto a flex line of its
                // own.
                val spacerParams = FlexItemParams(
                    context.resources.displayMetrics.widthPixels,
                    DimensionUtils.dpToPx(context, 52)
                )
                setLayoutParams(spacerParams)
            }
            flexBox.addView(spacer)
        }
        for (next in keys) {
            val textView = TextView(context, null as android.util.AttributeSet?)
            textView.setText(next.key)
            textView.setClickable(true)
            if (next.folder != null) {
                // Folders use bg_folder tinted with the color's tintColor, and plain keys use the
                // color's background. A missing or unknown color falls back to DEFAULT_FOLDER or
                // DEFAULT_KEY.
                val color = KeyColor.fromColor(next.wrappedColor) ?: KeyColor.DEFAULT_FOLDER
                textView.setTextColor(context.resources.getColor(color.textColor))
                textView.setBackgroundResource(R.drawable.bg_folder)
                textView.setBackgroundTintList(
                    ColorStateList.valueOf(
                        context.resources.getColor(
                            color.tintColor
                        )
                    )
                )
            } else {
                val keyColor = KeyColor.fromColor(next.wrappedColor) ?: KeyColor.DEFAULT_KEY
                textView.setTextColor(context.resources.getColor(keyColor.textColor))
                textView.setBackgroundResource(keyColor.background)
            }
            val flexItem: FlexItemParams =
                FlexItemParams(-2, DimensionUtils.dpToPx(context, 44))
            flexItem.minWidth = DimensionUtils.dpToPx(context, 44)
            // Half of 4 dp on every side makes neighbouring keys 4 dp apart, the same gapHeight
            // used in buildView's height math.
            flexItem.setMargins(
                DimensionUtils.dpToPx(context, 4) / 2,
                DimensionUtils.dpToPx(context, 4) / 2,
                DimensionUtils.dpToPx(context, 4) / 2,
                DimensionUtils.dpToPx(context, 4) / 2
            )
            textView.setPadding(
                DimensionUtils.dpToPx(context, 4),
                DimensionUtils.dpToPx(context, 4) / 2,
                DimensionUtils.dpToPx(context, 4),
                DimensionUtils.dpToPx(context, 4) / 2
            )
            textView.setGravity(17)
            textView.setLayoutParams(flexItem)
            // Each key gets its own GestureDetector, so taps and double taps are resolved per key
            // by KeyGestureListener.
            val gestureDetector = GestureDetector(context, KeyGestureListener(next, this))
            textView.setOnTouchListener(GestureTouchListener(1, gestureDetector))
            val textValue = next.value
            // Only keys with a value, and not flagged selectAll or copy, get the long-press copy
            // or insert.
            if (textValue != null && !next.selectAll && !next.copy) {
                textView.setOnLongClickListener(KeyLongClickListener(this, textValue))
            }
            flexBox.addView(textView)
        }
        // A trailing full-width spacer is always added, leaving 52 dp of empty scroll space after
        // the last row.
        val spacerAfter = View(context).apply {
            val spacerParams = FlexItemParams(
                context.resources.displayMetrics.widthPixels,
                DimensionUtils.dpToPx(context, 52)
            )
            setLayoutParams(spacerParams)
        }
        flexBox.addView(spacerAfter)
    }

    /**
     * Removes every key and detaches the back button from whichever parent holds it, header or
     * bottom row, then hides the header.
     */
    fun resetTopContainer() {
        flexBox.removeAllViews()
        topContainer.removeView(backButton)
        bottomRow?.removeView(backButton)
        backButton = null as ImageButton?
        topContainer.setVisibility(8)
    }

    /**
     * null means the root level. KeyGestureListener checks it before returning to root.
     */
    var currentFolder: BoardKey? = null
    /**
     * Every caller uses a safe call, so a null listener silently drops actions.
     */
    var listener: KeyboardListener? = null
    var visible: Boolean = true
    /**
     * Saves the folder id under boardId, then clears the grid and builds a back button with code
     * 7. The button goes either into the bottom row or into the now-visible header. The folder's
     * keys are added last, so addKeyViews sees the header's final visibility and adds a spacer
     * only in header mode.
     */
    fun openFolder(folder: BoardKey) {
        currentFolder = folder
        val folderId = folder.id
        if (boardId != null) {
            prefs.value.edit().putString(boardId, folderId).apply()
        }
        resetTopContainer()

        val backParams = 44
        val button = ImageButton(context)
        backButton = button
        val backBG = R.drawable.button_key
        button.setBackgroundResource(backBG)
        val backImage = R.drawable.ic_back
        button.setImageResource(backImage)
        val backImageColor = R.color.colorPrimary
        button.setColorFilter(context.resources.getColor(backImageColor))
        button.setPadding(0, 0, 0, 0)
        val clicker = KeyButtonClickListener(this, 7)
        button.setOnClickListener(clicker)

        val replaceBack = prefs.value.getBoolean("putBackButtonAtBottomKey", false)
        if (replaceBack) {
            val backKeyParams = LinearLayout.LayoutParams(
                DimensionUtils.dpToPx(
                    context,
                    backParams
                ), DimensionUtils.dpToPx(
                    context,
                    backParams
                )
            )
            button.setLayoutParams(backKeyParams)
            // Needs bottomRow, which buildView sets, so buildView must have run first.
            bottomRow!!.addView(button, 1)
        } else {
            val backKeyParams = FrameLayout.LayoutParams(
                DimensionUtils.dpToPx(
                    context,
                    backParams
                ), DimensionUtils.dpToPx(
                    context, backParams
                )
            )
            button.setLayoutParams(backKeyParams)
            topContainer.addView(button)
            topContainer.setVisibility(0)
        }
        addKeyViews(folder.wrappedFolder)
    }
    /**
     * Gives the given view group the lightGray background shared by the header, grid frame,
     * container and bottom row.
     */
    fun applyLightBackground(root: ViewGroup) {
        val bg: Int = R.color.lightGray
        root.setBackgroundColor(context.resources.getColor(bg))
    }
}
