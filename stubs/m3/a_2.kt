// Stands in for the obfuscated androidx.navigation fragment helper: m(fragment) finds its NavController, d() pops the back stack.
package m3

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

class a_2(private val controller: NavController) {
    fun d(): Boolean = controller.popBackStack()

    companion object {
        @JvmStatic
        fun m(fragment: Fragment) = a_2(NavHostFragment.findNavController(fragment))
    }
}
