package moreactions

/** A section header of the More list. */
data class ToggleCallbacks(val title: String)
