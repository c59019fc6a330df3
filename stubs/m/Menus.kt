// Stands in for AppCompat's menu hover listener, the menu presenter interface, and the hidden menu
// state of ActionMenuView (its click listener and menu-builder callback) and Toolbar (menu providers, click listener).
package m

import android.view.MenuItem
import java.util.concurrent.CopyOnWriteArrayList

interface d2_2 {
    fun l(menu: l.m_2, item: l.o_2)

    fun n(menu: l.m_2, item: MenuItem)
}

interface n_2

class ActionMenuState {
    @JvmField
    var K: Any? = null

    @JvmField
    var F: l.k_2? = null
}

class ToolbarState {
    @JvmField
    val Q = MenuHost()

    @JvmField
    var S: Any? = null
}

class MenuHost {
    @JvmField
    val m_3 = CopyOnWriteArrayList<d1.d0_2>()
}
