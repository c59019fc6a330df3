package menu

/**
 * A row of the More list. A row with [isChecked] shows a switch; toggling it calls [onToggle], or [onClick]
 * when the row has no toggle action. [showDivider] is false on the last row of a section.
 */
data class MoreItem(
    val title: String,
    val value: String?,
    val showDivider: Boolean,
    val onClick: (() -> Any)?,
    val isChecked: (() -> Any)?,
    val onToggle: ((Any?) -> Unit)?
)
