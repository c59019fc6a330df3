// Stands in for AppCompat's menu internals: menu builder callback, menu, menu item and the cascading popup.
package l

import android.os.Handler
import android.os.Looper
import android.view.MenuItem

/** The menu-builder callback. */
interface MenuBuilderCallback {
    fun d(menu: m_2, item: MenuItem): Boolean

    fun j(menu: m_2)
}

/** A menu: it performs its items and can be closed. */
open class m_2 {
    var closed = false

    fun close() {
        closed = true
    }

    fun performItemAction(item: o_2): Boolean = item.action()
}

/** A menu item with its action. */
class o_2(val action: () -> Boolean)

/** One open menu of the cascading popup. */
class f_2(@JvmField val b: m_2)

/** The cascading submenu popup: its handler and its open menus. */
class g_2(@JvmField val p: Handler = Handler(Looper.getMainLooper())) {
    @JvmField
    val r = ArrayList<f_2>()
}

/**
 * Kind 0 (popup, next open menu, hovered item, menu) closes the next menu and performs the item; kind 9
 * (delegate, app id, name, bundle) logs the event on the analytics worker.
 */
class e_2(private val owner: Any?, private val a: Any?, private val b: Any?, private val c: Any?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 9) {
            ((owner as app.blockstore.TaggedDelegate).delegate as app.measurement.o4_2).logEvent(a as String?, b as String?, c as android.os.Bundle?)
            return
        }
        (a as f_2?)?.b?.close()
        (c as m_2).performItemAction(b as o_2)
    }
}
