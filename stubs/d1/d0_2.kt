// Stands in for a registered menu provider entry.
package d1

import android.view.MenuItem

class d0_2(@JvmField val a: MenuProvider)

fun interface MenuProvider {
    /** True when the provider handled the item. */
    fun p(item: MenuItem): Boolean
}
