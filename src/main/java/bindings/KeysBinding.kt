package bindings

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.raltavo.R

/**
 * View binding of fragment_keys.
 */
class KeysBinding(val root: View, val keysView: RecyclerView, val noKeysView: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View) = KeysBinding(view, view.findViewById(R.id.keys_view), view.findViewById(R.id.no_keys_view))
    }
}
