/*
 * Builds a row of 24dp color swatches, one per entry in ColorConfig.colors, each a FrameLayout
 * tagged with its config key and holding a hidden, centered check icon. The selection is kept only
 * as which check icon is visible: clicks, selectColor and getSelectedColor all write or read that
 * visibility.
 */
package com.zero.raltavo.view.keys.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import app.keyboard.ColorConfig
import com.zero.raltavo.R
import app.util.DimensionUtils
import views.setHidden

class ColorSelectionView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {

  companion object{
    const val initialIndex = 0
  }

  init {
    // Throws if the view is created with a null context; after this line, context is treated as
    // non-null for the rest of init.
    context!!
    removeAllViews()
    for (config in ColorConfig.colors) {
      val colorView = FrameLayout(context)
      val params = LayoutParams(DimensionUtils.dpToPx(context, 24), DimensionUtils.dpToPx(context,  24))
      params.setMargins(DimensionUtils.dpToPx(context, 4), DimensionUtils.dpToPx(context, 4),
        DimensionUtils.dpToPx(context, 4), DimensionUtils.dpToPx(context, 4))
      colorView.layoutParams = params
      addView(colorView)

      val colorValue = config.colorRes
      val tag = config.key
      val color = resources.getColor(colorValue)

      // The white entry gets a bordered drawable instead of its plain color.
      if(tag == ColorConfig.whiteConfig.key){
        colorView.setBackgroundResource(R.drawable.bg_white_border)
      }else{
        colorView.setBackgroundColor(color)
      }
      colorView.tag = tag

      val checkView = ImageView(context)
      checkView.setImageResource(R.drawable.ic_check)

      val checkLayoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      checkLayoutParams.gravity = Gravity.CENTER
      colorView.addView(checkView, checkLayoutParams)
      checkView.setColorFilter(resources.getColor(config.tintRes))
      checkView.setHidden(true)

      // Only the clicked color shows its check mark
      colorView.setOnClickListener {
        // The cast holds because removeAllViews leaves only the swatch frames added here.
        for (child in children) {
          (child as FrameLayout).children.firstOrNull()?.setHidden(child != colorView)
        }
      }
    }
  }

  /**
   * Only reveals the matching check and leaves the other checks as they are; a key with no swatch
   * does nothing.
   */
  fun selectColor(config: ColorConfig){
    val matchingColorView = this.children.find { it.tag == config.key }
    val selectedChild = (matchingColorView as? FrameLayout)?.children?.firstOrNull()
    selectedChild?.setHidden(false)
  }

  fun getSelectedColor(): String? {
    val selectedColorView = this.children.firstOrNull { colorView ->
      (colorView as FrameLayout).children.firstOrNull()?.isVisible == true
    }

    // Returns the tag of the first swatch whose check is visible, or null if none is visible or
    // the tag is not a String.
    return selectedColorView?.tag as? String
  }
}
