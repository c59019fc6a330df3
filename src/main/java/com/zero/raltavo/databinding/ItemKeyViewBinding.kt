package com.zero.raltavo.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * View binding of item_key_view, one row of the Keys list. The last argument is not used.
 */
class ItemKeyViewBinding(
    val root: ConstraintLayout,
    val checkView: ImageView,
    val iconView: ImageView,
    val indicator: ImageView,
    val reorderView: ImageView,
    val titleView: TextView,
    val valueView: TextView,
    kind: Int,
)
