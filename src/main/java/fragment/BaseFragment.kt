package fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * A fragment with a one-argument onViewCreated, its root view, and results of the activities it starts.
 */
open class BaseFragment : Fragment() {
    val rootView: View?
        get() = view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    open fun onViewCreated(view: View) {}

    /** The result comes back in [onActivityResult] with [requestCode]. */
    @Suppress("DEPRECATION")
    fun launchForResult(requestCode: Int, intent: Intent) = startActivityForResult(intent, requestCode)
}
