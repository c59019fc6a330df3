// Stands in for AppCompat's menu hover listener, the menu presenter interface, and the hidden menu
// state of ActionMenuView (its click listener and menu-builder callback) and Toolbar (menu providers, click listener).
package menus

import android.view.MenuItem
import java.util.concurrent.CopyOnWriteArrayList

interface MenuItemHoverListener {
    fun l(menu: l.m_2, item: l.o_2)

    fun n(menu: l.m_2, item: MenuItem)
}

interface MenuPresenter

class ActionMenuState {
    @JvmField
    var onMenuItemClickListener: Any? = null

    @JvmField
    var menuBuilderCallback: l.MenuBuilderCallback? = null
}

class ToolbarState {
    @JvmField
    val Q = MenuHostHelper()

    @JvmField
    var S: Any? = null
}

class MenuHostHelper {
    @JvmField
    val m_3 = CopyOnWriteArrayList<androidx.core.view.MenuProvider>()
}
