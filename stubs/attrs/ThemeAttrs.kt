// Stands in for a library's generated text-appearance styleable (indices 2 and 4 are text sizes).
package attrs

object ThemeAttrs {
    @JvmField
    val dimensionAttrs = intArrayOf(
        android.R.attr.theme,
        android.R.attr.label,
        android.R.attr.textSize,
        android.R.attr.textStyle,
        android.R.attr.autoSizeMaxTextSize,
    )
}
