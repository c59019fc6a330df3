package app.ui.keyedit

/**
 * Fills the key editor ([start]) and saves its fields ([addKey]); addKey returns false when the
 * free limit refuses the key.
 */
interface AddKeyPresenter {
    fun addKey(title: String, value: String, color: String?): Boolean

    fun start()
}
