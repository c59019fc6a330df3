/*
 * Binds a list of BoardKey items to rows that show a title, an optional value, a coloured type
 * icon, a selection mark and a drag handle. Every bind attaches a fresh touch listener to the
 * handle and a kind-0 KeyClickListener to the row. Both are built against this adapter, so they
 * read and change selectionMode, selectedIds and fragmentRef. Rows are created by inflating
 * item_key_view and looking up each required child in turn; the first missing child stops creation
 * with an exception naming it.
 */
package app.keys

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R
import com.zero.raltavo.entity.BoardKey
import com.zero.raltavo.databinding.ItemKeyViewBinding
import app.keyboard.ColorConfig
import app.util.DimensionUtils
import app.views.ViewUtils
import app.lists.ListCopies
import support.StartDragListener
import java.util.HashSet

/**
 * keys is lateinit and must be assigned before the list is shown, or any access throws.
 */
class KeysAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  lateinit var keys: List<BoardKey>
  var selectionMode = false
  /**
   * KeyClickListener adds or removes ids here on each tap, and onBindViewHolder reads the set to
   * choose the check icon, so a rebind shows the current selection.
   */
  var selectedIds = HashSet<String?>()
  /**
   * KeyClickListener casts its value to KeysFragment; when null, taps outside selection mode do
   * nothing and no menu refresh happens.
   */
  var fragmentRef: StartDragListener? = null

  override fun getItemCount(): Int {
    return keys.size;
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as KeysViewHolder
    val checkView = holder.checkView
    val key = keys[position]
    val reorderView = holder.reorderView
    // Listeners are replaced on every bind, so each one holds the key and position from that row's
    // latest bind.
    reorderView.setOnTouchListener(BackspaceLongClickListener(this, position, holder))
    val view = holder.itemView
    view.setOnClickListener(
        KeyClickListener(
            this, key, position, holder, 0
        )
    )
    val value = holder.valueView
    val iconView = holder.iconView
    holder.titleView.text = key.key
    val keyValue = key.value
    // A null value marks a folder: the value line is hidden and the folder icon is shown, tinted
    // with ColorConfig.FOLDER when wrappedColor maps to no ColorConfig.
    if (keyValue == null) {
      ViewUtils.setGone(value, true)
      iconView.setImageResource(R.drawable.folder)
      val color =
          (DimensionUtils.getColorConfig(key.wrappedColor)) ?: ColorConfig.FOLDER
      iconView.setColorFilter(view.resources.getColor(color.colorRes))
    } else {
      // Text keys fall back to ColorConfig.TEXT and show their value line.
      iconView.setImageResource(R.drawable.ic_text)
      val color = (DimensionUtils.getColorConfig(key.wrappedColor)) ?: ColorConfig.TEXT
      iconView.setColorFilter(view.resources.getColor(color.colorRes))
      ViewUtils.setGone(value, false)
      value.text = keyValue
    }
    if (selectedIds.contains(key.id)) {
      checkView.setImageResource(R.drawable.ic_check_circle)
    } else {
      checkView.setImageResource(R.drawable.ic_radio)
    }
    // In selection mode the drag handle and check mark are shown and the indicator is hidden;
    // outside selection mode it is the reverse.
    ViewUtils.setGone(reorderView, selectionMode.not())
    ViewUtils.setGone(holder.indicator, selectionMode)
    ViewUtils.setGone(checkView, selectionMode.not())
  }

  override fun onCreateViewHolder(
    parent: ViewGroup, viewType: Int
  ): RecyclerView.ViewHolder {
    val layoutInflater =
        LayoutInflater.from(parent.context)
    val inflate: View
    inflate = layoutInflater.inflate(
        R.layout.item_key_view, parent, false)
    // Id of the child view being looked up, reported if it is missing.
    var missingId = R.id.check_view
    val checkView = ListCopies.findChildViewById(inflate, R.id.check_view) as ImageView?
    if (checkView != null) {
      missingId = R.id.icon_view
      val iconView = ListCopies.findChildViewById(inflate, R.id.icon_view) as ImageView?
      if (iconView != null) {
        missingId = R.id.indicator
        val indicator = ListCopies.findChildViewById(inflate, R.id.indicator) as ImageView?
        if (indicator != null) {
          missingId = R.id.reorder_view
          val reorderView = ListCopies.findChildViewById(inflate, R.id.reorder_view) as ImageView?
          if (reorderView != null) {
            missingId = R.id.title_view
            val titleView = ListCopies.findChildViewById(inflate, R.id.title_view) as TextView?
            if (titleView != null) {
              missingId = R.id.value_view
              val valueView = ListCopies.findChildViewById(inflate, R.id.value_view) as TextView?
              if (valueView != null) {
                val binding = ItemKeyViewBinding(
                    inflate as ConstraintLayout, checkView, iconView, indicator, reorderView, titleView,
                    valueView, 4)
                return KeysViewHolder(binding)
              }
            }
          }
        }
      }
    }
    // Reached when any lookup returns null. For example, if title_view is absent, missingId was
    // set to R.id.title_view just before that lookup, so its resource name is reported.
    val resourceName = inflate.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }
}
