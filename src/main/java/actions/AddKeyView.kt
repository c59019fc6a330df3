package actions

/**
 * Receives the title of the option picked in a BottomSheetFragment.
 */
interface AddKeyView {
    fun onActionSelected(title: String)
}
